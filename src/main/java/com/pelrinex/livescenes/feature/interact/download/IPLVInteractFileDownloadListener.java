/*
 * Receives the result of one file download: onSuccess carries nothing, and onFailed carries a
 * readable message and the Throwable behind the failure.
 */
package com.pelrinex.livescenes.feature.interact.download;

/**
 * The outcome of PLVInteractFileDownloadManager.requestDownLoadFile, on the main thread.
 */
public interface IPLVInteractFileDownloadListener {
    void onSuccess();

    void onFailed(String message, Throwable throwable);
}
