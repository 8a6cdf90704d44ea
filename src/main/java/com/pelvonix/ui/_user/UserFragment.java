/*
 * The fragment shows the signed-in user's profile header and counters, and routes each tap to an
 * orders, points, coupon, collection, address, call or login screen. On every resume it checks the
 * session: when logged in it requests the profile, whose data fills the views through
 * showUserData, otherwise showLoggedOutState resets them. showUserData also runs when a UserData
 * event arrives on the EventBus, which the fragment joins in initViews and leaves in
 * onDestroyView. The last shown UserData is kept in a field, so taps on the head picture and the
 * hotline can use it without another request.
 */
package com.pelvonix.ui._user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.base.BaseFragment;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.model.bean.UserData;
import com.pelvonix.model.bean.UserInfo;
import com.pelvonix.ui._home.IntegralActivity;
import com.pelvonix.ui._shopcart.AddressManagerActivity;
import com.pelvonix.utils.DeviceUtils;
import com.pelvonix.utils.PreferenceHelper;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.TextHelper;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.widget.RoundImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    private ImageView headBackgroundView,settingView;
    private RoundImageView headPicView;
    private TextView nameText;
    private Button signinButton;
    private TextView allOrdersText;
    private TextView payingNumText;
    private LinearLayout payingLayout, inboundLayout, completedLayout;
    private RelativeLayout integralLayout;
    private TextView integralNumText;

    private RelativeLayout couponLayout;
    private TextView couponNumText;

    private RelativeLayout inviteLayout;
    private TextView inviteNumText;

    private RelativeLayout collectionLayout;
    private TextView collectionNumText;

    private TextView addressManagementText;

    private RelativeLayout customerServiceLayout;
    private TextView customerServiceNumText;
    private TextView addressFeedbackText;

    /**
     * Last profile shown. It stays null until a successful load or event and is set back to null
     * on logout. While it is null the head-picture tap does nothing and the hotline tap falls back
     * to the saved preference.
     */
    private UserData userData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initViews() {
        // Registering here and unregistering in onDestroyView ties the subscription to the view's
        // lifetime, so onUserData runs only while the views it writes to exist. EventBus throws if
        // the same subscriber registers twice without unregistering in between.
        EventBus.getDefault().register(this);
        headBackgroundView = (ImageView) findViewById(R.id.image_user_headbackground);
        headPicView = (RoundImageView) findViewById(R.id.image_user_headpic);
        settingView = (ImageView) findViewById(R.id.image_user_setting);
        nameText = (TextView) findViewById(R.id.text_user_name);
        signinButton = (Button) findViewById(R.id.button_user_signin);
        allOrdersText = (TextView) findViewById(R.id.text_user_allorders);
        payingLayout = (LinearLayout) findViewById(R.id.layout_user_paying);
        payingNumText = (TextView) findViewById(R.id.text_user_paying_num);
        inboundLayout = (LinearLayout) findViewById(R.id.layout_user_inbound);
        completedLayout = (LinearLayout) findViewById(R.id.layout_user_completed);

        integralLayout = (RelativeLayout) findViewById(R.id.layout_user_integral);
        integralNumText = (TextView) findViewById(R.id.text_user_integral_num);

        couponLayout = (RelativeLayout) findViewById(R.id.layout_user_coupon);
        couponNumText = (TextView) findViewById(R.id.text_user_coupon_num);

        inviteLayout = (RelativeLayout) findViewById(R.id.layout_user_invite_friends);
        inviteNumText = (TextView) findViewById(R.id.text_user_invite_friends_num);

        collectionLayout = (RelativeLayout) findViewById(R.id.layout_user_collection);
        collectionNumText = (TextView) findViewById(R.id.text_user_collection_num);

        addressManagementText = (TextView)findViewById(R.id.text_user_address_management);

        customerServiceLayout = (RelativeLayout) findViewById(R.id.layout_user_customer_service);
        customerServiceNumText = (TextView) findViewById(R.id.text_user_customer_service_num);
        addressFeedbackText = (TextView)findViewById(R.id.text_user_address_feedback);

        // Each view below reports to this fragment, and onClick tells them apart by view id.
        headPicView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        signinButton.setOnClickListener(this);
        allOrdersText.setOnClickListener(this);
        payingLayout.setOnClickListener(this);
        inboundLayout.setOnClickListener(this);
        completedLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        addressManagementText.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        customerServiceNumText.setOnClickListener(this);
        addressFeedbackText.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the check runs on every resume, coming back from login, settings or the profile
        // editor refreshes the header without any extra signal.
        if (UserSession.isLoggedIn()) {
            loadUserInfo();
        } else {
            showLoggedOutState();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        com.orhanobut.logger.Logger.d("onHiddenChanged()::::" + hidden);
    }



    private void loadUserInfo() {
        Map<String, String> params = new HashMap<>();
        // Only onResume calls this, after isLoggedIn returned true, so the current user is
        // expected to be present here.
        params.put("token", UserSession.getCurrentUser().getToken());
        addRequest(new GsonRequest<UserInfo>(ApiUrls.USER_INFO_URL, UserInfo.class, params, new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                // The status is a string compared with "true" ignoring case, so "TRUE" also
                // passes. A null body or any other status leaves the views exactly as they were.
                if (userInfo != null && userInfo.getStatus().equalsIgnoreCase("true")) {
                    showUserData(userInfo.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }));
    }

    private void showUserData(UserData userData) {
        // Null data is ignored, which keeps both the previous display and the cached userData.
        if (userData != null) {
            this.userData = userData;
            // The blurred background loads the avatar URL with a fixed query suffix appended,
            // while the round head view loads the plain URL. Each image falls back to its own
            // mipmap placeholder.
            ImageLoader.loadImage(StringUtils.valueOf(userData.getAvatar_img()) + "?imageMogr2/blur/45x15", headBackgroundView, R.mipmap.not_logged_in_background);
            ImageLoader.loadImage(userData.getAvatar_img(), headPicView, R.mipmap.me_head_portrai);
            signinButton.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);

            // The badge shows only when the await-pay value is non-empty, made only of digits and
            // not exactly "0". For example, "3" shows 3, while "0", "" and "2a" hide the badge.
            // "00" passes, because it is all digits and not equal to "0". The order_num object
            // itself must be non-null.
            if (!StringUtils.isEmpty(userData.getOrder_num().getAwait_pay()) && TextUtils.isDigitsOnly(userData.getOrder_num().getAwait_pay()) && !userData.getOrder_num().getAwait_pay().equals("0")) {
                payingNumText.setVisibility(View.VISIBLE);
                payingNumText.setText(userData.getOrder_num().getAwait_pay());
            } else {
                payingNumText.setVisibility(View.GONE);
            }

            nameText.setText(StringUtils.valueOf(userData.getName()));
            signinButton.setVisibility(View.GONE);
            integralNumText.setText(StringUtils.valueOf(userData.getUser_points()));
            collectionNumText.setText(userData.getCollection_num());
            couponNumText.setText(StringUtils.valueOf(userData.getCouponCount()));
            customerServiceNumText.setText(StringUtils.valueOf(userData.getConsumerHotline()));
        }
    }

    private void showLoggedOutState() {
        // Clearing the cache keeps a later head-picture tap from opening the previous user's data.
        userData = null;
        headBackgroundView.setImageResource(R.mipmap.not_logged_in_background);
        headPicView.setImageResource(R.mipmap.me_head_portrai);
        signinButton.setVisibility(View.VISIBLE);
        nameText.setText("");
        nameText.setVisibility(View.GONE);
        // The counters are reset to "0" so no number from the previous user is left behind.
        payingNumText.setText("0");
        payingNumText.setVisibility(View.GONE);
        integralNumText.setText("0");
        collectionNumText.setText("0");
        couponNumText.setText("0");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_user_setting:
                if (UserSession.isLoggedIn()) {
                    startActivityForResult(new Intent(getActivity(), SettingActivity.class), AppConstants.REQUEST_CODE_SETTING);
                } else {
                    gotoLogin();
                }
                break;
            case R.id.image_user_headpic:
                if (UserSession.isLoggedIn()) {
                    // A logged-in user whose profile has not loaded yet gets no response from this
                    // tap.
                    if (userData != null)
                        startActivity(new Intent(getActivity(), UserInfoActivity.class).putExtra("headimgurl", userData.getAvatar_img())
                                .putExtra("nickname", userData.getName()));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.button_user_signin:
                // A signed-in user's tap does nothing here; the button is also hidden once data is
                // shown.
                if (!UserSession.isLoggedIn()) {
                    gotoLogin();
                }
                break;
            case R.id.text_user_allorders:
                if (UserSession.isLoggedIn()) {
                    // The orderlist_type extra follows the tapped view: "0" all orders, "1"
                    // paying, "2" inbound, "3" completed. Every branch passes the same page_tag.
                    startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("page_tag","UserFragment").putExtra("orderlist_type","0"));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.layout_user_paying:
                if (UserSession.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("page_tag","UserFragment").putExtra("orderlist_type","1"));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.layout_user_inbound:
                if (UserSession.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("page_tag","UserFragment").putExtra("orderlist_type","2"));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.layout_user_completed:
                if (UserSession.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("page_tag","UserFragment").putExtra("orderlist_type","3"));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.layout_user_integral:
                if (UserSession.isLoggedIn()) {
                    try {
                        // The session token and the device token are both passed through
                        // TextHelper.encode before going into the query. Any exception while
                        // building the URL or starting the screen is caught and printed, so the
                        // tap then ends quietly.
                        String url = "https://m.mall.example/Points/PointMain.html?" + "token=" + TextHelper.encode(UserSession.getCurrentUser().getToken(), "") + "&&" +
                                "deviceToken=" + TextHelper.encode(DeviceUtils.getDeviceToken(getActivity()), "");
                        startActivity(new Intent(getActivity(), IntegralActivity.class).putExtra("title", "").putExtra("url", url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    gotoLogin();
                }
                break;
            case R.id.layout_user_coupon:
                if (UserSession.isLoggedIn()){
                    startActivity(new Intent(getActivity(),MyCouponActivity.class));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.layout_user_collection:
                if (UserSession.isLoggedIn()){
                    startActivity(new Intent(getActivity(),MyCollectActivity.class));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.text_user_address_management:
                if (UserSession.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), AddressManagerActivity.class));
                } else {
                    gotoLogin();
                }
                break;
            case R.id.layout_user_customer_service:
            case R.id.text_user_customer_service_num:
                // The hotline comes from the cached profile, or from the "uservice_phone"
                // preference when no profile is cached. An empty result shows no dialog, so the
                // tap does nothing.
                String serviceNum = "";
                if (userData != null){
                    serviceNum = userData.getConsumerHotline();
                } else {
                    serviceNum = PreferenceHelper.getString(getActivity(),"uservice_phone", "");
                }

                if (!StringUtils.isEmpty(serviceNum))
                    showCallDialog(serviceNum);

                break;
            case R.id.text_user_address_feedback:
                if (!UserSession.isLoggedIn()){
                    gotoLogin();
                }
                break;
        }
    }

    /**
     * Cancel only dismisses the dialog. Confirm starts ACTION_CALL with a tel: URI, which dials
     * directly and requires the CALL_PHONE permission on Android.
     */
    private void showCallDialog(final String phoneNumber){
        new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.consumer_hotline_tips) + phoneNumber)
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * Every login redirect in this fragment goes through here, so the login screen can be changed
     * in one place.
     */
    private void gotoLogin() {
        startActivity(new Intent(getActivity(), LoginWeChatActivity.class));
    }


    /**
     * This receives UserData posted on the EventBus, such as the update posted by the profile
     * editor after a successful save. With the default thread mode it runs on the poster's thread.
     */
    @Subscribe
    public void onUserData(UserData userData){
        showUserData(userData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is examined, and requestCode is ignored.
        switch (resultCode){
            // result sent back by SettingActivity after logging out
            case AppConstants.REQUEST_CODE_SETTING:
                showLoggedOutState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in initViews; a view recreated later registers again
        // through initViews.
        EventBus.getDefault().unregister(this);
    }
}
