/*
 * Follows an order from the cart through submission and payment to the order detail screen under
 * Robolectric, checking the intents each screen starts and the texts it shows. The answer set with
 * Pingpp.setTestResult before a retry decides whether the result screen reports success or
 * failure. payAgain clears the result text first, so its poll waits for the new answer and not the
 * old one. TestServer.setOrderState moves an order straight to shipped for the logistics and
 * receipt steps.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvonix.ui._shopcart.OrderConfirmActivity;
import com.pelvonix.ui._shopcart.OrderDetailActivity;
import com.pelvonix.ui._shopcart.OrderPaymentActivity;
import com.pelvonix.ui.activity.MainActivity;
import com.pelvonix.ui.activity.WebViewActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24 and 25: submitting and paying an order, the payment result, and the order detail. */
public class OrderTest extends AppTest {

    @Test
    public void submittedOrderIsUnpaidThenViewedAndPaidAgainWithSuccessGoingHome() throws Exception {
        String token = login().getToken();
        // One of spec 126,1261 in the cart gives the order amount of 79 checked below.
        addToCart(token, "126,1261,1");
        addAddress(token, "李四", "13911112222", "1");
        MainActivity main = openCartTab();
        main.findViewById(R.id.text_shopcart_settlement).performClick();
        OrderConfirmActivity confirm = openOrderConfirm(started(main));
        confirm.findViewById(R.id.text_orderconfirm_pay_immediately).performClick();
        // Paying at once finishes the confirm screen and opens the payment result screen, carrying
        // the amount.
        Intent result = started(confirm);
        assertTrue(confirm.isFinishing());
        assertEquals(OrderPaymentActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("79", result.getStringExtra("order_amount"));
        // the ordered row has left the cart
        Screens.waitFor(() -> main.findViewById(R.id.text_main_shopcart_num).getVisibility() == View.GONE, 10_000);
        assertEquals(View.GONE, main.findViewById(R.id.text_main_shopcart_num).getVisibility());

        // The payment intent is replayed into a real screen. With nothing paid, it shows the
        // failed text, the time left to pay and the amount.
        OrderPaymentActivity payment = Robolectric.buildActivity(OrderPaymentActivity.class, result).setup().get();
        assertEquals("支付失败", text(payment, R.id.text_orderpayment_result));
        // The pattern accepts 00:29:00 through 00:29:59, or exactly 00:30:00.
        assertTrue(text(payment, R.id.text_orderpayment_time).matches("请在00:(29:[0-5]\\d|30:00)内完成支付.*"));
        assertEquals("订单金额：¥79", text(payment, R.id.text_orderpayment_money));
        // View order opens the detail for the same order, tagged with the payment screen's name.
        payment.findViewById(R.id.button_orderpayment_vieworder).performClick();
        Intent detail = started(payment);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(result.getStringExtra("order_id"), detail.getStringExtra("order_id"));
        assertEquals("OrderPaymentActivity", detail.getStringExtra("page_tag"));

        // A second screen from the same intent starts from the unpaid state, so the retry below is
        // a first payment attempt.
        OrderPaymentActivity retry = Robolectric.buildActivity(OrderPaymentActivity.class, result).setup().get();
        // With a success answer the time line becomes invisible, and the continue button changes
        // to the go-on-browsing text, which leads to MainActivity at tab 0.
        Pingpp.setTestResult("success");
        payAgain(retry, "支付成功");
        assertEquals(View.INVISIBLE, retry.findViewById(R.id.text_orderpayment_time).getVisibility());
        assertEquals("继续逛逛", text(retry, R.id.button_orderpayment_continue));
        retry.findViewById(R.id.button_orderpayment_continue).performClick();
        Intent home = started(retry);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("tab_index", -1));
        assertTrue(retry.isFinishing());
    }

    @Test
    public void paymentResultScreenOffersToPayAgainAfterAFailedOrInvalidPayment() throws Exception {
        String token = login().getToken();
        // order_time is empty, and the order costs 19 with one of spec 109,1091.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPaymentActivity.class)
                .putExtra("order_id", placeOrder(token, addAddress(token, "李四", "13911112222", "1"), "109,1091,1")).putExtra("order_amount", "19").putExtra("order_time", "");
        OrderPaymentActivity payment = Robolectric.buildActivity(OrderPaymentActivity.class, intent).setup().get();
        // Both the fail and the invalid answers leave the failed text, offer to pay again and keep
        // the time line visible.
        for (String answer : new String[]{"fail", "invalid"}) {
            Pingpp.setTestResult(answer);
            payAgain(payment, "支付失败");
            assertEquals("重新支付", text(payment, R.id.button_orderpayment_continue));
            assertEquals(View.VISIBLE, payment.findViewById(R.id.text_orderpayment_time).getVisibility());
        }
        // After both tries, the latest toast asks the user to install the WeChat client.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderDetailCountsDownPaysCancelsShowsLogisticsAndConfirmsReceipt() throws Exception {
        String token = login().getToken();
        String address = addAddress(token, "李四", "13911112222", "1");
        String unpaid = placeOrder(token, address, "109,1091,1");
        OrderDetailActivity detail = openOrderDetail(unpaid);
        assertEquals("待付款", text(detail, R.id.text_orderdetail_state));
        // The detail of a fresh unpaid order reads unpaid with the same thirty-minute countdown as
        // the payment screen.
        assertTrue(text(detail, R.id.count_orderdetail_countdown).matches("00:(29:[0-5]\\d|30:00)"));
        detail.findViewById(R.id.layout_orderdetail_pay).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_dialog_payment_pay).performClick();
        Intent result = started(detail);
        assertEquals(OrderPaymentActivity.class.getName(), result.getComponent().getClassName());
        // Paying from the detail goes to the result screen with payment_result false and the
        // amount of 19.
        assertEquals(false, result.getBooleanExtra("payment_result", true));
        assertEquals("19", result.getStringExtra("order_amount"));

        OrderDetailActivity again = openOrderDetail(unpaid);
        // On an unpaid order operating1 is cancel. Once confirmed, the state reads cancelled, and
        // both the cancel and pay controls hide.
        again.findViewById(R.id.text_orderdetail_operating1).performClick();
        confirm();
        Screens.waitFor(() -> "已取消".equals(text(again, R.id.text_orderdetail_state)), 10_000);
        assertEquals("已取消", text(again, R.id.text_orderdetail_state));
        assertEquals(View.GONE, again.findViewById(R.id.text_orderdetail_operating1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.layout_orderdetail_pay).getVisibility());

        // a received order keeps its stock: the second spec, which no test counts on
        String shipped = placeOrder(token, address, "109,1092,1");
        // A second spec of the same goods, moved to shipped. operating1 then opens logistics, and
        // operating2 confirms receipt, which turns the state to completed.
        TestServer.start().setOrderState(shipped, 2);
        OrderDetailActivity delivery = openOrderDetail(shipped);
        delivery.findViewById(R.id.text_orderdetail_operating1).performClick();
        Intent page = started(delivery);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/logistics/" + shipped + ".html"));
        delivery.findViewById(R.id.text_orderdetail_operating2).performClick();
        Screens.waitFor(() -> "已完成".equals(text(delivery, R.id.text_orderdetail_state)), 10_000);
        assertEquals("已完成", text(delivery, R.id.text_orderdetail_state));
    }

    // ---------------------------------------------------------------- helpers

    private static void payAgain(OrderPaymentActivity payment, String resultText) throws Exception {
        ((TextView) payment.findViewById(R.id.text_orderpayment_result)).setText("");
        // The result text was just cleared, so the wait below only sees the text the new attempt
        // writes, even when it matches the old one, as with two failures in a row.
        payment.findViewById(R.id.button_orderpayment_continue).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_dialog_payment_pay).performClick();
        // The result is ignored. The assertEquals after it shows the actual text on timeout.
        Screens.waitFor(() -> resultText.equals(text(payment, R.id.text_orderpayment_result)), 10_000);
        assertEquals(resultText, text(payment, R.id.text_orderpayment_result));
    }
}
