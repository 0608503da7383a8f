/*
 * Receives per-write byte counts from the merged range streams and keeps a running total. It
 * forwards progress, the first failure and completion to a DownloadListener, and tolerates a null
 * listener in every callback.
 */
package com.king.common.net.interior;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.king.common.util.FileUtils;

import java.io.File;

public class DownloadObserver implements Observer<Integer> {
    private long totalSize;
    private long downloadedBytes;
    private String filePath;
    private DownloadListener listener;
    /**
     * Makes sure onFailure runs at most once per download.
     */
    private boolean errorReported;

    public DownloadObserver(String filePath, long size, DownloadListener listener) {
        this.filePath = filePath;
        this.listener = listener;
        this.totalSize = size;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if(listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onNext(Integer value) {
        updateProgress(value);
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null && !errorReported) {
            errorReported = true;
            listener.onFailure(e);
        }
    }

    @Override
    public void onComplete() {
        // Runs only after both ranges complete, since a merged stream completes when all its
        // sources do. It reports the size taken from the probe, not the counted bytes.
        File file = FileUtils.getFile(filePath);
        if (listener != null) {
            listener.onSuccess(file, totalSize);
        }
    }

    public void updateProgress(Integer value) {
        // Running sum across both ranges: with a total of 1000, writes of 500 and 300 report 500
        // and then 800.
        downloadedBytes += value;
        if(listener != null) {
            listener.onProgress(totalSize, downloadedBytes);
        }
    }
}
