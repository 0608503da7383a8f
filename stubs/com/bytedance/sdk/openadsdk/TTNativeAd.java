// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: a loaded native ad whose
// views the app builds itself. The stand-in TTAdNative never loads one, so nothing implements it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The content of a native ad and the hooks for its clicks and app downloads.
 */
public interface TTNativeAd {
    String getTitle();

    String getDescription();

    String getSource();

    TTImage getIcon();

    List<TTImage> getImageList();

    /**
     * 2 and 3 open a page, 4 downloads an app, 5 places a call.
     */
    int getInteractionType();

    void setActivityForDownloadApp(Activity activity);

    void setDownloadListener(TTAppDownloadListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                    List<View> creativeViews, AdInteractionListener listener);

    /**
     * Receives the user's interaction with a native ad.
     */
    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
