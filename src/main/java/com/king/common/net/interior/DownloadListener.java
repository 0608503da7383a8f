/*
 * Download callbacks: onStart and onProgress default to no-ops, while success and failure must be
 * implemented.
 */
package com.king.common.net.interior;

import java.io.File;

public abstract class DownloadListener {
    public void onStart(){
    }
    public void onProgress(long total, long value){}
    public abstract void onSuccess(File file, long size);
    public abstract void onFailure(Throwable throwable);
}
