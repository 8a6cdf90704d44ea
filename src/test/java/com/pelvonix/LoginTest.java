/*
 * Robolectric tests of phone and WeChat login against the shop server that TestServer starts. They
 * cover the input checks that stop a request before it is sent, the verification countdown,
 * merging the local cart into the server cart at login, saving the session in preferences, and
 * closing the dialog with a network toast when a WeChat step fails. The phone tests reach the
 * login screens the way a user does, while the WeChat tests set the WeChat user through system
 * properties before the login button is tapped.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.pelvonix.app.AppConstants;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.config.UserSession;
import com.pelvonix.net.RequestManager;
import com.pelvonix.server.ShopServer;
import com.pelvonix.ui._shopcart.ShopcartFragment;
import com.pelvonix.ui._user.LoginPhoneActivity;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.ui.activity.MainActivity;
import com.pelvonix.utils.PreferenceHelper;
import com.pelvonix.widget.banner.SliderBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** Jobs 27 and 28: phone and WeChat login, the local cart merged, the session; the phone and code checks. */
@ConscryptMode(ConscryptMode.Mode.OFF) // the Qiniu SDK's okhttp 3.2 reads the JDK's trust manager, not Conscrypt's
public class LoginTest extends AppTest {

    /**
     * JUnit makes a new instance for each test, so the server is started (or fetched) per test;
     * since start() throws a checked exception, the constructor must declare it.
     */
    private final ShopServer server = TestServer.start();

    public LoginTest() throws Exception {
    }

    /** Fills in the phone and code, taps button and returns the toast it gives. */
    private static String tap(LoginPhoneActivity screen, String phone, String code, int button) {
        ((TextView) screen.findViewById(R.id.edit_loginphone_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.edit_loginphone_verifycode)).setText(code);
        // performClick runs the checks synchronously, so the latest toast is the click's own, or
        // an earlier one if the click showed none.
        screen.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void phoneLoginSavesSessionAndMergesLocalCart() throws Exception {
        // Two local rows with quantities 2 and 1; after the merge the server cart must hold 3
        // items.
        addLocalCartRow("101", "1011", 2, "59", 40);
        addLocalCartRow("102", "1022", 1, "32", 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_main_shopcart).performClick();
        main.findViewById(R.id.layout_main_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.button_user_signin).performClick();
        // Each login screen is built from the intent the previous screen started, following the
        // user's path.
        LoginWeChatActivity weChat = Robolectric.buildActivity(LoginWeChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        weChat.findViewById(R.id.text_loginwechat_loginphone).performClick();
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class, shadowOf(weChat).getNextStartedActivity()).setup().get();

        String mobile = newMobile();
        tap(phone, mobile, "", R.id.button_loginphone_getverify);
        // The server records the code it would text to each mobile, so the test reads it from
        // there.
        String code = Screens.waitFor(() -> server.lastSmsCode(mobile), 10_000);
        assertNotNull(code);
        tap(phone, mobile, code, R.id.button_loginphone_login);
        // the screen closes once the local cart has been merged into the server cart
        assertTrue(Screens.waitFor(phone::isFinishing, 10_000));

        assertTrue(weChat.isFinishing());
        assertEquals(mobile, UserSession.getCurrentUser().getMobile_phone());
        assertEquals(UserSession.getCurrentUser().getToken(), PreferenceHelper.getString(main, AppConstants.USER_TOKEN_KEY, ""));
        // Merged rows are removed from the local cart.
        assertEquals(0, localCart().count());
        String cart = post("GetShoppingCartList", "token=" + UserSession.getCurrentUser().getToken());
        // The quantities add up to 2 + 1 = 3, and the second row's attribute id 1022 survives the
        // merge.
        assertTrue(cart, cart.contains("\"real_goods_count\":\"3\"") && cart.contains("\"goodsAttrId\":\"1022\""));
        assertEquals("3", text(main, R.id.text_main_shopcart_num));
        // A new phone user's name is the fixed prefix followed by the mobile from its eighth
        // character on.
        assertTrue(Screens.waitFor(() -> ("用户" + mobile.substring(7)).equals(text(main, R.id.text_user_name)), 10_000));
        main.findViewById(R.id.layout_main_shopcart).performClick();
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tag_shopcart") instanceof ShopcartFragment, 10_000));
    }

    @Test
    public void phoneAndCodeAreCheckedAndTheCountdownEnds() throws Exception {
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        List<String> sent = new ArrayList<>();
        // Records the URL of every queued request, so the check below can prove that the rejected
        // taps sent nothing.
        RequestManager.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request.getUrl());
        });
        int getCode = R.id.button_loginphone_getverify;
        int login = R.id.button_loginphone_login;
        String mobile = newMobile();
        // The cases in order: empty phone, a 7-digit phone, a bad phone with a 6-digit code (the
        // phone is checked first), an empty code, then a 5-digit code.
        assertEquals(phone.getString(R.string.enter_phone_number), tap(phone, "", "", getCode));
        assertEquals(phone.getString(R.string.toast_incorrect_phone), tap(phone, "1234567", "", getCode));
        assertEquals(phone.getString(R.string.toast_incorrect_phone), tap(phone, "12" + mobile.substring(2), "123456", login));
        assertEquals(phone.getString(R.string.enter_verification_code), tap(phone, mobile, "", login));
        assertEquals(phone.getString(R.string.toast_incorrect_verification), tap(phone, mobile, "12345", login));
        // the checks stop each tap before a request goes out
        assertEquals(new ArrayList<>(), sent);
        assertNull(server.lastSmsCode(mobile));

        TextView button = phone.findViewById(getCode);
        tap(phone, mobile, "", getCode);
        assertTrue(Screens.waitFor(() -> !button.isClickable(), 10_000));
        // The label reads 30s or 29s, depending on whether one tick has already passed.
        assertTrue(button.getText().toString(), button.getText().toString().matches("(30|29)s"));
        // 29 s later the countdown is still running; after 2 s more, 31 s in all, the button is
        // reset and clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(phone.getString(R.string.get_verification_code), button.getText().toString());
        assertTrue(button.isClickable());
        // a wrong code of the right length reaches the server, which refuses it
        tap(phone, mobile, server.lastSmsCode(mobile).equals("000000") ? "111111" : "000000", login);
        assertTrue(Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void weChatLoginUploadsTheHeadImageAndMergesLocalCart() throws Exception {
        addLocalCartRow("103", "1031", 1, "39", 50);
        // the WeChat sign-in stand-in's user (AppTest clears these after the test)
        System.setProperty("wechat.openid", "wx" + newMobile());
        System.setProperty("wechat.nickname", "微信用户甲");
        System.setProperty("wechat.sex", "1");
        System.setProperty("wechat.headimgurl", server.uploadUrl() + "/img/wxhead");
        LoginWeChatActivity weChat = Robolectric.buildActivity(LoginWeChatActivity.class).setup().get();
        SliderBanner banner = weChat.findViewById(R.id.banner_loginwechat_header);
        // The login screen's banners load from the server, so the wait is for the adapter to be
        // set.
        assertTrue(Screens.waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null, 10_000));
        assertTrue(((ViewPager) banner.getChildAt(0)).getAdapter().getCount() > 0);

        weChat.findViewById(R.id.button_loginwechat_login).performClick();
        assertTrue(Screens.waitFor(weChat::isFinishing, 10_000));
        assertEquals("微信用户甲", UserSession.getCurrentUser().getName());
        assertEquals(0, localCart().count());
        String user = post("GetUserInfo", "token=" + UserSession.getCurrentUser().getToken());
        // cart_number 1 is the merged local row, and an avatar under /upload/ shows that the head
        // image was stored by the server.
        assertTrue(user, user.contains("\"cart_number\":\"1\"") && user.contains("/upload/"));
        // The regex extracts the avatar_img value from the JSON text, and fetching that URL proves
        // the image can be served.
        String avatar = user.replaceAll(".*\"avatar_img\":\"([^\"]+)\".*", "$1");
        assertTrue(new java.net.URL(avatar).openStream().readAllBytes().length > 0);

        // the same WeChat user again: the existing user is found and no image is uploaded
        UserSession.logout(weChat);
        // The system properties are unchanged, so the same openid logs in again.
        LoginWeChatActivity again = Robolectric.buildActivity(LoginWeChatActivity.class).setup().get();
        again.findViewById(R.id.button_loginwechat_login).performClick();
        assertTrue(Screens.waitFor(again::isFinishing, 10_000));
        assertTrue(UserSession.isLoggedIn());
        // The stored avatar is unchanged, so the existing user was found and no new image was
        // uploaded.
        assertTrue(post("GetUserInfo", "token=" + UserSession.getCurrentUser().getToken()).contains(avatar));
    }

    @Test
    public void weChatLoginStepsThatFailCloseTheDialogAndSaySo() throws Exception {
        System.setProperty("wechat.openid", "wx" + newMobile());
        System.setProperty("wechat.nickname", "微信用户乙");
        System.setProperty("wechat.sex", "2");
        System.setProperty("wechat.headimgurl", server.uploadUrl() + "/upload/none");
        LoginWeChatActivity weChat = Robolectric.buildActivity(LoginWeChatActivity.class).setup().get();
        String network = weChat.getString(R.string.your_network_seems_to_have_been_attacked);
        // the head image can't be had; then the upload token; then nothing can be reached
        List<Predicate<String>> failing = Arrays.asList(url -> false, url -> url.contains("GetUploadToken"), url -> true);
        for (Predicate<String> fails : failing) {
            failRequests(fails);
            // Clears the previous round's toast so it cannot satisfy this round's wait.
            ShadowToast.reset();
            weChat.findViewById(R.id.button_loginwechat_login).performClick();
            assertTrue(Screens.waitFor(() -> network.equals(ShadowToast.getTextOfLatestToast()), 10_000));
            // The progress dialog must be closed on each failure, and the screen must stay open
            // with no session.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(weChat.isFinishing());
            assertFalse(UserSession.isLoggedIn());
        }
    }

    @Test
    public void sessionOutlivesTheProcessUntilLogout() throws Exception {
        String token = login().getToken();
        // Clearing the static cached user by reflection stands in for a new process, so isLoggedIn
        // has to reload the session from preferences.
        Field cached = UserSession.class.getDeclaredField("currentUser");
        cached.setAccessible(true);
        cached.set(null, null);
        assertTrue(UserSession.isLoggedIn());
        assertEquals(token, UserSession.getCurrentUser().getToken());

        UserSession.logout(NestHomeApplication.getAppContext());
        // After logout the cache is cleared again, so the reload finds no saved session.
        cached.set(null, null);
        assertFalse(UserSession.isLoggedIn());
        // Without a session, getCurrentUser still returns a user, and its token is empty.
        assertEquals("", UserSession.getCurrentUser().getToken());
    }
}
