// Stand-in for the Umeng share SDK, which no registry serves: no platform app is ever opened, so
// there is no result to take in and onActivityResult does nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * The share SDK's entry that takes the results platform apps send back.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
