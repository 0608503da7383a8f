// Stand-in for the Tencent GDT ad SDK, which no registry serves: the banner ad callbacks. Only
// onNoAD is ever called by the stand-in UnifiedBannerView.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/**
 * Receives the events of a banner ad.
 */
public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
