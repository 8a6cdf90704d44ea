package com.pelvonix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

/** Drives the main looper while the app's requests run, and draws screens to PNG. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until value gives non-null (or true), for at most timeoutMs. */
    public static <T> T waitFor(Supplier<T> value, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if ((t != null && !Boolean.FALSE.equals(t)) || System.currentTimeMillis() > deadline) {
                return t;
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for ms, so that requests in flight are answered and delivered. */
    public static void idle(long ms) throws InterruptedException {
        waitFor(() -> null, ms);
    }

    /** Draws view into target/screenshots/NAME.png. */
    public static void screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
