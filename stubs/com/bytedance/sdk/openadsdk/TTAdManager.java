// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: hands out ad loaders whose
// loads all answer with "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * The SDK entry that makes ad loaders; obtained from TTAdSdk.
 */
public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
