/*
 * Base for support fragments: onCreateView inflates getLayoutId(), keeps the root view, then runs
 * initViews and initData before returning it. Requests from addRequest are tagged with the
 * fragment and cancelled in onDestroy.
 */
package com.pelvonix.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.net.RequestManager;
import com.pelvonix.utils.ToastUtils;

/**
 * Fragment基类：onCreateView中加载getLayoutId()的布局，再依次调用initViews()和initData()
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; rootView is set before initViews so findViewById already works there.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        initData();
        return rootView;
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 在本页布局中查找控件
     */
    protected View findViewById(int id) {
        // Valid only from onCreateView onward; before that rootView is null and this throws
        // NullPointerException.
        return rootView.findViewById(id);
    }

    /**
     * 加入请求队列，页面销毁时取消
     */
    protected void addRequest(Request<?> request) {
        RequestManager.addToRequestQueue(request, this);
    }

    /**
     * 通用的请求错误处理：提示网络错误
     */
    protected Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A response can arrive after the fragment is detached, when getActivity() is null
                // and getString() would throw IllegalStateException, so the toast is skipped in
                // that case.
                if (getActivity() != null) {
                    ToastUtils.show(getActivity(), getString(R.string.your_network_seems_to_have_been_attacked));
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Same tag as addRequest, so every request this fragment queued is dropped.
        RequestManager.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
