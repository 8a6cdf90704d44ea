/*
 * Tries ANDROID_ID first, then the value saved under DEVICE_ID_KEY, and generates a new id only
 * when both are empty. The fallback id therefore stays the same across calls until preferences are
 * cleared.
 */
package com.pelvonix.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceUtils {

    private static final String DEVICE_ID_KEY = "device_id";

    /**
     * 发给服务器的设备token：Settings.Secure.ANDROID_ID；取不到时用首次生成并保存的随机id
     */
    public static String getDeviceToken(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(id)) {
            id = PreferenceHelper.getString(context, DEVICE_ID_KEY, "");
            if (StringUtils.isEmpty(id)) {
                // Removing the dashes leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                PreferenceHelper.putString(context, DEVICE_ID_KEY, id);
            }
        }
        return id;
    }
}
