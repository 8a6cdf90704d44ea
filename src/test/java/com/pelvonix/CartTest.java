/*
 * Drives the cart screens end to end, seeding each cart either on the server for a logged-in user
 * or as local rows, then tapping rows and buttons and checking totals, counts, the badge and which
 * cart fragment is shown. Replies that arrive asynchronously are polled with Screens.waitFor under
 * a ten-second limit. Changes that stay on the device are settled by idling the main looper.
 * serverRows and cartFragment reach the adapter and fragment behind the views, and oneOfEach
 * builds the cart strings passed to addToCart.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvonix.config.UserSession;
import com.pelvonix.model.adapter.ShopCarAdapter;
import com.pelvonix.model.bean.ShopCarNumber;
import com.pelvonix.ui._shopcart.ShopCarLocalFragment;
import com.pelvonix.ui._shopcart.ShopCartActivity;
import com.pelvonix.ui._shopcart.ShopcartFragment;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.ui.activity.MainActivity;
import com.pelvonix.widget.ProgressLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** Jobs 3, 17, 18 and 19: the server cart, the local cart, the cart badge and the cart screen. */
public class CartTest extends AppTest {

    @Test
    public void serverCartPagesSelectsAndChangesCountsWithinStock() throws Exception {
        // oneOfEach(129) gives 27 rows, one of each: goods 101 to 129 are 29, less 105 and 120.
        // The first page shows 20 of them and the second page 7.
        addToCart(login().getToken(), oneOfEach(129));
        MainActivity main = openCartTab();
        ShopCarAdapter cart = serverRows(main);
        TextView total = main.findViewById(R.id.text_shopcart_total);
        CheckBox all = main.findViewById(R.id.checkbox_shopcart_selectall);
        assertEquals(20, cart.getCount());
        // Every row starts selected, so the total sums all rows on the first page and select-all
        // starts checked.
        assertEquals("2755.0", total.getText().toString());
        assertTrue(all.isChecked());

        View first = cart.getView(0, null, null);
        assertEquals("玻尿酸保湿面霜", text(first, R.id.text_item_shopcart_name));
        first.findViewById(R.id.checkbox_item_shopcart_select).performClick();
        // Unselecting the first row takes its price of 139 off, so 2755.0 becomes 2616.0, and
        // select-all clears because one row is now out.
        assertEquals("2616.0", total.getText().toString());
        assertTrue(!all.isChecked());
        // Select-all puts every row back, restoring the full total.
        all.performClick();
        assertEquals("2755.0", total.getText().toString());

        // 纯棉四件套 1.5米床 has 2 in stock (no other test orders it): the count goes to 2 and no further
        View bedding = cart.getView(12, null, null);
        assertEquals("2", cart.getShopCarData(12).getGoods_attr().getProductNumber());
        // Raising the count goes through the server. The badge moving from 27 to 28 shows the
        // reply has been applied, so the row and total are read only after it.
        bedding.findViewById(R.id.image_item_shopcart_add).performClick();
        TextView badge = main.findViewById(R.id.text_main_shopcart_num);
        assertTrue(Screens.waitFor(() -> "28".contentEquals(badge.getText()), 10_000));
        assertEquals("2", text(bedding, R.id.text_item_shopcart_number));
        // The bedding row now counts twice at 299, so 2755.0 plus 299 gives 3054.0.
        assertEquals("3054.0", total.getText().toString());
        // A tap past the stock of 2 opens no dialog and leaves the count at 2.
        bedding.findViewById(R.id.image_item_shopcart_add).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", cart.getShopCarData(12).getGoods_number());
        // its row, now at the limit, shown again for a row below it lets that one grow
        assertFalse(bedding.findViewById(R.id.image_item_shopcart_add).isEnabled());
        // Binding row 0 into the same recycled view must re-enable the add button, so a disabled
        // state set for one row does not carry over to another.
        assertTrue(cart.getView(0, bedding, null).findViewById(R.id.image_item_shopcart_add).isEnabled());

        // the next page comes when the list is scrolled to its end
        reachEnd(main.findViewById(R.id.list_shopcart_content));
        // The wait's result is not checked here; the asserts below fail instead if the 7
        // second-page rows never arrive. Those rows add 309, taking 3054.0 to 3363.0.
        Screens.waitFor(() -> cart.getCount() == 27, 10_000);
        assertEquals(27, cart.getCount());
        assertEquals("3363.0", total.getText().toString());
    }

    @Test
    public void serverCartOfOneFullPageKeepsItsRowsWhenTheNextPageIsEmpty() throws Exception {
        // oneOfEach(122) gives exactly 20 rows (22 goods less 105 and 120), one full page, so the
        // footer keeps offering more until the empty second page comes back.
        addToCart(login().getToken(), oneOfEach(122));
        MainActivity main = openCartTab();
        View more = main.findViewById(R.id.loadlayout_shopcart_more);
        assertEquals(20, serverRows(main).getCount());
        assertTrue(hasMore(more));
        reachEnd(main.findViewById(R.id.list_shopcart_content));
        // After the empty page, the footer stops offering more, the layout stays on its content
        // and all 20 rows remain.
        assertTrue(Screens.waitFor(() -> !hasMore(more), 10_000));
        assertTrue(((ProgressLayout) main.findViewById(R.id.progress_shopcart_layout)).isContent());
        assertEquals(20, serverRows(main).getCount());
    }

    @Test
    public void serverCartDeletesUnavailableRowThenSelectedRowsUntilEmpty() throws Exception {
        // another user buys up 白鹅绒羽绒被 220x240 after this user put one in the cart (AppTest cancels that order after the test)
        String other = login().getToken();
        String mine = login().getToken();
        // Four rows: two of goods 109 and one each of 126, 122 and 124. The other user's orders of
        // 8 and 9 then sell out the last two.
        addToCart(mine, "109,1091,2;126,1261,1;122,1222,1;124,1242,1");
        String address = addAddress(other, "李四", "13911112222", "1");
        placeOrder(other, address, "122,1222,8");
        placeOrder(other, address, "124,1242,9");
        MainActivity main = openCartTab();
        ShopCarAdapter cart = serverRows(main);
        TextView total = main.findViewById(R.id.text_shopcart_total);
        // 1315.0 still counts the two sold-out rows. Deleting them drops it to 117.0, a difference
        // of 1198.
        assertEquals("1315.0", total.getText().toString());
        View row = cart.getView(0, null, null);
        assertEquals("—已售罄—", text(row, R.id.text_item_shopcart_state));
        // both sold-out rows deleted before either reply is in: each reply takes its own row away
        CountDownLatch replies = new CountDownLatch(1);
        // With a latch of one, the delete replies are held until countDown, so both deletes are
        // sent before either reply is handled.
        holdRequests(replies);
        row.findViewById(R.id.image_item_shopcart_delete).performClick();
        cart.getView(1, null, null).findViewById(R.id.image_item_shopcart_delete).performClick();
        replies.countDown();
        // Two rows must be left, with the cup row first, which holds only if each reply removed
        // the row it was sent for.
        assertTrue(Screens.waitFor(() -> cart.getCount() == 2, 10_000));
        assertEquals("不锈钢保温杯", cart.getShopCarData(0).getGoods_name());
        assertEquals("117.0", total.getText().toString());

        // edit mode: pick one row, confirm, and the selection and the total leave it
        main.findViewById(R.id.text_shopcart_edit).performClick();
        cart.getView(0, null, null).findViewById(R.id.checkbox_item_shopcart_select).performClick();
        // In edit mode, the settlement button deletes the selected rows once the dialog is
        // confirmed.
        main.findViewById(R.id.text_shopcart_settlement).performClick();
        confirm();
        assertTrue(Screens.waitFor(() -> cart.getCount() == 1, 10_000));
        assertEquals("超细纤维抹布 10条装", cart.getShopCarData(0).getGoods_name());
        // The remaining row is not selected, so the total falls to 0.0.
        assertEquals("0.0", total.getText().toString());
        // Tapping edit again leaves edit mode, so settlement checks out. With nothing selected, it
        // shows a toast and starts no screen.
        main.findViewById(R.id.text_shopcart_edit).performClick();
        main.findViewById(R.id.text_shopcart_settlement).performClick();
        assertEquals("您还没有选择商品哦！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // deleting the last row shows the empty cart
        main.findViewById(R.id.text_shopcart_edit).performClick();
        // Back in edit mode, select-all then settlement deletes the last row.
        main.findViewById(R.id.checkbox_shopcart_selectall).performClick();
        main.findViewById(R.id.text_shopcart_settlement).performClick();
        confirm();
        ProgressLayout progress = main.findViewById(R.id.progress_shopcart_layout);
        // An empty cart shows as the progress layout's error state, with the bottom bar and the
        // badge both hidden.
        assertTrue(Screens.waitFor(progress::isError, 10_000));
        assertEquals(View.GONE, main.findViewById(R.id.layout_shopcart_bottom).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.text_main_shopcart_num).getVisibility());
    }

    @Test
    public void localCartTotalsExactlyLimitsCountsByStockAndDeletesSelected() throws Exception {
        // rows as AddCartDialog stores them when logged out; prices that double sums get wrong
        addLocalCartRow("109", "1091", 1, "0.1", 3);
        addLocalCartRow("126", "1261", 1, "0.2", 60);
        MainActivity main = openCartTab();
        ListView list = main.findViewById(R.id.list_shopcart_local_content);
        TextView total = main.findViewById(R.id.text_shopcart_local_total);
        CheckBox all = main.findViewById(R.id.checkbox_shopcart_local_selectall);
        TextView badge = main.findViewById(R.id.text_main_shopcart_num);
        assertEquals(2, list.getAdapter().getCount());
        // While logged out, the badge sums the local counts: 1 plus 1.
        assertEquals("2", badge.getText().toString());
        all.performClick();
        assertEquals("0.3", total.getText().toString());

        // the older row (抹布, 3 in stock) is second; its count stops at 3
        for (int i = 0; i < 3; i++) {
            // Three taps starting from a count of 1: the first two reach 3 and the third is
            // refused by the stock of 3. Idling the looper lets each update land before the next
            // tap.
            list.getChildAt(1).findViewById(R.id.image_item_shopcart_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3", text(list.getChildAt(1), R.id.text_item_shopcart_number));
        // The total is 3 times 0.1 plus 0.2, and the badge is 3 plus 1.
        assertEquals("0.5", total.getText().toString());
        assertEquals("4", badge.getText().toString());
        // that row, at its limit, shown again for the other row lets that one grow
        View limited = list.getChildAt(1);
        assertFalse(limited.findViewById(R.id.image_item_shopcart_add).isEnabled());
        // Rebinding the limited view to row 0 must re-enable its add button.
        assertTrue(list.getAdapter().getView(0, limited, list).findViewById(R.id.image_item_shopcart_add).isEnabled());
        // Binds the reused view back to row 1, so the list's second child shows its own row again
        // before the delete below.
        list.getAdapter().getView(1, limited, list);

        main.findViewById(R.id.text_shopcart_local_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the newer row, with a count of 1, so deleting it leaves a badge of 3.
        list.getChildAt(0).findViewById(R.id.checkbox_item_shopcart_select).performClick();
        main.findViewById(R.id.text_shopcart_local_settlement).performClick();
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3", badge.getText().toString());
        // the deleted row is no longer selected: choosing the one left selects all
        list.getChildAt(0).findViewById(R.id.checkbox_item_shopcart_select).performClick();
        assertTrue(all.isChecked());
        // Only the row of 3 at 0.1 is left, so the total is 0.3.
        assertEquals("0.3", total.getText().toString());

        main.findViewById(R.id.text_shopcart_local_edit).performClick();
        // Out of edit mode and logged out, settling opens the login screen instead of checkout.
        main.findViewById(R.id.text_shopcart_local_settlement).performClick();
        assertEquals(LoginWeChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgeCountsLocalRowsThenServerCartCappedAt99AndCartTabFollowsLogin() throws Exception {
        // Local counts of 2 and 3 make the badge 5. While logged out, the cart tab holds the local
        // fragment.
        addLocalCartRow("109", "1091", 2, "19", 200);
        addLocalCartRow("126", "1261", 3, "79", 60);
        MainActivity main = openCartTab();
        TextView badge = main.findViewById(R.id.text_main_shopcart_num);
        assertEquals("5", badge.getText().toString());
        assertTrue(cartFragment(main) instanceof ShopCarLocalFragment);
        // A ShopCarNumber event sets the badge directly: "0" hides it and "7" is shown as it is.
        EventBus.getDefault().post(new ShopCarNumber("0"));
        assertEquals(View.GONE, badge.getVisibility());
        EventBus.getDefault().post(new ShopCarNumber("7"));
        assertEquals("7", badge.getText().toString());

        // The server cart holds 150, which is over 99. After switching_cart swaps in the server
        // fragment, the badge shows "99".
        addToCart(login().getToken(), "109,1091,150");
        EventBus.getDefault().post("switching_cart");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cartFragment(main) instanceof ShopcartFragment);
        Screens.waitFor(() -> "99".contentEquals(badge.getText()), 10_000);
        assertEquals("99", badge.getText().toString());

        // A newly built MainActivity loads the same server count and also shows the cap.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge2 = again.findViewById(R.id.text_main_shopcart_num);
        Screens.waitFor(() -> badge2.getVisibility() == View.VISIBLE, 10_000);
        assertEquals("99", badge2.getText().toString());
    }

    @Test
    public void cartScreenShowsTheCartOfTheLoginStateWithBack() throws Exception {
        addToCart(login().getToken(), "113,1131,1");
        // ShopCartActivity shows the same server cart as the tab, plus a back button.
        ShopCartActivity screen = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> rows(screen.findViewById(R.id.list_shopcart_content)) == 1, 10_000));
        assertEquals("马桶刷套装", serverRows(screen).getShopCarData(0).getGoods_name());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_shopcart_back).getVisibility());

        // After logout, the same event swaps in the local cart, whose own back button finishes the
        // screen.
        UserSession.logout(screen);
        EventBus.getDefault().post("switching_cart");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_shopcart_local_back).getVisibility());
        screen.findViewById(R.id.image_shopcart_local_back).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** One of the first spec of each goods from 101 to last that can be bought (105 is off the shelf, 120 sold out). */
    private static String oneOfEach(int last) {
        // Each row is the goods id, a spec id made of the goods id with 1 appended, and a count of
        // 1, ended by ';'. Goods 101 gives "101,1011,1;".
        StringBuilder rows = new StringBuilder();
        for (int goods = 101; goods <= last; goods++) {
            if (goods != 105 && goods != 120) rows.append(goods).append(',').append(goods).append("1,1;");
        }
        return rows.toString();
    }

    private static ShopCarAdapter serverRows(Activity screen) {
        ListView list = screen.findViewById(R.id.list_shopcart_content);
        // The list's adapter is a HeaderViewListAdapter, so the ShopCarAdapter is taken from under
        // it. The casts fail if the list is set up any other way.
        return (ShopCarAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static Object cartFragment(MainActivity main) {
        // Looks the cart fragment up by its tag. The tests tell the local cart from the server
        // cart by its class, and get null if no fragment is added.
        return main.getSupportFragmentManager().findFragmentByTag("tag_shopcart");
    }
}
