// Stand-in for the UMeng social SDK (com.umeng.socialize), which no registry serves.
// It does not talk to UMeng or WeChat.
package com.umeng.socialize;

/**
 * Takes the WeChat app keys the app registers at start; with nothing to sign in to here, it keeps none.
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
