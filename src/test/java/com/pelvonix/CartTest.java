package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.adapter.ShopCarAdapter;
import com.pelvonix.model.bean.ShopCarLocal;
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

/** Jobs 3, 17, 18 and 19: the server cart, the local cart, the cart badge and the cart screen. */
public class CartTest extends AppTest {

    @Test
    public void serverCartPagesSelectsAndChangesCountsWithinStock() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int goods = 101; goods <= 129; goods++) {
            if (goods != 105 && goods != 120) rows.append(goods).append(',').append(goods).append("1,1;");
        }
        addToCart(login().getToken(), rows.toString());
        MainActivity main = openCartTab();
        ShopCarAdapter cart = serverRows(main);
        TextView total = main.findViewById(R.id.text_shopcart_total);
        CheckBox all = main.findViewById(R.id.checkbox_shopcart_selectall);
        assertEquals(20, cart.getCount());
        assertEquals("2755.0", total.getText().toString());
        assertTrue(all.isChecked());

        View first = cart.getView(0, null, null);
        assertEquals("玻尿酸保湿面霜", text(first, R.id.text_item_shopcart_name));
        first.findViewById(R.id.checkbox_item_shopcart_select).performClick();
        assertEquals("2616.0", total.getText().toString());
        assertTrue(!all.isChecked());
        all.performClick();
        assertEquals("2755.0", total.getText().toString());

        // 纯棉四件套 1.5米床 has 2 in stock: the count goes to 2 and no further
        View bedding = cart.getView(12, null, null);
        assertEquals("2", cart.getShopCarData(12).getGoods_attr().getProductNumber());
        bedding.findViewById(R.id.image_item_shopcart_add).performClick();
        TextView badge = main.findViewById(R.id.text_main_shopcart_num);
        Screens.waitFor(() -> "28".contentEquals(badge.getText()), 5_000);
        assertEquals("2", text(bedding, R.id.text_item_shopcart_number));
        assertEquals("3054.0", total.getText().toString());
        bedding.findViewById(R.id.image_item_shopcart_add).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", cart.getShopCarData(12).getGoods_number());

        // the next page comes when the list is scrolled to its end
        ListView list = main.findViewById(R.id.list_shopcart_content);
        Screens.idle(100);
        list.setSelection(list.getCount() - 1);
        Screens.idle(50);
        dragUp(list);
        Screens.waitFor(() -> cart.getCount() == 27, 5_000);
        assertEquals(27, cart.getCount());
        assertEquals("3363.0", total.getText().toString());
    }

    @Test
    public void serverCartDeletesUnavailableRowThenSelectedRowsUntilEmpty() throws Exception {
        // another user buys up 白鹅绒羽绒被 220x240 after this user put one in the cart
        String other = login().getToken();
        String mine = login().getToken();
        addToCart(mine, "109,1091,2;126,1261,1;122,1222,1");
        String soldOut = placeOrder(other, addAddress(other, "李四", "13911112222", "1"), "122,1222,8");
        try {
            MainActivity main = openCartTab();
            ShopCarAdapter cart = serverRows(main);
            TextView total = main.findViewById(R.id.text_shopcart_total);
            assertEquals("916.0", total.getText().toString());
            View row = cart.getView(0, null, null);
            assertEquals("—已售罄—", text(row, R.id.text_item_shopcart_state));
            row.findViewById(R.id.image_item_shopcart_delete).performClick();
            Screens.waitFor(() -> cart.getCount() == 2, 5_000);
            assertEquals("117.0", total.getText().toString());

            // edit mode: pick one row, confirm, and the selection and the total leave it
            main.findViewById(R.id.text_shopcart_edit).performClick();
            cart.getView(0, null, null).findViewById(R.id.checkbox_item_shopcart_select).performClick();
            main.findViewById(R.id.text_shopcart_settlement).performClick();
            confirm();
            Screens.waitFor(() -> cart.getCount() == 1, 5_000);
            assertEquals("超细纤维抹布 10条装", cart.getShopCarData(0).getGoods_name());
            assertEquals("0.0", total.getText().toString());
            main.findViewById(R.id.text_shopcart_edit).performClick();
            main.findViewById(R.id.text_shopcart_settlement).performClick();
            assertEquals("您还没有选择商品哦！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());

            // deleting the last row shows the empty cart
            main.findViewById(R.id.text_shopcart_edit).performClick();
            main.findViewById(R.id.checkbox_shopcart_selectall).performClick();
            main.findViewById(R.id.text_shopcart_settlement).performClick();
            confirm();
            ProgressLayout progress = main.findViewById(R.id.progress_shopcart_layout);
            Screens.waitFor(progress::isError, 5_000);
            assertEquals(View.GONE, main.findViewById(R.id.layout_shopcart_bottom).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.text_main_shopcart_num).getVisibility());
        } finally {
            post("GoodsOrderCancel", "token=" + other + "&orderId=" + soldOut);
        }
    }

    @Test
    public void localCartTotalsExactlyLimitsCountsByStockAndDeletesSelected() throws Exception {
        // rows as AddCartDialog stores them when logged out; prices that double sums get wrong
        addLocal("109", "超细纤维抹布 10条装", 1, "0.1", 3);
        addLocal("126", "不锈钢保温杯", 1, "0.2", 60);
        MainActivity main = openCartTab();
        ListView list = main.findViewById(R.id.list_shopcart_local_content);
        TextView total = main.findViewById(R.id.text_shopcart_local_total);
        CheckBox all = main.findViewById(R.id.checkbox_shopcart_local_selectall);
        TextView badge = main.findViewById(R.id.text_main_shopcart_num);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", badge.getText().toString());
        all.performClick();
        assertEquals("0.3", total.getText().toString());

        // the older row (抹布, 3 in stock) is second; its count stops at 3
        for (int i = 0; i < 3; i++) {
            list.getChildAt(1).findViewById(R.id.image_item_shopcart_add).performClick();
            Screens.idle(50);
        }
        assertEquals("3", text(list.getChildAt(1), R.id.text_item_shopcart_number));
        assertEquals("0.5", total.getText().toString());
        assertEquals("4", badge.getText().toString());

        main.findViewById(R.id.text_shopcart_local_edit).performClick();
        Screens.idle(50);
        list.getChildAt(0).findViewById(R.id.checkbox_item_shopcart_select).performClick();
        main.findViewById(R.id.text_shopcart_local_settlement).performClick();
        confirm();
        Screens.idle(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3", badge.getText().toString());
        // the deleted row is no longer selected: choosing the one left selects all
        list.getChildAt(0).findViewById(R.id.checkbox_item_shopcart_select).performClick();
        assertTrue(all.isChecked());
        assertEquals("0.3", total.getText().toString());

        main.findViewById(R.id.text_shopcart_local_edit).performClick();
        main.findViewById(R.id.text_shopcart_local_settlement).performClick();
        assertEquals(LoginWeChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgeCountsLocalRowsThenServerCartCappedAt99AndCartTabFollowsLogin() throws Exception {
        addLocal("109", "超细纤维抹布 10条装", 2, "19", 200);
        addLocal("126", "不锈钢保温杯", 3, "79", 60);
        MainActivity main = openCartTab();
        TextView badge = main.findViewById(R.id.text_main_shopcart_num);
        assertEquals("5", badge.getText().toString());
        assertTrue(cartFragment(main) instanceof ShopCarLocalFragment);
        EventBus.getDefault().post(new ShopCarNumber("0"));
        assertEquals(View.GONE, badge.getVisibility());
        EventBus.getDefault().post(new ShopCarNumber("7"));
        assertEquals("7", badge.getText().toString());

        addToCart(login().getToken(), "109,1091,150");
        EventBus.getDefault().post("switching_cart");
        Screens.idle(100);
        assertTrue(cartFragment(main) instanceof ShopcartFragment);
        Screens.waitFor(() -> "99".contentEquals(badge.getText()), 5_000);
        assertEquals("99", badge.getText().toString());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge2 = again.findViewById(R.id.text_main_shopcart_num);
        Screens.waitFor(() -> badge2.getVisibility() == View.VISIBLE, 5_000);
        assertEquals("99", badge2.getText().toString());
    }

    @Test
    public void cartScreenShowsTheCartOfTheLoginStateWithBack() throws Exception {
        login();
        ShopCartActivity screen = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        Screens.idle(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_shopcart_back).getVisibility());
        ProgressLayout progress = screen.findViewById(R.id.progress_shopcart_layout);
        Screens.waitFor(progress::isError, 5_000);
        assertTrue(progress.isError());

        UserSession.logout(screen);
        EventBus.getDefault().post("switching_cart");
        Screens.idle(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_shopcart_local_back).getVisibility());
        screen.findViewById(R.id.image_shopcart_local_back).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    static MainActivity openCartTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_main_shopcart).performClick();
        Screens.idle(100);
        if (UserSession.isLoggedIn()) Screens.waitFor(() -> serverRows(main).getCount() > 0, 5_000);
        return main;
    }

    /** A slow drag of a finger up the list: it scrolls, and stops where the finger lifts. */
    private static void dragUp(View list) {
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {list.getHeight() - 10, list.getHeight() - 60, list.getHeight() - 110, list.getHeight() - 110};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 500, actions[i], x, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static ShopCarAdapter serverRows(MainActivity main) {
        ListView list = main.findViewById(R.id.list_shopcart_content);
        return (ShopCarAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static Object cartFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tag_shopcart");
    }

    static void addToCart(String token, String attrList) throws Exception {
        post("ShoppingCartAdd", "token=" + token + "&type=1&attrList=" + enc(attrList));
    }

    private static void addLocal(String goodsId, String name, int count, String price, int stock) {
        NestHomeApplication.getInstance().getDaoSession().getShopCarDao().insert(new ShopCarLocal(null, goodsId, name, "",
                price, price, count, goodsId + "1", "标准", price, stock, "0", "SN" + goodsId + "-1", "", false));
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
