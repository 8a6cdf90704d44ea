/*
 * Exercises the order list screen, its row adapter on its own, the coupon screen and the
 * collection screen under Robolectric, against the server the AppTest helpers reach. Each test
 * first creates its own orders, addresses or favourites with direct requests, then opens a screen
 * and polls it with Screens.waitFor, which runs the main looper until a condition holds or the
 * timeout passes. Every order list opened through orderList is recorded in orderLists, and the
 * @After method tears each one down so its adapter's countdown timer stops. The state helper reads
 * an order back from the server to check what a button on the screen really did.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelvonix.model.adapter.OrderListAdapter;
import com.pelvonix.model.bean.OrderListInfo;
import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._shopcart.OrderDetailActivity;
import com.pelvonix.ui._shopcart.OrderPaymentActivity;
import com.pelvonix.ui._user.MyCollectActivity;
import com.pelvonix.ui._user.MyCouponActivity;
import com.pelvonix.ui._user.OrderListActivity;
import com.pelvonix.ui.activity.MainActivity;
import com.pelvonix.ui.activity.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Jobs 32-34: the order list (states, actions, countdown, paging), my coupons, my collection. */
public class OrderListTest extends AppTest {

    /** The order lists a test opened: their adapters' timers run until the screens are destroyed. */
    private final List<ActivityController<OrderListActivity>> orderLists = new ArrayList<>();

    /**
     * Runs after every test, in the order the screens were opened, so no adapter timer from one
     * test keeps running into the next.
     */
    @After
    public void destroyOrderLists() {
        for (ActivityController<OrderListActivity> controller : orderLists) {
            // Going through pause and stop before destroy keeps the lifecycle order an activity
            // expects; destroying the screen is what ends its adapter's timer.
            controller.pause().stop().destroy();
        }
    }

    /** The order's state on the server (0 unpaid ... 4 cancelled). */
    private static String state(String token, String orderId) throws Exception {
        // Reads order_statevalue from the orderTotal object of the GoodsOrderDetailById answer.
        // The tests compare it with "0" while unpaid, "3" after receipt is confirmed and "4" after
        // a cancel.
        return data(post("GoodsOrderDetailById", "token=" + token + "&orderId=" + orderId))
                .getAsJsonObject("orderTotal").get("order_statevalue").getAsString();
    }

    /** The order list that intent opens, with its first row laid out. */
    private OrderListActivity orderList(Intent intent) throws Exception {
        // setup takes the screen through create, start, resume and visible before the polling
        // below begins.
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class, intent).setup();
        // The controller is recorded before the wait, so the teardown destroys it even if the
        // wait's assertion fails.
        orderLists.add(controller);
        ListView list = controller.get().findViewById(R.id.list_orderlist_content);
        // The wait needs both an adapter row and a laid-out child that holds the countdown view.
        // Tests click getChildAt(0) directly, so the child has to exist and not only the adapter
        // item.
        assertTrue(Screens.waitFor(() -> rows(list) > 0 && list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.count_item_orderlist_countdown) != null, 10_000));
        return controller.get();
    }

    /**
     * Builds a new view for position straight from the adapter with no recycled view, so its texts
     * and visibilities reflect that item whether or not the row is laid out.
     */
    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.list_orderlist_content);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void unpaidOrderCountsDownPaysThroughTheStandInAndCancels() throws Exception {
        String token = login().getToken();
        String address = addAddress(token, "张三", "13900009999", "1");
        // Two identical unpaid orders make the badge read 2. Once the newer one is cancelled, only
        // the first is left.
        String first = placeOrder(token, address, "107,1071,1");
        String second = placeOrder(token, address, "107,1071,1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_main_user).performClick();
        // The user tab loads its counts asynchronously. The unpaid badge must come to read 2.
        assertTrue(Screens.waitFor(() -> shows(main.findViewById(R.id.text_user_paying_num), "2"), 10_000));
        main.findViewById(R.id.layout_user_paying).performClick();
        Intent paying = shadowOf(main).getNextStartedActivity();
        // The unpaid entry passes type "1". The same intent is reused below to reopen the list
        // after the first screen finishes.
        assertEquals("1", paying.getStringExtra("orderlist_type"));

        OrderListActivity screen = orderList(paying);
        View row = row(screen, 0);
        assertTrue(shows(row, screen.getString(R.string.cancel_order)));
        assertTrue(shows(row, screen.getString(R.string.pay)));
        String left = text(row, R.id.count_item_orderlist_countdown);
        // A fresh order has about thirty minutes left to pay, so the countdown reads 00:30:xx or
        // 00:29:xx depending on how long setup took. The text is the assertion message, so a
        // mismatch shows what was displayed.
        assertTrue(left, left.matches("00:(29|30):\\d\\d"));
        ((ListView) screen.findViewById(R.id.list_orderlist_content)).getChildAt(0).findViewById(R.id.layout_item_orderlist_pay).performClick();
        // The laid-out row's pay area has just opened the payment dialog. Its pay button leads to
        // the result screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_payment_pay).performClick();
        Intent result = started(screen);
        assertEquals(OrderPaymentActivity.class.getName(), result.getComponent().getClassName());
        // Row 0 is the newest order, second. Its amount of 25 comes from one of spec 107,1071, and
        // payment_result false tells the result screen the payment did not go through.
        assertEquals(second, result.getStringExtra("order_id"));
        assertEquals("25", result.getStringExtra("order_amount"));
        assertFalse(result.getBooleanExtra("payment_result", true));
        // The list finishes itself on the way to payment, and the order is still unpaid on the
        // server, hence the reopened list below.
        assertTrue(screen.isFinishing());
        assertEquals("0", state(token, second));

        // On an unpaid row button1 is the cancel button checked above. confirm() accepts the
        // prompt that follows the click.
        OrderListActivity again = orderList(paying);
        ((ListView) again.findViewById(R.id.list_orderlist_content)).getChildAt(0).findViewById(R.id.text_item_orderlist_button1).performClick();
        confirm();
        ListView list = again.findViewById(R.id.list_orderlist_content);
        // The list reloads after the cancel and drops to one row, and the server marks the
        // cancelled order 4.
        assertTrue(Screens.waitFor(() -> rows(list) == 1, 10_000));
        assertEquals("4", state(token, second));
        // The remaining row is the first order, which shows the cancel hit row 0 and nothing else.
        assertEquals(first, ((OrderListInfo.OrderListData) list.getAdapter().getItem(0)).getOrder_id());
    }

    @Test
    public void shippedOrderShowsLogisticsOpensDetailConfirmsAndGoesBackToTheUserTab() throws Exception {
        String token = login().getToken();
        // a received order keeps its stock: the second spec, which no test counts on
        String shipped = placeOrder(token, addAddress(token, "张三", "13900009999", "1"), "102,1022,1");
        // setOrderState 2 moves the order straight to shipped on the test server without any
        // payment. Opened with type "2", the list shows it as its only row.
        TestServer.start().setOrderState(shipped, 2);
        // as the payment screen opens it: back leads to the user tab
        OrderListActivity screen = orderList(new Intent().putExtra("page_tag", "OrderPaymentActivity").putExtra("orderlist_type", "2"));
        ListView list = screen.findViewById(R.id.list_orderlist_content);
        // row is the laid-out child, so clicks run the screen's own handlers. It is reused for all
        // three actions below.
        View row = list.getChildAt(0);

        row.findViewById(R.id.text_item_orderlist_button1).performClick();
        Intent logistics = started(screen);
        assertEquals(WebViewActivity.class.getName(), logistics.getComponent().getClassName());
        // On a shipped row button1 opens the logistics page in WebViewActivity, with a url ending
        // in the order id.
        assertTrue(logistics.getStringExtra("url").endsWith("/logistics/" + shipped + ".html"));

        // An item click at position 0 opens the order detail, tagged with this list's name as
        // page_tag.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(shipped, detail.getStringExtra("order_id"));
        assertEquals("OrderListActivity", detail.getStringExtra("page_tag"));

        // button2 confirms receipt. The list then shows its shipped prompt, and the server state
        // becomes 3.
        row.findViewById(R.id.text_item_orderlist_button2).performClick();
        assertTrue(Screens.waitFor(() -> shows(screen.getWindow().getDecorView(), screen.getString(R.string.orderlist_shipped_prompt)), 10_000));
        assertEquals("3", state(token, shipped));

        // Back is delivered through onKeyDown. Since page_tag names the payment screen, the list
        // starts MainActivity with tab_index 4 and finishes.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(4, back.getIntExtra("tab_index", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachOrderStateShowsItsButtons() throws Exception {
        String token = login().getToken();
        String address = addAddress(token, "张三", "13900009999", "1");
        // paid, shipped and received orders keep their stock: the second spec, which no test counts on
        for (int state = 4; state >= 1; state--) {
            // state runs from 4 down to 1, so the cancelled order is placed first and the paid one
            // last. Together with the unpaid order placed after the loop, the list reads unpaid,
            // 1, 2, 3, 4 from newest to oldest, matching the expected labels below.
            TestServer.start().setOrderState(placeOrder(token, address, "106,1062,1"), state);
        }
        placeOrder(token, address, "106,1062,1");
        // Without an orderlist_type extra the list shows all five orders.
        OrderListActivity screen = orderList(new Intent().putExtra("page_tag", "UserFragment"));
        // orderList returns as soon as the first row is laid out, and the rest may still be
        // arriving.
        assertTrue(Screens.waitFor(() -> rows(screen.findViewById(R.id.list_orderlist_content)) == 5, 10_000));
        // newest first: unpaid, paid, shipped, received, cancelled; the labels of each row's shown buttons
        List<List<String>> buttons = List.of(List.of(screen.getString(R.string.cancel_order), screen.getString(R.string.pay)), List.of(),
                List.of(screen.getString(R.string.view_logistics), screen.getString(R.string.confirmation_of_receipt)), List.of(), List.of());
        // Each row's shown labels are gathered in the order button1, button2, then the pay area's
        // text. The paid, received and cancelled rows must show none.
        for (int i = 0; i < 5; i++) {
            View row = row(screen, i);
            List<String> shown = new ArrayList<>();
            for (int button : new int[]{R.id.text_item_orderlist_button1, R.id.text_item_orderlist_button2}) {
                if (row.findViewById(button).getVisibility() == View.VISIBLE) shown.add(text(row, button));
            }
            if (row.findViewById(R.id.layout_item_orderlist_pay).getVisibility() == View.VISIBLE) shown.add(text(row, R.id.text_item_orderlist_buttonpay));
            assertEquals("row " + i, buttons.get(i), shown);
        }
    }

    /** Collects "refresh_orderlist" as the order list would. */
    public static class Refreshes {
        /**
         * The list is synchronized because the message may be added from whatever thread posts it,
         * while the test thread reads it inside waitFor.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onEvent(String message) {
            seen.add(message);
        }
    }

    @Test
    public void anUnpaidOrderPastItsTimeAsksForARefreshAndShowsAboutToBeCancelled() throws Exception {
        // A bare Activity is enough context for the adapter to inflate its rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListAdapter adapter = new OrderListAdapter(activity);
        // an unpaid order as the server sends it, with two seconds left to pay
        String failureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 2_000));
        // failureTime is the payment deadline, two seconds from now, in the yyyy-MM-dd HH:mm:ss
        // form the server uses.
        OrderListInfo.OrderListData order = new Gson().fromJson("{\"order_id\": \"77\", \"order_statevalue\": \"0\", \"total_price\": \"35\", "
                + "\"failureTime\": \"" + failureTime + "\"}", OrderListInfo.OrderListData.class);
        // The list is a mutable copy, because a singletonList cannot be changed.
        adapter.setOrders(new ArrayList<>(Collections.singletonList(order)));
        Refreshes refreshes = new Refreshes();
        // The collector is registered before the row is bound, so the timer's first refresh is
        // caught.
        EventBus.getDefault().register(refreshes);
        View row;
        TextView countdown;
        try {
            // A null convert view and parent make the adapter inflate a new row.
            row = adapter.getView(0, null, null);
            countdown = row.findViewById(R.id.count_item_orderlist_countdown);
            assertEquals(View.VISIBLE, countdown.getVisibility());
            // With two seconds left the countdown reads between 00:00:02 and 00:00:00, depending
            // on rounding and elapsed time.
            assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:00:0[0-2]"));
            // The result is ignored here. The exact-list assertion after the finally block checks
            // it.
            Screens.waitFor(() -> refreshes.seen.contains("refresh_orderlist"), 10_000);
        } finally {
            // The timer is stopped in finally, so a failed assertion still ends the timer this
            // adapter started.
            adapter.stopTimer();
        }
        assertEquals(Collections.singletonList("refresh_orderlist"), refreshes.seen);
        // Rebinding the same row as the convert view, now past the deadline, hides the countdown
        // and puts the about-to-be-cancelled text in the pay button.
        adapter.getView(0, row, null);
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(activity.getString(R.string.about_to_be_canceled), text(row, R.id.text_item_orderlist_buttonpay));
    }

    @Test
    public void ordersArePagedByTwenty() throws Exception {
        String token = login().getToken();
        String address = addAddress(token, "张三", "13900009999", "1");
        // The oldest order plus twenty more make 21 orders, one over a page of twenty, so the
        // oldest lands alone on page two.
        String oldest = placeOrder(token, address, "102,1021,1");
        for (int i = 1; i < 21; i++) {
            placeOrder(token, address, "102,1021,1");
        }
        OrderListActivity screen = orderList(new Intent().putExtra("page_tag", "UserFragment").putExtra("orderlist_type", "1"));
        ListView list = screen.findViewById(R.id.list_orderlist_content);
        assertEquals(20, rows(list));
        // Bringing the list to its end makes the screen ask for page two.
        reachEnd(list);
        assertTrue(Screens.waitFor(() -> rows(list) == 21, 10_000));
        // Position 20 is the 21st row, the oldest order, because the list runs newest first.
        assertEquals(oldest, ((OrderListInfo.OrderListData) list.getAdapter().getItem(20)).getOrder_id());
    }

    @Test
    public void couponsAvailableAndExpired() throws Exception {
        String token = login().getToken();
        MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_mycoupon_content);
        // The result is ignored. The assertEquals after it reports the actual count if the wait
        // times out.
        Screens.waitFor(() -> rows(list) > 0, 10_000);
        // The signed-in user has three available coupons, one of them reading full 199 available.
        assertEquals(3, rows(list));
        assertTrue(shows(list, "[" + screen.getString(R.string.full) + "199" + screen.getString(R.string.available) + "]"));
        // The expired tab shows a single coupon, the 150 one.
        screen.findViewById(R.id.text_mycoupon_expired).performClick();
        Screens.waitFor(() -> rows(list) == 1, 10_000);
        assertEquals(1, rows(list));
        assertTrue(shows(list, "[" + screen.getString(R.string.full) + "150" + screen.getString(R.string.available) + "]"));

        // once every coupon is spent, the available tab shows none
        String address = addAddress(token, "李四", "13911112222", "1");
        // Each available coupon from the first page of type 0 is spent. Every pass adds three of
        // spec 126,1261 to the cart and orders that cart row with the coupon.
        for (JsonElement coupon : JsonParser.parseString(post("GetUser_Coupon", "token=" + token + "&type=0&pageIndex=1"))
                .getAsJsonObject().getAsJsonArray("data")) {
            String recId = data(post("ShoppingCartAdd", "token=" + token + "&type=0&attrList=126,1261,3")).get("rec_id").getAsString();
            post("GoodsOrderAdd", "token=" + token + "&recIdList=" + recId + "&userAddressId=" + address
                    + "&user_coupon_id=" + coupon.getAsJsonObject().get("coupon_id").getAsString());
        }
        // Switching back to the available tab reloads it, and now it has no rows.
        screen.findViewById(R.id.text_mycoupon_available).performClick();
        assertTrue(Screens.waitFor(() -> rows(list) == 0, 10_000));
    }

    @Test
    public void collectionIsPagedOpensDetailAndOffersContinueAroundWhenEmpty() throws Exception {
        String token = login().getToken();
        // The new user has no favourites, so the screen shows the empty tips and the
        // continue-browsing button.
        MyCollectActivity empty = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        String around = empty.getString(R.string.continue_around);
        assertTrue(Screens.waitFor(() -> shows(empty.getWindow().getDecorView(), around), 10_000));
        assertTrue(shows(empty.getWindow().getDecorView(), empty.getString(R.string.collect_empty_tips)));
        // The empty view's button opens MainActivity at tab 0.
        empty.findViewById(R.id.errorStateButton).performClick();
        Intent home = shadowOf(empty).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("tab_index", -1));

        // Twenty-one goods, 101 through 121, are collected: a page of 20 plus one more.
        for (int goods = 101; goods <= 121; goods++) {
            post("AddGoodsGallery", "token=" + token + "&goodsId=" + goods);
        }
        MyCollectActivity screen = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        AbsListView grid = screen.findViewById(R.id.grid_mycoolect_content);
        Screens.waitFor(() -> rows(grid) > 0, 10_000);
        assertEquals(20, rows(grid));
        reachEnd(grid);
        Screens.waitFor(() -> rows(grid) == 21, 10_000);
        assertEquals(21, rows(grid));
        // Item 0 opens goods 121, the last one collected, so the grid lists newest first. A null
        // view is passed, as only the position and id are used.
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("121", detail.getStringExtra("goods_id"));
    }
}
