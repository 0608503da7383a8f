// Stand-in for the Tencent GDT ad SDK, which no registry serves. No ad is fetched or shown:
// creating a SplashAD answers on the main thread with listener.onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * A splash ad that starts its fetch when created and reports the result to its listener.
 */
public class SplashAD {

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId,
                    String posId, final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "No ad: the GDT SDK is not part of this build"));
            }
        });
    }
}
