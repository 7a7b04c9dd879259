/*
 * Part of a stand-in for the Umeng share service (com.umeng.socialize), not a rebuild: the share
 * result listener. This stand-in only ever calls onStart and then onError.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
