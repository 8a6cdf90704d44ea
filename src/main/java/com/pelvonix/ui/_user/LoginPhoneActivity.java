/*
 * Logs a user in with a mobile number and an SMS verification code, then merges any locally cached
 * shopping cart into the account. onClick validates the input and calls either requestVerifyCode,
 * which on success runs a 30-second countdown on the code button, or login, which posts the number
 * and code. A successful login saves the user to UserSession, posts the UserData on EventBus and
 * hands off to onLoginSuccess. That method finishes at once when the local cart table is empty, or
 * otherwise uploads every cached item first. finishLogin is the single exit: it broadcasts the
 * cart count and a cart-switch event, closes LoginWeChatActivity and finishes this screen.
 */
package com.pelvonix.ui._user;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppManager;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.CommonMsgInfo;
import com.pelvonix.model.bean.ShopCarAddInfo;
import com.pelvonix.model.bean.ShopCarLocal;
import com.pelvonix.model.bean.ShopCarNumber;
import com.pelvonix.model.bean.UserData;
import com.pelvonix.model.bean.UserInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.PhoneUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;

import de.greenrobot.dao.query.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @see com.pelvonix.ui._user.LoginPhoneActivity.java
 * @use: 手机号快捷登录
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView privacyText;
    private ImageView backImage;
    private EditText phoneEdit, codeEdit;
    private Button getCodeButton, loginButton;
    /**
     * Set on each successful code request so that onDestroy can stop a countdown that is still
     * running.
     */
    private CountDownTimer countDownTimer;


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_loginphone);
        backImage = (ImageView) this.findViewById(R.id.image_loginphone_back);
        phoneEdit = (EditText) this.findViewById(R.id.edit_loginphone_phone);
        codeEdit = (EditText) this.findViewById(R.id.edit_loginphone_verifycode);
        getCodeButton = (Button) this.findViewById(R.id.button_loginphone_getverify);
        loginButton = (Button) this.findViewById(R.id.button_loginphone_login);
        privacyText = (TextView) this.findViewById(R.id.text_loginphone_privacy_policy);
        backImage.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_loginphone_back:
                finish();
                break;
            case R.id.button_loginphone_getverify:
                // The get-code button needs only a non-empty number that PhoneUtils accepts.
                if(StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtils.show(this, getResources().getString(R.string.enter_phone_number));
                    return;
                }
                if(!PhoneUtils.isMobileNumber(phoneEdit.getText().toString())) {
                    ToastUtils.show(this, getResources().getString(R.string.toast_incorrect_phone));
                    return;
                }
                requestVerifyCode(phoneEdit.getText().toString());
                break;
            case R.id.button_loginphone_login:
                // Login checks stop at the first failure: empty number, a number PhoneUtils
                // rejects, empty code, then a trimmed code that is not exactly 6 characters long.
                if(StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtils.show(this, getResources().getString(R.string.enter_phone_number));
                    return;
                }
                if(!PhoneUtils.isMobileNumber(phoneEdit.getText().toString())) {
                    ToastUtils.show(this, getResources().getString(R.string.toast_incorrect_phone));
                    return;
                }
                if(StringUtils.isEmpty(codeEdit.getText().toString())) {
                    ToastUtils.show(this, getResources().getString(R.string.enter_verification_code));
                    return;
                }
                // The code is checked and sent without surrounding spaces.
                if(codeEdit.getText().toString().trim().length() != 6) {
                    ToastUtils.show(this, getResources().getString(R.string.toast_incorrect_verification));
                    return;
                }
                login(phoneEdit.getText().toString(), codeEdit.getText().toString().trim());
                break;
        }
    }

    /**
     * Sends the number with type "0" to the verification-code endpoint; the dialog is dismissed on
     * every response and on every error.
     */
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
                        // Disables and greys out the button for the 30-second countdown, so
                        // another code cannot be requested in the meantime.
                        getCodeButton.setClickable(false);
                        getCodeButton.setTextColor(getResources().getColor(R.color.app_gray));
                        countDownTimer = new CountDownTimer(30000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The remaining milliseconds are truncated to whole seconds, so
                                // 15,400 ms is shown as "15s".
                                getCodeButton.setText(millisUntilFinished / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends, the button gets back its label, its
                                // clickability and its black text colour.
                                getCodeButton.setText(getResources().getString(R.string.get_verification_code));
                                getCodeButton.setClickable(true);
                                getCodeButton.setTextColor(getResources().getColor(R.color.app_black));
                            }
                        }.start();
                    } else if(!StringUtils.isEmpty(commonMsgInfo.getMsg())){
                        ToastUtils.show(LoginPhoneActivity.this, commonMsgInfo.getMsg());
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

    /**
     * On success the progress dialog stays open, because onLoginSuccess takes over and dismisses
     * it on each of its paths. Every failure path in this method dismisses the dialog directly.
     */
    private void login(String phone, String code) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("verifyCode", code);
        addRequest(new GsonRequest(ApiUrls.USER_BY_VERIFY_CODE_URL, UserInfo.class, params, new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                onLoginResult(userInfo);
            }

            private void onLoginResult(UserInfo userInfo) {
                if(userInfo != null) {
                    if(userInfo.getStatus().equalsIgnoreCase("true")) {
                        // The returned user is stored in UserSession and the same UserData is
                        // posted to EventBus subscribers before the cart merge starts.
                        UserSession.saveUser(LoginPhoneActivity.this, userInfo.getData());
                        EventBus.getDefault().post(userInfo.getData());
                        onLoginSuccess(userInfo.getData());
                    } else {
                        // A rejected login shows the server's message only when that message is
                        // non-empty; a null response only closes the dialog.
                        dismissProgressDialog();
                        if(!StringUtils.isEmpty(userInfo.getMsg())){
                            ToastUtils.show(LoginPhoneActivity.this, userInfo.getMsg());
                        }
                    }
                } else {
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
            }
        }));
    }

    /**
     * Reads all ShopCarLocal rows through the application's DaoSession. An empty table means there
     * is nothing to merge, so login completes with the cart count from the login response.
     */
    private void onLoginSuccess(final UserData userData) {
        Query<ShopCarLocal> cartQuery = NestHomeApplication.getInstance().getDaoSession().getShopCarDao().queryBuilder().build();
        List<ShopCarLocal> carLocalList = cartQuery.list();
        com.orhanobut.logger.Logger.d("查询结果如下:".concat(cartQuery.list().toString()));
        if(ListUtils.isEmpty(carLocalList)) {
            dismissProgressDialog();
            //登录后更新购物车数量
            finishLogin(userData.getCart_number());
        } else {//--缓存中有数据
            // 格式: 商品id,属性id,数量;商品id,属性id,数量
            String attrList = "";
            // Builds one entry per cached row; rows (goods 12, attr 5, quantity 2) and (goods 7,
            // attr 3, quantity 1) produce "12,5,2;7,3,1;".
            for(ShopCarLocal carLocal : carLocalList) {
                attrList = attrList + carLocal.getGoods_id().concat(",").concat(carLocal.getAttrId()).concat(",")
                        .concat(String.valueOf(carLocal.getGoods_number())).concat(";");
            }
            // Drops the trailing semicolon, turning "12,5,2;7,3,1;" into "12,5,2;7,3,1". The list
            // is non-empty on this branch, so the string always has at least one character to cut.
            attrList = attrList.substring(0, attrList.length() - 1);
            com.orhanobut.logger.Logger.d("attrList---->>".concat(attrList));
            Map<String, String> params = new HashMap<>();
            // The upload authenticates with the token from the fresh login data and sends the
            // whole cart in one attrList parameter, with type "1".
            params.put("token", userData.getToken());
            params.put("type", "1");
            params.put("attrList", attrList);
            addRequest(new GsonRequest(ApiUrls.SHOPPING_CART_ADD_URL, ShopCarAddInfo.class, params, new Response.Listener<ShopCarAddInfo>() {
                @Override
                public void onResponse(ShopCarAddInfo shopCarAddInfo) {
                    onCartAddResult(shopCarAddInfo);
                }

                private void onCartAddResult(ShopCarAddInfo shopCarAddInfo) {
                    if(shopCarAddInfo != null) {
                        // The local cache is cleared only after a "true" status, so a failed
                        // upload leaves the rows in the table.
                        if(shopCarAddInfo.getStatus().equalsIgnoreCase("true")) {
                            //上传成功后清空本地购物车缓存
                            NestHomeApplication.getInstance().getDaoSession().getShopCarDao().deleteAll();
                        }
                    }
                    // Login finishes whatever the upload status was, using the cart count returned
                    // by the upload response, or the login response's when the upload sent none.
                    dismissProgressDialog();
                    //将购物车数量广播出去
                    finishLogin(shopCarAddInfo != null && shopCarAddInfo.getData() != null
                            ? shopCarAddInfo.getData().getCat_number() : userData.getCart_number());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network error the cache is left as it is, and login still completes
                    // with the cart count from the login response.
                    dismissProgressDialog();
                    //登录后更新购物车数量
                    finishLogin(userData.getCart_number());
                }
            }));
        }
    }

    /**
     * Posts a ShopCarNumber only for a non-empty count made only of digits: "3" is posted, while
     * "" or "-1" is skipped. The "switching_cart" event is posted in every case.
     */
    private void finishLogin(String cartNumber) {
        if (!StringUtils.isEmpty(cartNumber) && TextUtils.isDigitsOnly(cartNumber)) {
            EventBus.getDefault().post(new ShopCarNumber(cartNumber));
        }
        EventBus.getDefault().post("switching_cart");
        //登录后关闭多个登录界面
        AppManager.getInstance().finishActivity(LoginWeChatActivity.class);
        finish();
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
