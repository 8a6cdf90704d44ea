/*
 * Robolectric tests of app start and of the main screen. They check that the application has
 * opened its database and set up the image loader, that the start screen leads to MainActivity and
 * then finishes, that the bottom tabs follow taps, a recreate and a tab_index intent, and that two
 * back presses finish the screen. Each test builds its activity with setup(), which runs it
 * through create, start and resume. After each tap or intent the test drains the main looper, so
 * that posted fragment work has run before anything is asserted.
 */
package com.pelvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.ui.activity.AppStartActivity;
import com.pelvonix.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void startOpensDatabaseAndImageLoaderThenLeadsToMainActivity() throws Exception {
        NestHomeApplication app = (NestHomeApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getDatabase().isOpen());
        assertEquals(0, localCart().count());
        assertTrue(ImageLoader.getInstance().isInited());

        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        Intent next = started(start);
        // The intent's target is checked by class name, so the test passes only when the start
        // screen opens MainActivity and no other screen.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // back from the main screen does not return to the start screen
        assertTrue(Screens.waitFor(start::isFinishing, 5_000));
    }

    @Test
    public void tabsSwitchOnTapAndOnTabIndexIntent() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(fragment(main, "tag_home").isVisible());

        main.findViewById(R.id.layout_main_category).performClick();
        // Drains the main looper so the tab switch, including its fragment transaction, has
        // finished before the activity is recreated.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreated (turned, say) on the category tab, the screen stays on it with home hidden
        controller.recreate();
        main = controller.get();
        // recreate() gives the controller a new activity instance, so main is read again and the
        // looper is drained for the restored fragments.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment(main, "tag_category").isVisible());
        assertTrue(fragment(main, "tag_home").isHidden());
        assertTrue(main.findViewById(R.id.image_main_category).isSelected());
        assertFalse(main.findViewById(R.id.image_main_home).isSelected());

        // newIntent hands the intent to the running activity, as onNewIntent does, and does not
        // build a new one; as asserted below, index 4 selects the user tab.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("tab_index", 4));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment(main, "tag_user").isVisible());
        assertTrue(main.findViewById(R.id.text_main_user).isSelected());

        main.findViewById(R.id.layout_main_shopcart).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment(main, "tag_shopcart").isVisible());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both presses come straight after each other, so the second one falls well inside the
        // two-second window named by the test.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * The tag is passed as the assertion message, so a fragment that was never added fails the
     * test with its tag named.
     */
    private static Fragment fragment(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }
}
