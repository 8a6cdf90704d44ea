/*
 * Base for screens: onCreate registers the activity with AppManager, builds a progress dialog,
 * then runs initViews and initData. Requests added through addRequest are tagged with the activity
 * and cancelled in onDestroy, which also closes the dialog and unregisters the activity.
 */
package com.pelvonix.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppManager;
import com.pelvonix.net.RequestManager;
import com.pelvonix.utils.DialogUtils;
import com.pelvonix.utils.ToastUtils;

/**
 * Activity基类：onCreate中依次调用initViews()（子类在此setContentView）和initData()
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppManager.getInstance().addActivity(this);
        // Built before initViews and initData, so both may call showProgressDialog, which relies
        // on this and has no null check.
        progressDialog = DialogUtils.createProgressDialog(this);
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 加入请求队列，页面销毁时取消
     */
    protected void addRequest(Request<?> request) {
        // The activity itself is the tag, which is what cancelAll(this) in onDestroy matches.
        RequestManager.addToRequestQueue(request, this);
    }

    /**
     * 通用的请求错误处理：关闭进度框并提示网络错误
     */
    protected Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears any spinner started for the request before showing the network-error
                // toast.
                dismissProgressDialog();
                ToastUtils.show(context, getString(R.string.your_network_seems_to_have_been_attacked));
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Cancels this activity's pending requests first, so Volley delivers none of their
        // callbacks to a destroyed activity.
        RequestManager.getRequestQueue().cancelAll(this);
        dismissProgressDialog();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
