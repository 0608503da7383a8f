// Stand-in for the Tencent GDT ad SDK, which no registry serves. An empty view: loadAD answers on
// the main thread with listener.onNoAD and nothing is drawn.
package com.qq.e.ads.banner2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * A banner ad view for one ad position.
 */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Context context, String appId, String posId,
                             UnifiedBannerADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "No ad: the GDT SDK is not part of this build"));
            }
        });
    }
}
