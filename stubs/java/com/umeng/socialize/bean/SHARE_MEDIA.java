// Stand-in for the UMeng social SDK (com.umeng.socialize), which no registry serves.
// It does not talk to UMeng or WeChat.
package com.umeng.socialize.bean;

/**
 * The platforms the app signs in with or shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
