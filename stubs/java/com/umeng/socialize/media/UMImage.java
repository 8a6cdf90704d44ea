// Stand-in for the UMeng social SDK's share image (com.umeng.socialize.media), which no registry
// serves. It does not talk to UMeng or WeChat.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image attached to a share, given by its url.
 */
public class UMImage {
    public UMImage(Context context, String imageUrl) {
    }
}
