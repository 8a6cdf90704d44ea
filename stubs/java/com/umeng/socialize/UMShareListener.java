// Stand-in for the UMeng social SDK (com.umeng.socialize), which no registry serves.
// It does not talk to UMeng or WeChat.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Result of a share.
 */
public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
