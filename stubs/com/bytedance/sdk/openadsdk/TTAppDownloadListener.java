// Stand-in for the ByteDance Pangle ad SDK, which no registry serves: the progress callbacks of an
// app download started from an ad. No ad is ever loaded, so none is called.
package com.bytedance.sdk.openadsdk;

/**
 * Receives the state of the app download of a download ad.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
