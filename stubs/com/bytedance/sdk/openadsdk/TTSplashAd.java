// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: a loaded splash ad. The
// stand-in TTAdNative never loads one, so nothing implements it.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * A splash ad whose view is shown full screen.
 */
public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    /**
     * Receives the user's interaction with a splash ad.
     */
    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
