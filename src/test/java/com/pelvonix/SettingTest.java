/*
 * Tests the settings screen and the profile screen under Robolectric against the test server. The
 * settings tests cover the cache size and clearing it, WeChat and phone binding, and sign-out
 * along with how MainActivity reacts to the result. Phone binding reads the SMS code the server
 * recorded, using lastSmsCode. The profile test sends the camera path and the album path through a
 * 300 by 300 crop in the cache dir, checks that a failed upload keeps the screen open, and checks
 * that a save trims the nickname and uploads the crop byte for byte. The wechat.openid and
 * qiniu.up.url system properties choose the sign-in user and the upload host.
 */
package com.pelvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.UserInfo;
import com.pelvonix.server.ShopServer;
import com.pelvonix.ui._user.BoundPhoneActivity;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.ui._user.SettingActivity;
import com.pelvonix.ui._user.UpdatePhoneActivity;
import com.pelvonix.ui._user.UserInfoActivity;
import com.pelvonix.ui.activity.MainActivity;
import com.pelvonix.utils.PathUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

/** Jobs 29 and 30: settings (cache, bindings, sign out) and the profile (picture cropped and uploaded, nickname). */
@ConscryptMode(ConscryptMode.Mode.OFF) // the Qiniu SDK's okhttp 3.2 reads the JDK's trust manager, not Conscrypt's
public class SettingTest extends AppTest {

    private static byte[] picture() throws Exception {
        // Fetches photo.png from the test server's upload host. It is the source picture for both
        // the camera and the album paths.
        try (InputStream in = new URL(TestServer.start().uploadUrl() + "/img/photo.png").openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void settingsShowBindingsClearCacheBindWeChatAndSignOut() throws Exception {
        String token = login().getToken();
        // One cart row makes the cart badge read 1, and sign-out must hide it.
        addToCart(token, "104,1041,1");
        File junk = new File(PathUtils.getCachePath(), "junk.bin");
        // 2048 zero bytes in the cache make the size read 2KB.
        Files.write(junk.toPath(), new byte[2048]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_main_user).performClick();
        assertTrue(Screens.waitFor(() -> "1".equals(text(main, R.id.text_main_shopcart_num)), 10_000));
        main.findViewById(R.id.image_user_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The screen is built from the intent MainActivity started, so its result can be handed
        // back to main at the end.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        Screens.waitFor(() -> settings.getString(R.string.bound_replacing).equals(text(settings, R.id.text_setting_boundphone)), 10_000);
        assertEquals(settings.getString(R.string.bound_replacing), text(settings, R.id.text_setting_boundphone));
        assertEquals(settings.getString(R.string.unbound), text(settings, R.id.text_setting_boundwechat));
        assertEquals("2KB", text(settings, R.id.text_setting_clear_cache));

        settings.findViewById(R.id.layout_setting_clear_cache).performClick();
        confirm();
        // An empty cache reads 0MB.
        assertEquals("0MB", text(settings, R.id.text_setting_clear_cache));
        assertFalse(junk.exists());

        // the WeChat sign-in stand-in's user (AppTest clears it after the test)
        System.setProperty("wechat.openid", "wx" + newMobile());
        // Binding runs WeChat sign-in for the openid set just above. The row then reads bound, and
        // the server's settings report is_BindWeiXin true.
        settings.findViewById(R.id.layout_setting_boundwechat).performClick();
        Screens.waitFor(() -> settings.getString(R.string.bounds).equals(text(settings, R.id.text_setting_boundwechat)), 10_000);
        assertEquals(settings.getString(R.string.bounds), text(settings, R.id.text_setting_boundwechat));
        assertTrue(post("GetSettingInfo", "token=" + token).contains("\"is_BindWeiXin\":true"));

        settings.findViewById(R.id.button_setting_signout).performClick();
        confirm();
        assertTrue(settings.isFinishing());
        // The local session is cleared at once. The server-side session is polled below.
        assertFalse(UserSession.isLoggedIn());
        // the server ends the session when the sign-out request lands
        assertTrue(Screens.waitFor(() -> post("GetUserInfo", "token=" + token).contains("\"status\":\"false\""), 10_000));
        assertEquals(LoginWeChatActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.text_main_shopcart_num).getVisibility());
        // Handing the settings result code back to main, as happens when it finishes, switches the
        // user tab to the sign-in button and hides the name.
        shadowOf(main).receiveResult(open, shadowOf(settings).getResultCode(), null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_user_signin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.text_user_name).getVisibility());
    }

    @Test
    public void bindPhoneThenChangeIt() throws Exception {
        ShopServer server = TestServer.start();
        // A new WeChat user has no phone yet. Saving it in UserSession signs the app in as that
        // user.
        UserInfo weChatUser = new Gson().fromJson(post("WeiXinLogin", "openid=wx" + newMobile() + "&nickname=a&sex=1&headimgurl="), UserInfo.class);
        UserSession.saveUser(NestHomeApplication.getAppContext(), weChatUser.getData());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> settings.getString(R.string.bounds).equals(text(settings, R.id.text_setting_boundwechat)), 10_000));
        assertEquals(settings.getString(R.string.unbound), text(settings, R.id.text_setting_boundphone));

        settings.findViewById(R.id.layout_setting_boundphone).performClick();
        // Binding is started for a result, which is handed back to settings by hand below.
        ShadowActivity.IntentForResult bind = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(BoundPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        BoundPhoneActivity bound = Robolectric.buildActivity(BoundPhoneActivity.class, bind.intent).setup().get();
        String mobile = newMobile();
        ((TextView) bound.findViewById(R.id.edit_boundphone_phone)).setText(mobile);
        bound.findViewById(R.id.button_boundphone_verification).performClick();
        // waitFor returns the code once the server has recorded one, so a non-null result shows
        // the SMS request arrived.
        assertNotNull(Screens.waitFor(() -> server.lastSmsCode(mobile), 10_000));
        ((TextView) bound.findViewById(R.id.edit_boundphone_verification)).setText(server.lastSmsCode(mobile));
        bound.findViewById(R.id.text_boundphone_bound).performClick();
        assertTrue(Screens.waitFor(bound::isFinishing, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(bound).getResultCode());
        assertEquals(mobile, UserSession.getCurrentUser().getMobile_phone());
        // With the result delivered, the row reads bound, and the next click opens
        // UpdatePhoneActivity with a plain start.
        shadowOf(settings).receiveResult(bind.intent, shadowOf(bound).getResultCode(), shadowOf(bound).getResultIntent());
        assertEquals(settings.getString(R.string.bound_replacing), text(settings, R.id.text_setting_boundphone));

        settings.findViewById(R.id.layout_setting_boundphone).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdatePhoneActivity.class.getName(), change.getComponent().getClassName());
        UpdatePhoneActivity update = Robolectric.buildActivity(UpdatePhoneActivity.class, change).setup().get();
        assertEquals(update.getString(R.string.current_phone_numbers) + mobile, text(update, R.id.text_updatephone_current));
        String next = newMobile();
        ((TextView) update.findViewById(R.id.edit_updatephone_phone)).setText(next);
        update.findViewById(R.id.button_updatephone_verification).performClick();
        assertNotNull(Screens.waitFor(() -> server.lastSmsCode(next), 10_000));
        ((TextView) update.findViewById(R.id.edit_updatephone_verification)).setText(server.lastSmsCode(next));
        update.findViewById(R.id.button_updatephone_update).performClick();
        assertTrue(Screens.waitFor(update::isFinishing, 10_000));
        assertEquals(next, UserSession.getCurrentUser().getMobile_phone());
        // The server's user record holds the new phone as well as the local session.
        assertTrue(post("GetUserInfo", "token=" + weChatUser.getData().getToken()).contains("\"mobile_phone\":\"" + next + "\""));
    }

    private static ShadowActivity.IntentForResult pick(UserInfoActivity profile, int source) {
        // The head picture opens a list dialog. Item source is picked from it, with 0 as the album
        // and 1 as the camera in these tests, and the intent started for a result is returned.
        profile.findViewById(R.id.layout_userinfo_headpic).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(source);
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    @Test
    public void profilePictureIsCroppedAndUploadedAndNicknameChanged() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_main_user).performClick();
        assertTrue(Screens.waitFor(() -> text(main, R.id.text_user_name).length() > 0, 10_000));
        main.findViewById(R.id.image_user_headpic).performClick();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(text(main, R.id.text_user_name), text(profile, R.id.edit_userinfo_nickname));
        // Both picture paths must write the cropped result here.
        File cropped = new File(profile.getCacheDir(), "crop/crop.png");

        ShadowActivity.IntentForResult camera = pick(profile, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content uri for crop/camera.jpg, which is why the picture is
        // written to that file under the cache dir.
        assertEquals("content://com.pelvonix.fileprovider/crop/camera.jpg", output.toString());
        // the camera app writes its picture where that uri points
        Files.write(new File(profile.getCacheDir(), "crop/camera.jpg").toPath(), picture());
        // The result carries no data, so the screen reads the file at the uri it handed out and
        // crops it to 300 wide.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(300, BitmapFactory.decodeFile(cropped.getPath()).getWidth());

        ShadowActivity.IntentForResult album = pick(profile, 0);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picked = new File(profile.getFilesDir(), "picked.png");
        Files.write(picked.toPath(), picture());
        // The old crop is deleted, so the check below proves the album path wrote a new one.
        cropped.delete();
        // The album answer carries a file uri to the picked picture as its data.
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(300, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());

        // with the upload host out of reach the screen stays and says so
        int closed;
        // Binding port 0 takes a free port. Closing the socket leaves nothing listening there, so
        // an upload to it cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("qiniu.up.url", "http://127.0.0.1:" + closed);
        try {
            profile.findViewById(R.id.text_userinfo_save).performClick();
            String network = profile.getString(R.string.your_network_seems_to_have_been_attacked);
            // The longer timeout allows for the failed connection attempt before the toast
            // appears.
            assertTrue(Screens.waitFor(() -> network.equals(ShadowToast.getTextOfLatestToast()), 20_000));
            assertFalse(profile.isFinishing());
        } finally {
            // The real upload url is restored in finally, so the save below and later tests upload
            // normally.
            System.setProperty("qiniu.up.url", TestServer.start().uploadUrl());
        }

        ((TextView) profile.findViewById(R.id.edit_userinfo_nickname)).setText("新昵称 ");
        // The nickname has a trailing space, and the saved name must be trimmed.
        profile.findViewById(R.id.text_userinfo_save).performClick();
        assertTrue(Screens.waitFor(profile::isFinishing, 10_000));
        assertEquals("新昵称", UserSession.getCurrentUser().getName());
        // Main's user tab picks up the new name after the profile finishes.
        assertTrue(Screens.waitFor(() -> "新昵称".equals(text(main, R.id.text_user_name)), 10_000));
        String user = post("GetUserInfo", "token=" + UserSession.getCurrentUser().getToken());
        // avatar_img is pulled from the raw JSON with a regex and downloaded. Its bytes must equal
        // the cropped file, which shows the crop was uploaded unchanged.
        try (InputStream in = new URL(user.replaceAll(".*\"avatar_img\":\"([^\"]+)\".*", "$1")).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
    }
}
