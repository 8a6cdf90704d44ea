/*
 * Shows the outcome of a payment for one order, using the "payment_result", "order_id",
 * "order_amount" and "order_time" extras set by OrderDetailActivity. On failure it shows how long
 * remains before the order's failure time and lets the user pay again through a PaymentDialog.
 * That dialog's Ping++ result comes back to onActivityResult, which redraws the same views in
 * place. On success, the continue button opens the main tab instead. The back key always goes to
 * the order list, and "view order" opens the detail screen tagged so that its own back leads to
 * the list.
 */
package com.pelvonix.ui._shopcart;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.ui._user.OrderListActivity;
import com.pelvonix.ui.dialog.PaymentDialog;
import com.pelvonix.utils.IntentUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.TimeUtils;
import com.pelvonix.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.pingplusplus.android.Pingpp;

public class OrderPaymentActivity extends BaseActivity implements View.OnClickListener {

    private Button viewOrderButton;
    private Button continueButton;
    private ImageView resultImage;
    private TextView resultText;
    private TextView moneyText;
    private TextView timeText;

    private PaymentDialog paymentDialog;
    /**
     * True only after a successful payment; it decides what the continue button does.
     */
    private boolean paymentSucceeded;
    private String orderId;
    private String orderAmount;
    /**
     * Order failure time string. It is parsed on each redraw, so the remaining time reflects the
     * current clock.
     */
    private String orderTime;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shopcart_orderpayment);

        resultImage = (ImageView) findViewById(R.id.image_orderpayment_result);
        resultText = (TextView) findViewById(R.id.text_orderpayment_result);
        moneyText = (TextView) findViewById(R.id.text_orderpayment_money);
        timeText = (TextView) findViewById(R.id.text_orderpayment_time);
        viewOrderButton = (Button) findViewById(R.id.button_orderpayment_vieworder);
        continueButton = (Button) findViewById(R.id.button_orderpayment_continue);

        viewOrderButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra counts as a failed payment.
        paymentSucceeded = getIntent().getBooleanExtra("payment_result", false);
        orderId = getIntent().getStringExtra("order_id");
        orderAmount = getIntent().getStringExtra("order_amount");
        orderTime = getIntent().getStringExtra("order_time");

        moneyText.setText(getResources().getString(R.string.order_amount).concat(orderAmount));
        if (paymentSucceeded) {
            resultImage.setImageResource(R.mipmap.order_succeed);
            resultText.setText(getResources().getString(R.string.payment_successful));
            timeText.setVisibility(View.INVISIBLE);
            continueButton.setText(getResources().getString(R.string.continue_around));
        } else {
            resultImage.setImageResource(R.mipmap.order_failure);
            resultText.setText(getResources().getString(R.string.failure_to_pay));
            timeText.setVisibility(View.VISIBLE);
            // Remaining time is the failure time minus now. For example, a failure time ten
            // minutes ahead passes 600000 ms to formatCountdown.
            long remainingMillis = TimeUtils.parseMillis(orderTime) - System.currentTimeMillis();
            timeText.setText(getResources().getString(R.string.please_at).concat(TimeUtils.formatCountdown(remainingMillis)).concat(getResources().getString
                    (R.string.pay_overtime_order_cancellation)));
            continueButton.setText(getResources().getString(R.string.pay_again));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_orderpayment_vieworder:
                // The page_tag makes the detail screen send its own back navigation to the order
                // list.
                startActivity(new Intent(this, OrderDetailActivity.class)
                        .putExtra("page_tag", "OrderPaymentActivity")
                        .putExtra("order_id", orderId));
                finish();
                break;

            case R.id.button_orderpayment_continue:
                if (paymentSucceeded) {
                    IntentUtils.openMainTab(this, 0, true);
                } else {
                    // The dialog is created on the first tap and reused after that. It takes the
                    // id, failure time and amount straight from the launching intent.
                    if (paymentDialog == null) {
                        paymentDialog = new PaymentDialog(this, orderId, getIntent().getStringExtra("order_time"),
                                getIntent().getStringExtra("order_amount"), progressDialog);
                    }

                    paymentDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                // Handles the same Ping++ result values as the detail screen, but redraws the
                // views here instead of opening another screen.
                if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
                    String result = data.getExtras().getString("pay_result");
                    if (!StringUtils.isEmpty(result)) {
                        /* 处理返回值
                         * "success" - payment succeed
                         * "fail"    - payment failed
                         * "cancel"  - user canceld
                         * "invalid" - payment plugin not installed
                         */
                        if (result.equals("success")) {
                            // 支付成功
                            paymentSucceeded = true;
                            // With paymentSucceeded now true, the continue button leads to the
                            // main tab instead of paying again.
                            resultImage.setImageResource(R.mipmap.order_succeed);
                            resultText.setText(getResources().getString(R.string.payment_successful));
                            timeText.setVisibility(View.INVISIBLE);
                            continueButton.setText(getResources().getString(R.string.continue_around));
                        } else if (result.equals("fail") || result.equals("cancel")) {
                            // 支付失败或取消
                            resultImage.setImageResource(R.mipmap.order_failure);
                            // "fail" and "cancel" recompute the remaining time from the current
                            // clock before showing it.
                            resultText.setText(getResources().getString(R.string.failure_to_pay));
                            timeText.setVisibility(View.VISIBLE);
                            long remainingMillis = TimeUtils.parseMillis(orderTime) - System.currentTimeMillis();
                            timeText.setText(getResources().getString(R.string.please_at).concat(TimeUtils.formatCountdown(remainingMillis)).concat
                                    (getResources().getString(R.string.pay_overtime_order_cancellation)));
                            continueButton.setText(getResources().getString(R.string.pay_again));
                        } else if (result.equals("invalid")) {
                            // 没有安装客户端
                            resultImage.setImageResource(R.mipmap.order_failure);
                            // "invalid" is drawn like a failure and also shows an install prompt.
                            resultText.setText(getResources().getString(R.string.failure_to_pay));
                            timeText.setVisibility(View.VISIBLE);
                            long remainingMillis = TimeUtils.parseMillis(orderTime) - System.currentTimeMillis();
                            timeText.setText(getResources().getString(R.string.please_at).concat(TimeUtils.formatCountdown(remainingMillis)).concat
                                    (getResources().getString(R.string.pay_overtime_order_cancellation)));
                            continueButton.setText(getResources().getString(R.string.pay_again));
                            ToastUtils.show(context, getResources().getString(R.string.please_install_wechat));
                        }
                        // Logs the result together with the error_msg and extra_msg extras for
                        // every non-empty result.
                        Logger.d("pay error and extra----->>" + result + data.getExtras().getString("error_msg") + data.getExtras().getString
                                ("extra_msg"));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every back press finishes this screen and opens the order list with orderlist_type "0".
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            startActivity(new Intent(this, OrderListActivity.class).putExtra("page_tag", "OrderPaymentActivity")
                    .putExtra("orderlist_type", "0"));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
