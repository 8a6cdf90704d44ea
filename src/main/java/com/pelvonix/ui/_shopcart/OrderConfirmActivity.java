/*
 * An Android screen that confirms a shopping-cart order and then runs payment through the Ping++
 * SDK. On start it reads the cart record ids and a delivery address from the launching intent and
 * fetches the totals, the available coupon count and the goods list. The user can change the
 * address or coupon through other screens and pick WeChat or Alipay. Paying first submits the
 * order. The returned order id is then sent to the settlement endpoint, and the reply is handed to
 * Pingpp. The SDK's result opens OrderPaymentActivity using the order data kept from the submit
 * step.
 */
package com.pelvonix.ui._shopcart;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.adapter.OrderGoodsAdapter;
import com.pelvonix.model.bean.AddressData;
import com.pelvonix.model.bean.OrderAddInfo;
import com.pelvonix.model.bean.OrderConfirmInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.utils.NestedListView;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RelativeLayout addressLayout, couponLayout;
    private TextView nameText, phoneText, addressText, couponCountText, totalText, discountedText, logisticsText, paymentText;
    private EditText leaveMessageEdit;
    private CheckBox wechatCheckBox, alipayCheckBox;
    private NestedListView goodsListView;
    private TextView payImmediatelyText;

    /**
     * Cart record ids from the launching intent, passed unchanged to the confirm, submit and
     * coupon-selection calls.
     */
    private String recIdList;
    /**
     * Delivery address whose id goes into the submit request; replaced when the address screen
     * returns one.
     */
    private AddressData addressData;
    private OrderGoodsAdapter goodsAdapter;
    /**
     * Set only after a successful order submission; the payment-result handler needs it non-null
     * to open the payment screen.
     */
    private OrderAddInfo.OrderAddData orderAddData;
    /**
     * Stays 0 until the coupon screen returns a value, and 0 is submitted as an empty coupon
     * parameter.
     */
    private int couponId; // 优惠券ID

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shopcart_orderconfirm);
        backButton = (ImageView) findViewById(R.id.image_orderconfirm_back);
        nameText = (TextView) findViewById(R.id.text_orderconfirm_name);
        phoneText = (TextView) findViewById(R.id.text_orderconfirm_phone);
        addressText = (TextView) findViewById(R.id.text_orderconfirm_address);
        couponCountText = (TextView) findViewById(R.id.text_orderconfirm_couponnum);
        totalText = (TextView) findViewById(R.id.text_orderconfirm_total);
        discountedText = (TextView) findViewById(R.id.text_orderconfirm_discounted);
        logisticsText = (TextView) findViewById(R.id.text_orderconfirm_logistics);
        paymentText = (TextView) findViewById(R.id.text_orderconfirm_payment);
        payImmediatelyText = (TextView) findViewById(R.id.text_orderconfirm_pay_immediately);
        leaveMessageEdit = (EditText) findViewById(R.id.edit_orderconfirm_leavemessage);
        wechatCheckBox = (CheckBox) findViewById(R.id.checkbox_orderconfirm_wechat); // 微信支付
        alipayCheckBox = (CheckBox) findViewById(R.id.checkbox_orderconfirm_alipay); // 支付宝支付
        goodsListView = (NestedListView) findViewById(R.id.list_orderconfirm_goodslist);
        addressLayout = (RelativeLayout) findViewById(R.id.layout_orderconfirm_address);
        couponLayout = (RelativeLayout) findViewById(R.id.layout_orderconfirm_coupon);

        backButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        wechatCheckBox.setOnClickListener(this);
        alipayCheckBox.setOnClickListener(this);
        payImmediatelyText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The launching intent must carry an "address" extra, because its getters are called right
        // away without a null check.
        recIdList = getIntent().getStringExtra("recIdList");
        addressData = (AddressData) getIntent().getSerializableExtra("address");
        nameText.setText(addressData.getConsignee());
        phoneText.setText(addressData.getMobile());
        // Detail and address are joined with no separator, so "Room 3" and "Main St" show as "Room
        // 3Main St".
        addressText.setText(addressData.getAddressDetail().concat(addressData.getAddress()));
        // 加载列表数据
        goodsAdapter = new OrderGoodsAdapter(OrderConfirmActivity.this);
        goodsListView.setAdapter(goodsAdapter);
        // The adapter is attached before loading so the goods list can be filled when the response
        // arrives.
        loadConfirmInfo();
    }

    /**
     * 加载订单确认数据
     */
    private void loadConfirmInfo() {
        // The token comes from the current session user, so a logged-in user is a precondition for
        // every request here.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("recIdList", recIdList);
        GsonRequest<OrderConfirmInfo> confirmRequest = new GsonRequest<>(ApiUrls.GOODS_ORDER_CONFIRM_URL, OrderConfirmInfo.class, params, new Response.Listener<OrderConfirmInfo>() {

            @Override
            public void onResponse(OrderConfirmInfo info) {
                showConfirmInfo(info);
            }

            public void showConfirmInfo(OrderConfirmInfo info) {
                // A null reply or a false status leaves the screen as laid out, with no message.
                if (info != null && info.isStatus()) {
                    totalText.setText(StringUtils.valueOf(info.getData().getTotal_amount()));
                    // The real-payment line shows the same total_amount value as the total,
                    // prefixed by two string resources.
                    paymentText.setText(getString(R.string.real_payment).concat(getString(R.string.renminbi)).concat(StringUtils.valueOf(info.getData().getTotal_amount())));
                    // The count is shown with the "available" resource appended, for example 2
                    // followed by that text.
                    couponCountText.setText(info.getData().getUser_couponCount() + getResources().getString(R.string.available));
                    goodsAdapter.setOrders(info.getData().getGoods_list());
                }
            }
        }, new Response.ErrorListener() {

            // Load failures are ignored, so the goods list stays empty and the totals keep their
            // layout values.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        addRequest(confirmRequest);
    }

    /**
     * 提交订单确认
     */
    private void submitOrder() {
        // Called from the pay button after the progress dialog is shown; each failure path here
        // dismisses it.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("recIdList", recIdList);
        params.put("userAddressId", addressData.getId());
        // For example, couponId 12 is sent as "12", while the default 0 is sent as an empty
        // string.
        if (couponId == 0) { // 没有选择优惠券
            params.put("user_coupon_id", "");
        } else {
            params.put("user_coupon_id", String.valueOf(couponId));
        }
        // The buyer's note is sent as typed, including when it is empty.
        params.put("orderMessage", leaveMessageEdit.getText().toString());
        GsonRequest<OrderAddInfo> addOrderRequest = new GsonRequest<>(ApiUrls.GOODS_ORDER_ADD_URL, OrderAddInfo.class, params, new Response.Listener<OrderAddInfo>() {

            @Override
            public void onResponse(OrderAddInfo info) {
                handleOrderAddResponse(info);
            }

            /**
             * 订单提交确认之后，进行支付
             */
            public void handleOrderAddResponse(OrderAddInfo info) {
                // Here status is compared as a string ignoring case, unlike the boolean status of
                // the confirm reply.
                if (info != null && info.getStatus().equalsIgnoreCase("true")) {
                    orderAddData = info.getData();
                    // 刷新购物车列表数据
                    EventBus.getDefault().post("refresh_shopcart");
                    // The progress dialog stays open on this path and is closed by the settlement
                    // request's handlers.
                    startPayment(StringUtils.valueOf(orderAddData.getOrderTotal().getOrderId()));
                } else {
                    // A rejected order shows the server message only when one is present.
                    dismissProgressDialog();
                    if (info != null && !StringUtils.isEmpty(info.getMsg())) {
                        ToastUtils.show(context, info.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
            }
        });
        addRequest(addOrderRequest);
    }

    /**
     * 选择支付(微信、支付宝)
     */
    private void startPayment(final String orderId) {
        // Only a non-empty, all-digit id is sent to settlement. Otherwise the dialog is closed
        // and a missing-id message is shown.
        if (!StringUtils.isEmpty(orderId) && TextUtils.isDigitsOnly(orderId)) {
            // The POST form fields come from getParams below, and the body is decoded as UTF-8 by
            // parseNetworkResponse.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.ORDER_SETTLEMENT_URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    handlePayChargeResponse(result);
                }

                public void handlePayChargeResponse(String result) {
                    // The dialog is dismissed before the reply is inspected, so every outcome of
                    // this request closes it.
                    dismissProgressDialog();
                    if (!StringUtils.isEmpty(result)) {
                        String data = "";
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing status key throws a JSONException and is handled by the
                            // catch. A status other than "true" ends the handler silently.
                            if (StringUtils.isEmpty(json.getString("status")) || !json.getString("status").equalsIgnoreCase("true")) {
                                return;
                            }
                            // A missing data key also throws, so the payment only starts when both
                            // keys are present.
                            if (!TextUtils.isEmpty(json.getString("data"))) {
                                data = json.getString("data");
                                Log.d("pay_charge--->>", ">>>>\t" + data);
                            }
                        } catch (JSONException e) {
                            // A reply without a status or data starts no payment.
                            e.printStackTrace();
                            return;
                        }
                        // Pingpp opens the chosen payment app, and its outcome comes back through
                        // onActivityResult with Pingpp.REQUEST_CODE_PAYMENT.
                        Pingpp.createPayment(OrderConfirmActivity.this, data);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", UserSession.getCurrentUser().getToken());
                    params.put("orderId", orderId);
                    // Any state other than WeChat checked, including neither box checked, is sent
                    // as "alipay".
                    if (wechatCheckBox.isChecked()) {
                        params.put("channel", "wx");
                    } else {
                        params.put("channel", "alipay");
                    }
                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // 确保响应按 UTF-8 解码
                    try {
                        // For example, "application/json" becomes
                        // "application/json;charset=UTF-8". A header that already contains "UTF-8"
                        // is left alone.
                        String headerField = response.headers.get("Content-Type");
                        if (headerField == null) {
                            // Volley reads the charset after the first ";" of the header.
                            response.headers.put("Content-Type", ";charset=UTF-8");
                        } else {
                            if (!headerField.contains("UTF-8")) {
                                headerField = headerField + ";charset=UTF-8";
                                response.headers.put("Content-Type", headerField);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // If the header edit throws, the exception is swallowed and parsing goes on
                    // with the headers as they were.
                    return super.parseNetworkResponse(response);
                }
            };
            addRequest(stringRequest);
        } else {
            // For example, an id of "1024" is sent, while "A12" or an empty id ends up here.
            dismissProgressDialog();
            ToastUtils.show(this, "订单生成失败，无订单ID");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.image_orderconfirm_back:
                finish();
                break;
            case R.id.layout_orderconfirm_address: // 选择地址
                intent = new Intent(OrderConfirmActivity.this, AddressManagerActivity.class).putExtra("from", "OrderConfirm");
                startActivityForResult(intent, AppConstants.REQUEST_CODE_ADDRESS);
                break;
            case R.id.layout_orderconfirm_coupon: // 优惠券
                intent = new Intent(OrderConfirmActivity.this, UseCouponActivity.class).putExtra("recIdList", recIdList);
                startActivityForResult(intent, AppConstants.REQUEST_CODE_COUPON);
                break;
            case R.id.checkbox_orderconfirm_wechat: // 微信支付
                // The two boxes behave like radio buttons. Tapping the checked box re-checks it,
                // and checking one clears the other.
                if (wechatCheckBox.isChecked()) {
                    alipayCheckBox.setChecked(!wechatCheckBox.isChecked());
                } else {
                    wechatCheckBox.setChecked(true);
                }
                break;
            case R.id.checkbox_orderconfirm_alipay: // 支付宝支付
                if (alipayCheckBox.isChecked()) {
                    wechatCheckBox.setChecked(!alipayCheckBox.isChecked());
                } else {
                    alipayCheckBox.setChecked(true);
                }
                break;
            case R.id.text_orderconfirm_pay_immediately: // 立即支付
                // The dialog shown here is closed by the submit or settlement handlers.
                showProgressDialog();
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The switch is on the result code returned by the finished screen, and the payment branch
        // also checks the request code.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
                    // 支付页面返回处理
                    String result = data.getExtras().getString("pay_result");
                    // The payment screen opens only with a non-empty result and a submitted order.
                    // It gets the order id, paid total and expiry time.
                    if (!StringUtils.isEmpty(result) && orderAddData != null) {
                        Intent orderIntent = new Intent(OrderConfirmActivity.this, OrderPaymentActivity.class);
                        orderIntent.putExtra("order_id", StringUtils.valueOf(orderAddData.getOrderTotal().getOrderId())); // 订单ID
                        orderIntent.putExtra("order_amount", StringUtils.valueOf(orderAddData.getOrderTotal().getTotal_Price())); // 实付金额
                        orderIntent.putExtra("order_time", StringUtils.valueOf(orderAddData.getFailureTime())); // 失效时间
                        /* 处理返回值
                         * "success" - 支付成功
                         * "fail"    - 支付失败
                         * "cancel"  - 取消支付
                         * "invalid" - 支付插件未安装
                         */
                        if (result.equals("success")) { // 支付成功
                            orderIntent.putExtra("payment_result", true);
                        } else if (result.equals("fail") || result.equals("cancel")) { // 支付失败/取消支付
                            orderIntent.putExtra("payment_result", false);
                        } else if (result.equals("invalid")) { // 支付插件未安装
                            if (wechatCheckBox.isChecked()) {
                                ToastUtils.show(context, getResources().getString(R.string.please_install_wechat));
                            } else {
                                ToastUtils.show(context, getResources().getString(R.string.please_install_alipay));
                            }
                            // An unlisted result string leaves payment_result unset in the intent.
                            orderIntent.putExtra("payment_result", false);
                        }
                        // The payment screen opens for every non-empty result, and this screen
                        // then finishes so the confirmed order cannot be submitted again.
                        startActivity(orderIntent);
                        // 错误信息
                        String errorMsg = data.getExtras().getString("error_msg");
                        String extraMsg = data.getExtras().getString("extra_msg");
                        com.orhanobut.logger.Logger.d("pay error and extra----->>" + result + errorMsg + extraMsg);
                        finish();
                    }
                }
                break;
            // The shown labels are refreshed only when the returned intent carries an address. Its
            // id is then used by the next submit.
            case AppConstants.REQUEST_CODE_ADDRESS: // 选择收货地址
                if (data.getSerializableExtra("address") != null) {
                    addressData = (AddressData) data.getSerializableExtra("address");
                    nameText.setText(addressData.getConsignee());
                    phoneText.setText(addressData.getMobile());
                    addressText.setText(addressData.getAddressDetail().concat(addressData.getAddress()));
                }
                break;
            case AppConstants.REQUEST_CODE_COUPON: // 优惠券
                // A missing extra resets the selection to 0, which submits no coupon.
                couponId = data.getIntExtra("couponId", 0);
                com.orhanobut.logger.Logger.d("选中的优惠券ID:" + couponId);
                break;
            default:
                break;
        }
    }
}
