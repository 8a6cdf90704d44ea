/*
 * Robolectric tests of the user tab in MainActivity. They cover what the tab shows to a logged-out
 * and to a logged-in user, where each entry leads, the version text on the about screen, and the
 * points, address and customer service entries. The logged-in state (an order, a collected goods
 * item) is set up on the server through the base class helpers before the tab is built, so the tab
 * finds that data when it loads.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pelvonix.model.bean.UserData;
import com.pelvonix.ui._home.IntegralActivity;
import com.pelvonix.ui._shopcart.AddressManagerActivity;
import com.pelvonix.ui._user.AboutUsActivity;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.ui._user.SettingActivity;
import com.pelvonix.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 26, 31 and 35: the account summary on the user tab, about us, points, customer service and addresses. */
public class UserTest extends AppTest {

    /**
     * Each call builds a fresh MainActivity. The tab therefore loads with whatever login and
     * server state hold at that moment, not with the state of an earlier activity.
     */
    private static MainActivity userTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_main_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Robolectric removes and returns the next recorded start, or null when the tap started
        // nothing; in that case the caller's getComponent() throws, which fails the test.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void accountSummaryWhenLoggedInAndEveryItemAsksALoggedOutUserToLogIn() throws Exception {
        MainActivity out = userTab();
        assertEquals(View.VISIBLE, out.findViewById(R.id.button_user_signin).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.text_user_name).getVisibility());
        // Every one of these views, tapped while logged out, has to open LoginWeChatActivity. The
        // resource entry name is used as the assertion message, so a failure names the view that
        // did not lead there.
        int[] items = {R.id.image_user_setting, R.id.image_user_headpic, R.id.button_user_signin, R.id.text_user_allorders,
                R.id.layout_user_paying, R.id.layout_user_inbound, R.id.layout_user_completed, R.id.layout_user_integral,
                R.id.layout_user_coupon, R.id.layout_user_collection, R.id.text_user_address_management, R.id.text_user_address_feedback};
        for (int id : items) {
            assertEquals(out.getResources().getResourceEntryName(id), LoginWeChatActivity.class.getName(), tap(out, id).getComponent().getClassName());
        }

        UserData user = login();
        String token = user.getToken();
        // On the server a new order is unpaid (state 0), which becomes the await_pay count that
        // the paying badge below must show as 1; the address mobile has to be 1 followed by ten
        // digits or the server refuses it.
        placeOrder(token, addAddress(token, "张三", "13900009999", "1"), "103,1031,1"); // AppTest cancels it after the test
        // On the server this call toggles: for a user who has not collected goods 101 it adds it,
        // so the collection count asserted below is 1.
        post("AddGoodsGallery", "token=" + token + "&goodsId=101");
        MainActivity main = userTab();
        // The name appears only once the user data reply has arrived, so the test polls for up to
        // 10 seconds before reading any counts.
        assertTrue(Screens.waitFor(() -> text(main, R.id.text_user_name).length() > 0, 10_000));
        assertEquals(View.GONE, main.findViewById(R.id.button_user_signin).getVisibility());
        assertEquals(user.getName(), text(main, R.id.text_user_name));
        assertEquals("1", text(main, R.id.text_user_paying_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_user_paying_num).getVisibility());
        assertEquals("0", text(main, R.id.text_user_integral_num));
        assertEquals("3", text(main, R.id.text_user_coupon_num));
        assertEquals("1", text(main, R.id.text_user_collection_num));
        Intent profile = tap(main, R.id.image_user_headpic);
        // A user with no avatar gets a server image url ending in .png, and that url is passed on
        // to the profile screen as headimgurl.
        assertTrue(profile.getStringExtra("headimgurl").endsWith(".png"));
        assertEquals(text(main, R.id.text_user_name), profile.getStringExtra("nickname"));
    }

    @Test
    public void aboutUsShowsTheVersionName() throws Exception {
        login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.text_setting_about).performClick();
        // The about screen is built from the intent the settings click recorded, so it gets
        // whatever extras the settings screen put on it.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("V 1.1.0", text(about, R.id.text_aboutus_appversion));
    }

    @Test
    public void pointsCustomerServiceAndAddressesFromTheUserTab() throws Exception {
        String token = login().getToken();
        MainActivity main = userTab();
        // The hotline text comes from the server's consumerHotline, so the test waits for it
        // before tapping the customer service entries.
        assertTrue(Screens.waitFor(() -> text(main, R.id.text_user_customer_service_num).length() > 0, 10_000));

        Intent points = tap(main, R.id.layout_user_integral);
        assertEquals(IntegralActivity.class.getName(), points.getComponent().getClassName());
        // The points page url has to carry the session token, since that page is opened outside
        // the app's own requests.
        assertTrue(points.getStringExtra("url").contains("token=" + token));
        assertEquals(AddressManagerActivity.class.getName(), tap(main, R.id.text_user_address_management).getComponent().getClassName());

        main.findViewById(R.id.layout_user_customer_service).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(call.getWindow().getDecorView(), android.R.id.message).endsWith("400-800-1234"));
        confirm();
        Intent dial = started(main);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        // the number itself asks the same
        main.findViewById(R.id.text_user_customer_service_num).performClick();
        // Tapping the number opens a second dialog: a different object from the first one, and
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() != call && ShadowDialog.getLatestDialog().isShowing());
    }
}
