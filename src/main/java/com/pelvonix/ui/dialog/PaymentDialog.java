/*
 * Bottom-aligned dialog that shows an order total and a payment-deadline prompt, lets the user
 * pick one of two payment channels, and posts a settlement request for the order. The constructor
 * checks the order id and builds the deadline text. onCreate inflates the layout and fills it in.
 * Tapping pay runs requestPayment, which posts the session token, order id and channel through
 * RequestManager and keeps the progress dialog up until a response or error arrives. On a reply
 * whose status is "true", it passes the data string with the activity to Pingpp.createPayment. The
 * dialog dismisses as soon as the request is queued, while the callbacks keep using the activity
 * and progress dialog.
 */
package com.pelvonix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvonix.R;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.net.RequestManager;
import com.pelvonix.utils.DialogUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.TimeUtils;
import com.pelvonix.utils.ToastUtils;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算对话框
 */

public class PaymentDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for inflating the layout, toasts, tagging the request and starting the payment.
     */
    private Activity activity;

    private View contentView;

    private ImageView closeButton;

    private TextView timeText;

    private TextView totalView;

    private CheckBox wechatCheckBox;

    private CheckBox alipayCheckBox;

    private Button payButton;

    /**
     * Shown exactly as passed in; no formatting is applied.
     */
    private String totalText;

    /**
     * Stays null when the deadline is not in the future or the countdown does not split into three
     * parts; in that case the time view keeps its layout text.
     */
    private String countdownText;

    private String orderId;

    /**
     * Either supplied by the caller, so one spinner can be shared across screens, or created here.
     */
    private ProgressDialog progressDialog;


    public PaymentDialog(Activity activity) {
        super(activity, R.style.address_dialog);
        this.activity = activity;

    }

    /**
     * @param orderId 订单号
     * @param time    支付截止时间
     * @param total   应付总金额
     */
    public PaymentDialog(Activity context, String orderId, String time, String total, ProgressDialog progressDialog) {
        super(context, R.style.address_dialog);
        this.activity = context;

        // An empty or non-numeric order id is kept as "", which the check in requestPayment
        // refuses, so no settlement is sent for it.
        if (StringUtils.isEmpty(orderId) || !TextUtils.isDigitsOnly(orderId)) {
            this.orderId = "";
        } else {
            this.orderId = orderId;
        }

        // The deadline is converted to epoch milliseconds, and a prompt is built only while it is
        // still ahead of the current time.
        long rTime = TimeUtils.parseMillis(StringUtils.valueOf(time));
        long cTime = System.currentTimeMillis();
        if (rTime > cTime) {
            String s = TimeUtils.formatCountdown(rTime - cTime);
            // The countdown must split on ":" into exactly three parts. For example, "02:15:30"
            // gives the please_at text, "02", the hour text, "15", then the prompt text; the third
            // part is not used.
            String[] dues = s.split(":");
            if (dues != null && dues.length==3) {
                countdownText = context.getResources().getString(R.string.please_at)
                        .concat(dues[0])
                        .concat(context.getResources().getString(R.string.hour))
                        .concat(dues[1]).concat(context.getResources().getString(R.string.prompt_payment));
            }
        }
        this.totalText = total;
        if (progressDialog != null) {
            this.progressDialog = progressDialog;
        } else this.progressDialog = DialogUtils.createProgressDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        totalView.setText(totalText);
        if (countdownText != null) timeText.setText(countdownText);
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_layout, null);
        closeButton = (ImageView) contentView.findViewById(R.id.image_dialog_payment_close);
        timeText = (TextView) contentView.findViewById(R.id.text_dialog_payment_time);
        totalView = (TextView) contentView.findViewById(R.id.text_dialog_payment_total);
        wechatCheckBox = (CheckBox) contentView.findViewById(R.id.checkbox_dialog_payment_wechat);
        alipayCheckBox = (CheckBox) contentView.findViewById(R.id.checkbox_dialog_payment_alipay);
        payButton = (Button) contentView.findViewById(R.id.button_dialog_payment_pay);

        closeButton.setOnClickListener(this);
        wechatCheckBox.setOnClickListener(this);
        alipayCheckBox.setOnClickListener(this);
        payButton.setOnClickListener(this);

        setContentView(contentView);
        // Pins the window to the bottom edge at full width, with height following the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_dialog_payment_close:
                dismiss();
                break;
            // The two checkboxes act as a pair: checking one unchecks the other, and clicking the
            // one already checked keeps it checked.
            case R.id.checkbox_dialog_payment_wechat:
                if (wechatCheckBox.isChecked()) {
                    alipayCheckBox.setChecked(!wechatCheckBox.isChecked());
                } else {
                    wechatCheckBox.setChecked(true);
                }
                break;
            case R.id.checkbox_dialog_payment_alipay:
                if (alipayCheckBox.isChecked()) {
                    wechatCheckBox.setChecked(!alipayCheckBox.isChecked());
                } else {
                    alipayCheckBox.setChecked(true);
                }
                break;
            case R.id.button_dialog_payment_pay:
                // The dialog is dismissed right after the request is queued; the response and
                // error handlers only touch the progress dialog and the activity.
                requestPayment();
                dismiss();
                break;
        }
    }

    private void requestPayment() {
        // Repeats the constructor's check, which turns an empty or non-numeric id into "", so no
        // request is sent for it.
        if (StringUtils.isEmpty(orderId) || !TextUtils.isDigitsOnly(orderId)) {
            ToastUtils.show(activity, "订单无效");
            return;
        }

        if (!progressDialog.isShowing()) progressDialog.show();

        StringRequest settlementRequest = new StringRequest(Request.Method.POST,
                ApiUrls.ORDER_SETTLEMENT_URL,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);

                    }

                    public void handleResponse(String response) {
                        // The spinner is closed first, so it goes away even when the reply is
                        // rejected below.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (!StringUtils.isEmpty(response)) {
                            String channel = "";
                            JSONObject object;
                            try {
                                object = new JSONObject(response);
                                // Only a status of "true", in any letter case, continues; any
                                // other status returns without notice.
                                if (StringUtils.isEmpty(object.getString("status")) || !object.getString("status").equalsIgnoreCase("true")) {
                                    return;
                                }
                                // The data field becomes the argument to Pingpp.createPayment;
                                // when it is empty, channel stays "".
                                if (!TextUtils.isEmpty(object.getString("data"))) {
                                    channel = object.getString("data");
                                }
                            } catch (JSONException e) {
                                // A reply without a status or data starts no payment.
                                e.printStackTrace();
                                return;
                            }
                            Pingpp.createPayment(activity, channel);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls this when it builds the POST body, so the channel reflects the
                // checkbox state at send time: "wx" when the first box is checked, otherwise
                // "alipay".
                params.put("token", UserSession.getCurrentUser().getToken());
                params.put("orderId", orderId);
                if (wechatCheckBox.isChecked()) {
                    params.put("channel", "wx");
                } else
                    params.put("channel", "alipay");

                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8 = "UTF-8";
                    // StringRequest decodes the body with the charset named in Content-Type and
                    // falls back to ISO-8859-1 when none is given. Appending a UTF-8 charset makes
                    // the reply decode as UTF-8.
                    String contentType = response.headers.get("Content-Type");
                    if (contentType == null) {
                        // Volley reads the charset after the first ";" of the header.
                        response.headers.put("Content-Type", ";charset=" + utf8);
                    } else {
                        // A header that already mentions UTF-8 is left alone; any other header
                        // gets the charset appended, e.g. "application/json" becomes
                        // "application/json;charset=UTF-8".
                        if (!contentType.contains(utf8)) {
                            contentType = contentType + ";charset=" + utf8;
                            response.headers.put("Content-Type", contentType);
                        }
                    }
                } catch (Exception e) {
                }
                return super.parseNetworkResponse(response);
            }
        };

        // The request is tagged with the activity, which lets the queue's requests be grouped by
        // that screen.
        RequestManager.addToRequestQueue(settlementRequest, activity);
    }
}
