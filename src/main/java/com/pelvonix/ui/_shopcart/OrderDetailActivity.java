/*
 * Shows one order fetched from the server by the id in the "order_id" extra, and lets the user act
 * on it according to its state value. loadOrderDetail fills every view and decides which bottom
 * controls appear. onClick reads the label currently shown on those controls to choose between
 * cancel, logistics lookup and receipt confirmation, each sent through postOrderAction, or it
 * opens a PaymentDialog. A Ping++ payment result arrives in onActivityResult and is handed to
 * OrderPaymentActivity. When the screen was opened from that result screen, as marked by the
 * page_tag extra, both the back icon and the back key return to the order list.
 */
package com.pelvonix.ui._shopcart;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.adapter.OrderGoodsAdapter;
import com.pelvonix.model.bean.CommonMsgInfo;
import com.pelvonix.model.bean.OrderDetailInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.ui._user.OrderListActivity;
import com.pelvonix.ui.dialog.PaymentDialog;
import com.pelvonix.ui.activity.WebViewActivity;
import com.pelvonix.utils.DialogUtils;
import com.pelvonix.utils.NestedListView;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.TimeUtils;
import com.pelvonix.utils.ToastUtils;
import com.pelvonix.widget.count.CountdownView;
import com.orhanobut.logger.Logger;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageBack;
    private TextView orderNumberText;
    private TextView stateText;
    private TextView orderTimeText;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView payMethodText;
    private TextView totalText;
    private TextView discountedText;
    private TextView logisticsText;
    private TextView paymentText;
    private TextView paymentBottomText;
    private TextView operating1Text;
    private TextView operating2Text;
    private TextView payText;
    private NestedListView goodsListView;
    private LinearLayout bottomLayout;
    private LinearLayout payLayout;
    private CountdownView countdownView;

    private OrderGoodsAdapter goodsAdapter;
    /**
     * Built on the first pay tap and reused after that, so it keeps the order id, failure time and
     * total it was created with.
     */
    private PaymentDialog paymentDialog;
    /**
     * Comes from the "order_id" extra and is sent as "orderId", together with the session token,
     * on every request made here.
     */
    private String orderId;
    /**
     * Holds the last successfully loaded order data. It stays null until the first successful
     * response, and the pay control does nothing while it is null.
     */
    private OrderDetailInfo.OrderDetailData orderDetail;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shopcart_orderdetail);

        imageBack = (ImageView) findViewById(R.id.image_orderdetail_back);
        orderNumberText = (TextView) findViewById(R.id.text_orderdetail_ordernumber);
        stateText = (TextView) findViewById(R.id.text_orderdetail_state);
        orderTimeText = (TextView) findViewById(R.id.text_orderdetail_ordertime);
        nameText = (TextView) findViewById(R.id.text_orderdetail_name);
        phoneText = (TextView) findViewById(R.id.text_orderdetail_phone);
        addressText = (TextView) findViewById(R.id.text_orderdetail_address);
        payMethodText = (TextView) findViewById(R.id.text_orderdetail_paymethod);
        totalText = (TextView) findViewById(R.id.text_orderdetail_total);
        discountedText = (TextView) findViewById(R.id.text_orderdetail_discounted);
        logisticsText = (TextView) findViewById(R.id.text_orderdetail_logistics);
        paymentText = (TextView) findViewById(R.id.text_orderdetail_payment);
        paymentBottomText = (TextView) findViewById(R.id.text_orderdetail_paymentbottom);
        operating1Text = (TextView) findViewById(R.id.text_orderdetail_operating1);
        operating2Text = (TextView) findViewById(R.id.text_orderdetail_operating2);
        payText = (TextView) findViewById(R.id.text_orderdetail_pay);
        goodsListView = (NestedListView) findViewById(R.id.list_orderdetail_goodslist);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_orderdetail_bottom);
        payLayout = (LinearLayout) findViewById(R.id.layout_orderdetail_pay);
        countdownView = (CountdownView) findViewById(R.id.count_orderdetail_countdown);

        // Only these four controls are clickable; onClick tells them apart by view id.
        imageBack.setOnClickListener(this);
        operating1Text.setOnClickListener(this);
        operating2Text.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        goodsAdapter = new OrderGoodsAdapter(this);
        goodsListView.setAdapter(goodsAdapter);

        orderId = getIntent().getStringExtra("order_id");
        // The progress dialog opened here is closed by loadOrderDetail's response or error
        // listener, because loadOrderDetail does not open one itself.
        showProgressDialog();
        loadOrderDetail();
    }

    /**
     * Posts the token and order id to the detail endpoint and rebinds the whole screen when the
     * response status equals "true", ignoring case. Any other response, or a network error, only
     * closes the progress dialog and leaves the previous content in place. Callers must show the
     * progress dialog before calling.
     */
    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("orderId", orderId);

        addRequest(new GsonRequest<>(
                ApiUrls.GOODS_ORDER_DETAIL_URL,
                OrderDetailInfo.class,
                params,
                new Response.Listener<OrderDetailInfo>() {
                    @Override
                    public void onResponse(OrderDetailInfo info) {
                        dismissProgressDialog();
                        if (info != null && info.getStatus().equalsIgnoreCase("true")) {
                            // Kept for the pay dialog and for building the payment result intent
                            // in onActivityResult.
                            orderDetail = info.getData();
                            orderNumberText.setText(getResources().getString(R.string.order_number).concat(info.getData().getOrderTotal().getOrder_sn
                                    ()));
                            orderTimeText.setText(getResources().getString(R.string.order_time).concat(info.getData().getOrderTotal().getAdd_time()));
                            stateText.setText(info.getData().getOrderTotal().getOrder_state());
                            nameText.setText(info.getData().getUserAddress().getConsignee());
                            phoneText.setText(info.getData().getUserAddress().getMobile());
                            // The detail text comes first and the address field is appended after
                            // it, passed through StringUtils.valueOf.
                            addressText.setText(info.getData().getUserAddress().getAddressDetail().concat(StringUtils.valueOf(info.getData()
                                    .getUserAddress().getAddress())));
                            goodsAdapter.setOrders(info.getData().getGoods_list());
                            totalText.setText(getResources().getString(R.string.renminbi).concat(info.getData().getOrderTotal().getGoods_price()));
                            // The discount is goods price minus total price, computed only when
                            // both are non-empty digit strings. For example, "120" and "100" give
                            // the renminbi prefix plus "20". A value like "99.50" fails
                            // isDigitsOnly and leaves the discount text unchanged.
                            if (!StringUtils.isEmpty(info.getData().getOrderTotal().getGoods_price())
                                    && TextUtils.isDigitsOnly(info.getData().getOrderTotal().getGoods_price())
                                    && !StringUtils.isEmpty(info.getData().getOrderTotal().getTotal_Price())
                                    && TextUtils.isDigitsOnly(info.getData().getOrderTotal().getTotal_Price()))
                                discountedText.setText(getResources().getString(R.string.renminbi).concat(String.valueOf(Integer.parseInt(info.getData().getOrderTotal().getGoods_price()) -
                                        Integer.parseInt(info.getData().getOrderTotal().getTotal_Price()))));
                            // A logistics price of exactly "0" shows the free-shipping text
                            // instead of an amount.
                            if (info.getData().getOrderTotal().getLogistics_Price().equals("0")) {
                                logisticsText.setText(getResources().getString(R.string.free_shipping));
                            } else {
                                logisticsText.setText(getResources().getString(R.string.renminbi).concat(info.getData().getOrderTotal().getLogistics_Price()));
                            }
                            paymentText.setText(getResources().getString(R.string.renminbi).concat(info.getData().getOrderTotal().getTotal_Price()));
                            paymentBottomText.setText(getString(R.string.real_payment).concat(getResources().getString(R.string.renminbi)).concat(info.getData().getOrderTotal().getTotal_Price()));

                            // Every state-dependent control is hidden first, so a reload after an
                            // action does not leave controls from the previous state showing. The
                            // branches below then reveal only what the current state value needs.
                            paymentBottomText.setVisibility(View.GONE);
                            operating1Text.setVisibility(View.GONE);
                            operating2Text.setVisibility(View.GONE);
                            payLayout.setVisibility(View.GONE);

                            // State value "0" shows cancel as the first action, plus the pay
                            // control; the second action stays hidden.
                            if (info.getData().getOrderTotal().getOrder_statevalue().equals("0")) {
                                bottomLayout.setVisibility(View.VISIBLE);
                                paymentBottomText.setVisibility(View.VISIBLE);
                                operating1Text.setVisibility(View.VISIBLE);
                                payLayout.setVisibility(View.VISIBLE);
                                payText.setVisibility(View.VISIBLE);
                                operating1Text.setText(getResources().getString(R.string
                                        .cancel_order));
                                payText.setText(getResources().getString(R.string
                                        .pay));
                                // The countdown runs from now to the parsed failure time; for
                                // example, a failure time 15 minutes ahead starts it at 900000 ms.
                                // With no failure time, the countdown view is left as it was.
                                if (!StringUtils.isEmpty(info.getData().getOrderTotal().getFailureTime())) {
                                    countdownView.setVisibility(View.VISIBLE);
                                    countdownView.start(TimeUtils.parseMillis(info.getData().getOrderTotal().getFailureTime()) -
                                            System.currentTimeMillis());
                                }
                            } else if (info.getData().getOrderTotal().getOrder_statevalue().equals("2") || info.getData().getOrderTotal()
                                    .getOrder_statevalue().equals("3")) {
                                // States "2" and "3" show the logistics and confirm-receipt
                                // actions while the pay control stays hidden. Any other state
                                // value leaves all four controls hidden.
                                bottomLayout.setVisibility(View.VISIBLE);
                                paymentBottomText.setVisibility(View.VISIBLE);
                                operating1Text.setVisibility(View.VISIBLE);
                                operating2Text.setVisibility(View.VISIBLE);
                                operating1Text.setText(getResources().getString(R.string
                                        .view_logistics));
                                operating2Text.setText(getResources().getString(R.string
                                        .confirmation_of_receipt));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                    }
                }));
    }

    /**
     * Posts the token and order id to the given endpoint URL, which doubles as the action key. On
     * a "true" status, the logistics lookup opens the returned data as a web page URL, and every
     * other action reloads the order, leaving the progress dialog open until that reload finishes.
     * A status other than "true" closes the dialog and shows the server message as a toast when
     * there is one.
     */
    private void postOrderAction(final String action) {
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("orderId", orderId);

        addRequest(new GsonRequest<>(
                action,
                CommonMsgInfo.class,
                params,
                new Response.Listener<CommonMsgInfo>() {
                    @Override
                    public void onResponse(CommonMsgInfo info) {

                        if (info != null) {

                            if (info.getStatus().equalsIgnoreCase("true")) {

                                // equals compares the URL strings, so only the logistics endpoint
                                // takes this branch.
                                if (action.equals(ApiUrls.LOGISTICS_INQUIRY_URL)) {
                                    dismissProgressDialog();

                                    startActivity(new Intent(context, WebViewActivity.class)
                                            .putExtra("url", StringUtils.valueOf(info.getData()))
                                            .putExtra("title", getString(R.string.logistics_inquiry)));
                                } else {
                                    loadOrderDetail();
                                }
                            } else {
                                dismissProgressDialog();

                                if (!StringUtils.isEmpty(info.getMsg())) {
                                    ToastUtils.show(context, info.getMsg());
                                }
                            }
                        } else {
                            dismissProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_orderdetail_back:
                finish();

                // finish runs first. With page_tag "OrderPaymentActivity", the order list is then
                // opened with orderlist_type "0", so back leads to the list rather than to the
                // finished result screen.
                if ("OrderPaymentActivity".equals(getIntent().getStringExtra("page_tag"))) {
                    startActivity(new Intent(this, OrderListActivity.class).putExtra("page_tag", "OrderPaymentActivity")
                            .putExtra("orderlist_type", "0"));
                }
                break;

            case R.id.text_orderdetail_operating1:
                // The action is chosen by comparing the shown label with the string resources set
                // in loadOrderDetail, so those labels and these comparisons must use the same
                // resources.
                if (operating1Text.getText().toString().equals(getResources().getString(R.string
                        .cancel_order))) {
                    // The cancel request is posted only after the user confirms; the negative
                    // button has no listener.
                    DialogUtils.showConfirmDialog(
                            context,
                            null,
                            getString(R.string.dialog_ordercancel_tips),
                            getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    postOrderAction(ApiUrls.GOODS_ORDER_CANCEL_URL);
                                }
                            },
                            getString(R.string.no),
                            null);
                } else if (operating1Text.getText().toString().equals(getResources().getString(R.string
                        .view_logistics))) {
                    postOrderAction(ApiUrls.LOGISTICS_INQUIRY_URL);
                }
                break;

            case R.id.text_orderdetail_operating2:
                if (operating2Text.getText().toString().equals(getResources().getString(R.string
                        .confirmation_of_receipt))) {
                    postOrderAction(ApiUrls.SET_CONFIRM_RECEIPT_URL);
                }
                break;

            case R.id.layout_orderdetail_pay:
                // Tapping pay before the first successful load does nothing.
                if (orderDetail != null) {

                    if (paymentDialog == null) {
                        paymentDialog = new PaymentDialog(this, orderId, orderDetail.getOrderTotal().getFailureTime(),
                                orderDetail.getOrderTotal().getTotal_Price(), progressDialog);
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
                // Only a Ping++ payment request that returns RESULT_OK is handled here; every
                // other result falls through.
                if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
                    String result = data.getExtras().getString("pay_result");
                    if (!StringUtils.isEmpty(result)) {
                        /* 处理返回值
                         * "success" - payment succeed
                         * "fail"    - payment failed
                         * "cancel"  - user canceld
                         * "invalid" - payment plugin not installed
                         */

                        Intent intent = new Intent(this, OrderPaymentActivity.class);
                        // The order id, total and failure time are forwarded so the result screen
                        // can show the amount and the remaining time, and can offer to pay again.
                        intent.putExtra("order_id", StringUtils.valueOf(orderId));
                        intent.putExtra("order_amount", StringUtils.valueOf(orderDetail.getOrderTotal().getTotal_Price()));
                        intent.putExtra("order_time", StringUtils.valueOf(orderDetail.getOrderTotal().getFailureTime()));
                        // Only "success" sets payment_result to true, and "invalid" also shows an
                        // install prompt. The result screen reads a missing payment_result as
                        // false.
                        if (result.equals("success")) {
                            // 支付成功
                            intent.putExtra("payment_result", true);
                        } else if (result.equals("fail") || result.equals("cancel")) {
                            // 支付失败或取消
                            intent.putExtra("payment_result", false);
                        } else if (result.equals("invalid")) {
                            // 没有安装客户端
                            intent.putExtra("payment_result", false);
                            ToastUtils.show(context, getResources().getString(R.string.please_install_wechat));
                        }
                        startActivity(intent);
                        Logger.d("pay error and extra----->>" + result + data.getExtras().getString("error_msg") + data.getExtras().getString
                                ("extra_msg"));
                        // This screen closes after handing off to the result screen.
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Applies only when the screen was opened from the payment result screen; otherwise the
        // superclass handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && "OrderPaymentActivity".equals(getIntent().getStringExtra("page_tag"))) {

            finish();
            startActivity(new Intent(this, OrderListActivity.class).putExtra("page_tag", "OrderPaymentActivity")
                    .putExtra("orderlist_type", "0"));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
