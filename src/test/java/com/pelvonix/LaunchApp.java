/*
 * Launches the app the way the launcher would, by reading the LAUNCHER activity from the manifest,
 * following the start screen's timer to MainActivity and tapping each tab in turn. It prints each
 * tab's visible texts and saves screenshots, and asserts only that each step reached a screen.
 */
package com.pelvonix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvonix.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (the name matches no surefire pattern): the host's part of the start. Starts the stand-in
 * shop server, points the app at it, starts the manifest's LAUNCHER activity, follows its timer to
 * MainActivity, taps each tab, prints the texts on screen and writes target/screenshots/*.png.
 * Run with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity is declared with the LAUNCHER
        // category, which the assertion reports.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no LAUNCHER activity in the manifest", intent);
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity start = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("Launched " + cls.getName() + " (application " + app.getClass().getName() + ")");
        Screens.screenshot(start.getWindow().getDecorView(), "launch");

        // The start screen opens MainActivity after a delay, so the wait polls the next started
        // intent.
        Intent next = Screens.waitFor(() -> shadowOf(start).getNextStartedActivity(), 5_000);
        assertNotNull("the start screen opened nothing", next);
        // MainActivity is built from the intent the start screen sent, so any extras it set are
        // kept.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String[] tabs = {"home", "category", "shopcart", "user"};
        for (String tab : tabs) {
            // Tab views are found by name, layout_main_ plus the tab, so the order of the array is
            // the order they are tapped.
            int id = main.getResources().getIdentifier("layout_main_" + tab, "id", main.getPackageName());
            main.findViewById(id).performClick();
            // Gives each tab 3 s to load its content before dumping and screenshotting.
            Screens.idle(3_000);
            System.out.println("Tab " + tab + ":");
            dump(main.getWindow().getDecorView(), "  ");
            Screens.screenshot(main.getWindow().getDecorView(), "main_" + tab);
        }
        System.out.println("Screenshots in target/screenshots/");
    }

    private static void dump(View v, String indent) {
        // An invisible view is skipped together with its whole subtree; TextViews with text are
        // printed in tree order at one indent level.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent);
            }
        }
    }
}
