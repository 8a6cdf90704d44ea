/*
 * Binds a new mobile number to the logged-in account in two steps: the user requests an SMS
 * verification code, then submits the number together with that code. onClick validates the fields
 * and dispatches to requestVerifyCode or bindPhone. Each of those shows a progress dialog, queues
 * a GsonRequest through addRequest and dismisses the dialog in both its response and error
 * callbacks. A successful code request starts a 30-second countdown, held in countDownTimer, that
 * keeps the code button disabled, and onDestroy cancels it. A successful bind stores the returned
 * number in UserSession and returns RESULT_OK to the caller.
 */
package com.pelvonix.ui._user;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.CommonMsgInfo;
import com.pelvonix.model.bean.UserInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.utils.PhoneUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class BoundPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView boundText;
    private ImageView backImage;
    private EditText phoneEdit, codeEdit;
    private Button verifyButton;
    /**
     * Created anew on each successful code request and kept so that onDestroy can cancel a
     * countdown that is still running.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_boundphone);
        backImage = (ImageView) this.findViewById(R.id.image_boundphone_back);
        boundText = (TextView) this.findViewById(R.id.text_boundphone_bound);
        phoneEdit = (EditText) this.findViewById(R.id.edit_boundphone_phone);
        codeEdit = (EditText) this.findViewById(R.id.edit_boundphone_verification);
        verifyButton = (Button) this.findViewById(R.id.button_boundphone_verification);

        backImage.setOnClickListener(this);
        boundText.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, the back click included, so both the
        // bind request and the code request get the number without surrounding spaces.
        String verifyCode = codeEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.image_boundphone_back:
                finish();
                break;
            case R.id.text_boundphone_bound:
                // Checks run in order and stop at the first failure, each with its own toast:
                // empty number, a number PhoneUtils rejects, empty code, then a code whose length
                // is not exactly 6 ("12345" is rejected, "123456" passes).
                if(StringUtils.isEmpty(phone)) {
                    ToastUtils.show(this, getResources().getString(R.string.enter_phone_number));
                    return;
                }
                if(!PhoneUtils.isMobileNumber(phone)) {
                    ToastUtils.show(this, getResources().getString(R.string.toast_incorrect_phone));
                    return;
                }
                if(StringUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(this, getResources().getString(R.string.enter_verification_code));
                    return;
                }
                if(verifyCode.length() != 6) {
                    ToastUtils.show(this, getResources().getString(R.string.toast_incorrect_verification));
                    return;
                }
                bindPhone(phone, verifyCode);
                break;
            case R.id.button_boundphone_verification:
                // Requesting a code needs only a valid number; the code field is not checked here.
                if(StringUtils.isEmpty(phone)) {
                    ToastUtils.show(this, getResources().getString(R.string.enter_phone_number));
                    return;
                }
                if(!PhoneUtils.isMobileNumber(phone)) {
                    ToastUtils.show(this, getResources().getString(R.string.toast_incorrect_phone));
                    return;
                }
                requestVerifyCode(phone);
                break;
        }
    }

    /**
     * Needs a logged-in user, because the request sends the current session token along with the
     * new number and the code.
     */
    private void bindPhone(final String phone, String verifyCode) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("mobile", phone);
        params.put("verifyCode", verifyCode);
        addRequest(new GsonRequest(ApiUrls.CHANGE_MOBILE_URL, UserInfo.class, params, new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                onBindPhoneResult(userInfo);
            }

            private void onBindPhoneResult(UserInfo userInfo) {
                dismissProgressDialog();
                // A null response leaves the screen open with no message. A status other than
                // "true" (compared case-insensitively) shows the server's message only when that
                // message is non-empty.
                if(userInfo != null) {
                    if(userInfo.getStatus().equalsIgnoreCase("true")) {
                        // The number saved locally comes from the server's returned data, not from
                        // the typed value. RESULT_OK tells the launching screen that the binding
                        // changed.
                        UserSession.saveMobilePhone(context, userInfo.getData().getMobile_phone());
                        setResult(RESULT_OK);
                        finish();
                    } else if(!StringUtils.isEmpty(userInfo.getMsg())){
                        ToastUtils.show(context, userInfo.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only closes the dialog; no toast is shown and the screen stays
                // open.
                dismissProgressDialog();
            }
        }));
    }

    private void requestVerifyCode(String phone) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("type", "0");
        addRequest(new GsonRequest(ApiUrls.VERIFY_CODE_BY_MOBILE_URL, CommonMsgInfo.class, params, new Response.Listener<CommonMsgInfo>() {
            @Override
            public void onResponse(CommonMsgInfo commonMsgInfo) {
                onVerifyCodeResult(commonMsgInfo);
            }

            private void onVerifyCodeResult(CommonMsgInfo commonMsgInfo) {
                dismissProgressDialog();
                if(commonMsgInfo != null) {
                    if(commonMsgInfo.getStatus().equalsIgnoreCase("true")) {
                        // The button is made unclickable and greyed out for the countdown, so the
                        // code cannot be requested again until the countdown ends.
                        verifyButton.setClickable(false);
                        verifyButton.setTextColor(getResources().getColor(R.color.app_gray));
                        countDownTimer = new CountDownTimer(30000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates the remaining time, so 29,999 ms left
                                // is shown as "29s".
                                verifyButton.setText(millisUntilFinished / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                // When the 30 seconds are up, the button gets back its original
                                // label, its clickability and its black text colour.
                                verifyButton.setText(getResources().getString(R.string.get_verification_code));
                                verifyButton.setClickable(true);
                                verifyButton.setTextColor(getResources().getColor(R.color.app_black));
                            }
                        }.start();
                    } else if(!StringUtils.isEmpty(commonMsgInfo.getMsg())){
                        ToastUtils.show(context, commonMsgInfo.getMsg());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();

            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code countdown stops with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
