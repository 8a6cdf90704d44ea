// Stand-in for the UMeng social SDK (com.umeng.socialize), which no registry serves.
// It does not talk to UMeng or WeChat: the WeChat sign-in answers with a stand-in profile read
// from the system properties wechat.openid, wechat.nickname, wechat.sex and wechat.headimgurl,
// and reports a cancel when wechat.openid is not set.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with a platform and reads the signed-in user's profile. Every answer is posted to the
 * main looper, as a real sign-in answers after the platform's screen returns.
 */
public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 1;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Signs in. The data holds the openid; no openid set means the user cancelled.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener, false);
    }

    /**
     * Reads the profile: openid, nickname, sex and headimgurl.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener, true);
    }

    /**
     * No platform screen is opened here, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener,
            boolean withProfile) {
        String openid = System.getProperty("wechat.openid");
        if (openid == null || openid.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(platform, action);
                }
            });
            return;
        }
        final Map<String, String> data = new HashMap<String, String>();
        data.put("openid", openid);
        if (withProfile) {
            data.put("nickname", System.getProperty("wechat.nickname", ""));
            data.put("sex", System.getProperty("wechat.sex", ""));
            data.put("headimgurl", System.getProperty("wechat.headimgurl", ""));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
