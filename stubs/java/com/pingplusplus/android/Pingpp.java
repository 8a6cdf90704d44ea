// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no registry serves.
// It does not talk to Ping++ or to any payment channel: every payment answers unpaid ("fail").
// Only a test may make it answer otherwise, through setTestResult.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Starts a payment for a charge and hands the result back to the calling activity's
 * onActivityResult with REQUEST_CODE_PAYMENT, RESULT_OK and the extras "pay_result",
 * "error_msg" and "extra_msg".
 */
public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;

    private static final String RESULT_FAIL = "fail";

    private static String testResult;

    /**
     * Test only: the pay_result the next payments answer with ("success", "fail", "cancel",
     * "invalid"); null goes back to the unpaid answer.
     */
    public static void setTestResult(String payResult) {
        testResult = payResult;
    }

    /**
     * The charge is not sent anywhere. The result is posted to the main looper, so it arrives
     * after the caller's current work, as it would when the payment screen closes.
     */
    public static void createPayment(final Activity activity, String charge) {
        final String payResult = testResult != null ? testResult : RESULT_FAIL;
        final Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", RESULT_FAIL.equals(payResult) ? "no payment service" : "");
        data.putExtra("extra_msg", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, data);
            }
        });
    }

    private static void deliverResult(Activity activity, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
        } catch (InvocationTargetException e) {
            // A fault in the activity's own handler is thrown as it is.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot hand the payment result to " + activity, e);
        }
    }
}
