// Stand-in for the Tencent GDT ad SDK, which no registry serves: the splash ad callbacks. Only
// onNoAD is ever called by the stand-in SplashAD.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Receives the events of a splash ad.
 */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
