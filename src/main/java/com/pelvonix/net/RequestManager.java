package com.pelvonix.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.pelvonix.app.NestHomeApplication;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

/**
 * 应用唯一的Volley请求队列
 */
public class RequestManager {

    private static RequestQueue requestQueue;
    private static Context queueContext;

    /**
     * Built on first use from the application context (a disk cache in its cache dir, a network on
     * HurlStack); a new application context (a new process or host) gets a new queue. The cache is
     * read in at once, so a cached response can be looked up before the first request is served.
     */
    public static synchronized RequestQueue getRequestQueue() {
        Context context = NestHomeApplication.getAppContext();
        if (requestQueue == null || queueContext != context) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            queueContext = context;
            DiskBasedCache cache = new DiskBasedCache(new File(context.getCacheDir(), "volley"));
            cache.initialize();
            requestQueue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * 加入请求队列；tag（一般为发起请求的页面）用于页面销毁时取消请求
     */
    public static void addToRequestQueue(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        getRequestQueue().add(request);
    }

    /**
     * 七牛上传：上传地址默认为七牛自己的；系统属性qiniu.up.url指向另一上传地址
     */
    public static UploadManager newUploadManager() {
        String upUrl = System.getProperty("qiniu.up.url");
        if (upUrl == null) {
            return new UploadManager();
        }
        ServiceAddress address = new ServiceAddress(upUrl);
        return new UploadManager(new Configuration.Builder().zone(new Zone(address, address)).build());
    }
}
