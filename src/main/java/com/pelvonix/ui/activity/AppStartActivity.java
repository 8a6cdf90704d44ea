package com.pelvonix.ui.activity;

import android.content.Intent;

import com.pelvonix.R;
import com.pelvonix.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AppStartActivity extends BaseActivity {

    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_appstart);
    }

    @Override
    protected void initData() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
                startActivity(intent);
                // The start screen is done once the main screen opens, so back does not return
                // to it; finishing also cancels the timer in onDestroy.
                finish();
            }
        };
        // Runs once, 1000 ms later, on the timer's own thread rather than the UI thread.
        timer.schedule(timerTask, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling discards the pending task, so leaving within the first second never opens
            // the main screen.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
    }
}
