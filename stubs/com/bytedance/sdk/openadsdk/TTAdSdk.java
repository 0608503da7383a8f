// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: init sets nothing up and
// returns the one ad manager, whose loaders answer every request with "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Starts the SDK and gives access to its ad manager.
 */
public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        return AD_MANAGER;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
