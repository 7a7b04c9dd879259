/*
 * Part of a stand-in for the Umeng share service (com.umeng.socialize), not a rebuild: no client
 * app ever returns a share result here, so onActivityResult does nothing.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Does nothing here, while Umeng passes the client app's result on to the share listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
