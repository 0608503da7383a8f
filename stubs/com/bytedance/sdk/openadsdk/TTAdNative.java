// Stand-in for the ByteDance Pangle ad SDK, which no registry serves. No ad is fetched: every load
// answers on the main thread with the listener's onError, so no ad object is ever made.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Loads ads of each kind and reports them to the given listener.
 */
public class TTAdNative {
    private static final int NO_AD_CODE = 20001;
    private static final String NO_AD_MESSAGE = "No ad: the Pangle SDK is not part of this build";

    TTAdNative() {
    }

    /**
     * timeout is the load timeout in milliseconds.
     */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
            }
        });
    }

    public void loadFeedAd(AdSlot adSlot, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
            }
        });
    }

    public void loadBannerAd(AdSlot adSlot, final BannerAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
            }
        });
    }

    /**
     * Receives the result of a splash ad load.
     */
    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    /**
     * Receives the result of a feed ad load.
     */
    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    /**
     * Receives the result of a banner ad load.
     */
    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }
}
