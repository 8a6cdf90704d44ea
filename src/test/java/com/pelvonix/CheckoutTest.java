/*
 * Walks checkout from the cart tab through address entry, the address list, coupon choice and
 * payment, against the server with a newly logged-in user. Each screen is built with Robolectric
 * from the intent the previous screen started. Results are passed back by hand with receiveResult,
 * since no real activity stack runs. settle, forResult and pickArea wrap the repeated steps.
 * assertToast checks that a refused save shows its toast and leaves the form open.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvonix.model.bean.AddressData;
import com.pelvonix.ui._shopcart.AddressEditActivity;
import com.pelvonix.ui._shopcart.AddressManagerActivity;
import com.pelvonix.ui._shopcart.OrderConfirmActivity;
import com.pelvonix.ui._shopcart.OrderDetailActivity;
import com.pelvonix.ui._shopcart.OrderPaymentActivity;
import com.pelvonix.ui._shopcart.UseCouponActivity;
import com.pelvonix.ui.activity.MainActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** Jobs 20 to 23: checkout, the address list, adding and editing an address, and the coupon. */
public class CheckoutTest extends AppTest {

    @Test
    public void settleWithoutDefaultAddressAddsOneFirstThenGoesStraightToOrderConfirm() throws Exception {
        // Two cart rows, so the form receives two record ids joined by a comma.
        addToCart(login().getToken(), "109,1091,2;126,1261,2");
        MainActivity main = openCartTab();
        // With no default address yet, settling opens the address form first and hands it the cart
        // rows.
        main.findViewById(R.id.text_shopcart_settlement).performClick();
        Intent next = started(main);
        assertEquals(AddressEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getStringExtra("recIdList").split(",").length);

        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, next).setup().get();
        fill(edit, R.id.edit_addressedit_name, "张三");
        fill(edit, R.id.edit_addressedit_phone, "13912345678");
        fill(edit, R.id.edit_addressedit_address, "福华路1号");
        // Rows 2, 1 and 0 of the successive area lists give the province, city and district
        // checked next.
        pickArea(edit, 2, 1, 0);
        assertEquals("广东省深圳市福田区", text(edit, R.id.text_addressedit_area));
        edit.findViewById(R.id.button_addressedit_confirm).performClick();
        // Saving from checkout closes the form and starts order confirmation. That intent carries
        // the same record ids and the new address, whose detail keeps the province apart with a
        // comma.
        Intent order = started(edit);
        assertTrue(edit.isFinishing());
        assertEquals(next.getStringExtra("recIdList"), order.getStringExtra("recIdList"));
        assertEquals("广东省,深圳市福田区", ((AddressData) order.getSerializableExtra("address")).getAddressDetail());

        OrderConfirmActivity confirm = openOrderConfirm(order);
        assertEquals("张三", text(confirm, R.id.text_orderconfirm_name));
        assertEquals("广东省,深圳市福田区福华路1号", text(confirm, R.id.text_orderconfirm_address));
        // The payable amount and the count of usable coupons come from the server for these two
        // rows.
        assertEquals("实付款：¥196", text(confirm, R.id.text_orderconfirm_payment));
        assertEquals("2可用", text(confirm, R.id.text_orderconfirm_couponnum));
        assertEquals(2, ((ListView) confirm.findViewById(R.id.list_orderconfirm_goodslist)).getAdapter().getCount());

        // the address just added is the default now, so the next checkout skips the edit screen
        main.findViewById(R.id.text_shopcart_settlement).performClick();
        Intent again = started(main);
        assertEquals(OrderConfirmActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("张三", ((AddressData) again.getSerializableExtra("address")).getConsignee());
    }

    @Test
    public void addressListDeletesAnAddressAndPicksOneForTheOrder() throws Exception {
        String token = login().getToken();
        addToCart(token, "126,1261,1");
        // Only this address is added with the flag "1", and it is the one the order screen shows.
        addAddress(token, "李四", "13911112222", "1");
        addAddress(token, "王五", "13911113333", "0");
        addAddress(token, "赵六", "13911114444", "0");
        OrderConfirmActivity confirm = openOrderConfirm(settle());
        assertEquals("李四", text(confirm, R.id.text_orderconfirm_name));

        confirm.findViewById(R.id.layout_orderconfirm_address).performClick();
        // Tapping the address row starts the address list for a result.
        ShadowActivity.IntentForResult request = forResult(confirm);
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, request.intent).setup().get();
        ListView list = manager.findViewById(R.id.list_addressmanager_address);
        assertTrue(Screens.waitFor(() -> rows(list) == 3 && shows(list, "赵六"), 10_000));
        // The default address is listed first, marked as the default.
        assertEquals("[默认地址]北京市,北京市东城区东四北大街1号", text(list.getChildAt(0), R.id.text_item_addressmanager_address));
        // the first and the last deleted before either reply is in: each reply takes its own row away
        CountDownLatch replies = new CountDownLatch(1);
        // With a latch of one, the delete replies are held until countDown, so both deletes are
        // sent first.
        holdRequests(replies);
        list.getChildAt(0).findViewById(R.id.text_item_addressmanager_detele).performClick();
        confirm();
        list.getChildAt(2).findViewById(R.id.text_item_addressmanager_detele).performClick();
        confirm();
        replies.countDown();
        // Deleting rows 0 and 2 before either reply is handled leaves only the middle row, and
        // only if each reply removes the row it was sent for.
        Screens.waitFor(() -> rows(list) == 1, 10_000);
        assertEquals(1, rows(list));
        assertEquals("王五", text(list.getChildAt(0), R.id.text_item_addressmanager_name));

        // Picking a row finishes the list with that address as its result. Passing the result back
        // switches the order screen's name and phone.
        shadowOf(list).performItemClick(0);
        assertTrue(manager.isFinishing());
        shadowOf(confirm).receiveResult(request.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals("王五", text(confirm, R.id.text_orderconfirm_name));
        assertEquals("13911113333", text(confirm, R.id.text_orderconfirm_phone));
    }

    @Test
    public void addressEditChecksNameThenPhoneThenAreaThenAddressAndEditsAnAddress() throws Exception {
        String token = login().getToken();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        // Each save is refused with a toast for the first field still missing, in order: name,
        // phone, phone format, area, then detail address.
        assertToast(edit, "请输入收货人姓名");
        fill(edit, R.id.edit_addressedit_name, "赵六");
        assertToast(edit, "请输入手机号");
        // Ten digits fail the format check; the eleven-digit number below passes.
        fill(edit, R.id.edit_addressedit_phone, "1391234567");
        assertToast(edit, "手机号格式不正确");
        fill(edit, R.id.edit_addressedit_phone, "13912345678");
        assertToast(edit, "请选择所在地区");
        pickArea(edit, 0, 0, 2);
        assertToast(edit, "请输入详细地址");
        fill(edit, R.id.edit_addressedit_address, "建国路8号");
        edit.findViewById(R.id.button_addressedit_confirm).performClick();
        assertTrue(Screens.waitFor(edit::isFinishing, 10_000));
        // An address saved outside checkout finishes the form with result code 1003.
        assertEquals(1003, shadowOf(edit).getResultCode());

        // edit it from the list: the form comes filled in, and a new phone is saved
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.list_addressmanager_address);
        assertTrue(Screens.waitFor(() -> rows(list) == 1 && shows(list, "13912345678"), 10_000));
        list.getChildAt(0).findViewById(R.id.text_item_addressmanager_edit).performClick();
        ShadowActivity.IntentForResult request = forResult(manager);
        AddressEditActivity change = Robolectric.buildActivity(AddressEditActivity.class, request.intent).setup().get();
        // Opened with an address, the form shows the edit title and that address's stored area.
        assertEquals("编辑收货地址", text(change, R.id.text_addressedit_title));
        assertEquals("北京市,北京市朝阳区", text(change, R.id.text_addressedit_area));
        fill(change, R.id.edit_addressedit_phone, "13987654321");
        change.findViewById(R.id.button_addressedit_confirm).performClick();
        assertTrue(Screens.waitFor(change::isFinishing, 10_000));
        // Passing the edit's result back makes the list show the new phone, still as one row.
        shadowOf(manager).receiveResult(request.intent, shadowOf(change).getResultCode(), null);
        Screens.waitFor(() -> "13987654321".equals(text(list.getChildAt(0), R.id.text_item_addressmanager_phone)), 10_000);
        assertEquals("13987654321", text(list.getChildAt(0), R.id.text_item_addressmanager_phone));
        assertEquals(1, rows(list));

        // a save the server refuses (the session ended elsewhere), new or edited, keeps the screen
        post("LoginOut", "token=" + token);
        AddressEditActivity refused = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        fill(refused, R.id.edit_addressedit_name, "赵六");
        fill(refused, R.id.edit_addressedit_phone, "13912345678");
        fill(refused, R.id.edit_addressedit_address, "建国路8号");
        pickArea(refused, 0, 0, 2);
        AddressEditActivity refusedEdit = Robolectric.buildActivity(AddressEditActivity.class,
                new Intent().putExtra("address", (AddressData) list.getAdapter().getItem(0))).setup().get();
        for (AddressEditActivity screen : new AddressEditActivity[]{refused, refusedEdit}) {
            screen.findViewById(R.id.button_addressedit_confirm).performClick();
            assertTrue(Screens.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 10_000));
            assertFalse(screen.isFinishing());
            // Clearing the toasts stops the next screen's wait from passing on this screen's
            // toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void chosenCouponIsTakenOffTheOrderAndTheDetailShowsGoodsDiscountAndFreeShipping() throws Exception {
        String token = login().getToken();
        addToCart(token, "126,1261,1;126,1262,1");
        addAddress(token, "李四", "13911112222", "1");
        OrderConfirmActivity confirm = openOrderConfirm(settle());
        // Two specs of goods 126 total 168, with free shipping.
        assertEquals("168", text(confirm, R.id.text_orderconfirm_total));
        assertEquals("免运费", text(confirm, R.id.text_orderconfirm_logistics));
        assertEquals("实付款：¥168", text(confirm, R.id.text_orderconfirm_payment));
        confirm.findViewById(R.id.layout_orderconfirm_coupon).performClick();
        ShadowActivity.IntentForResult request = forResult(confirm);
        UseCouponActivity coupons = Robolectric.buildActivity(UseCouponActivity.class, request.intent).setup().get();
        ListView list = coupons.findViewById(R.id.list_usecoupon_coupon);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 2 && shows(list, "满99减10"), 10_000));
        assertEquals("满99减10", text(list.getChildAt(1), R.id.text_item_usecoupon_condition));
        // Selects the second coupon. Confirming returns result code 1004 carrying it.
        list.getChildAt(1).findViewById(R.id.checkbox_item_usecoupon_select).performClick();
        coupons.findViewById(R.id.text_usecoupon_determine).performClick();
        assertEquals(1004, shadowOf(coupons).getResultCode());
        shadowOf(confirm).receiveResult(request.intent, 1004, shadowOf(coupons).getResultIntent());

        // the payment answers success here, so the result screen opens as paid
        Pingpp.setTestResult("success");
        confirm.findViewById(R.id.text_orderconfirm_pay_immediately).performClick();
        Intent payment = started(confirm);
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The amount is 168 less the coupon's 10, giving 158, which the order detail repeats.
        assertEquals("158", payment.getStringExtra("order_amount"));
        assertTrue(payment.getBooleanExtra("payment_result", false));

        OrderDetailActivity detail = openOrderDetail(payment.getStringExtra("order_id"));
        assertEquals("¥168", text(detail, R.id.text_orderdetail_total));
        assertEquals("¥10", text(detail, R.id.text_orderdetail_discounted));
        assertEquals("免运费", text(detail, R.id.text_orderdetail_logistics));
        assertEquals("¥158", text(detail, R.id.text_orderdetail_payment));
    }

    // ---------------------------------------------------------------- helpers

    /** Settles the whole cart from the cart tab and returns the screen it opens. */
    private static Intent settle() throws Exception {
        MainActivity main = openCartTab();
        main.findViewById(R.id.text_shopcart_settlement).performClick();
        // Returns the started intent. Which screen it opens depends on whether a default address
        // exists.
        return started(main);
    }

    /** The screen an activity started for a result (taken off both of its started lists). */
    private static ShadowActivity.IntentForResult forResult(Activity activity) {
        // A start for a result is also recorded as a plain start. Taking that entry first keeps a
        // later started() call from returning it.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Taps the area row and picks province, city and district by their rows in assets/address.json. */
    private static void pickArea(AddressEditActivity edit, int province, int city, int district) throws Exception {
        edit.findViewById(R.id.layout_addressedit_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView areas = dialog.findViewById(R.id.list_dialog_address_content);
        // The dialog's one list shows provinces, then cities, then districts. Three taps at the
        // given rows pick each level in turn, and the dialog closes after the district.
        shadowOf(areas).performItemClick(province);
        shadowOf(areas).performItemClick(city);
        shadowOf(areas).performItemClick(district);
        assertFalse(dialog.isShowing());
    }

    private static void fill(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static void assertToast(AddressEditActivity edit, String toast) throws Exception {
        // Taps confirm, then expects the given toast to be the latest one and the form to stay
        // open.
        edit.findViewById(R.id.button_addressedit_confirm).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
