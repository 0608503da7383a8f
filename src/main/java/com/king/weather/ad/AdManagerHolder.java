package com.king.weather.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the Pangle ad SDK for an app id and hands out its ad manager. init must run before
 * getInstance is used to create ad loaders.
 */
public class AdManagerHolder {

    public static void init(Context context, String appId) {
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(appId)
                .build());
    }

    public static TTAdManager getInstance() {
        return TTAdSdk.getAdManager();
    }
}
