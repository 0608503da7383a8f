// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: a loaded banner ad. The
// stand-in TTAdNative never loads one, so nothing implements it.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * A banner ad whose view rotates its creatives.
 */
public interface TTBannerAd {
    View getBannerView();

    /**
     * intervalTime is in milliseconds.
     */
    void setSlideIntervalTime(int intervalTime);

    void setBannerInteractionListener(AdInteractionListener listener);

    void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback);

    /**
     * Receives the user's interaction with a banner ad.
     */
    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
