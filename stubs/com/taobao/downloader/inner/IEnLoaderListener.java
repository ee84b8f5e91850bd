// Stands in for the file downloader's listener (com.taobao.downloader.inner.IEnLoaderListener).
package com.taobao.downloader.inner;

/** Hears how one download goes; called on the download's own thread. */
public interface IEnLoaderListener {

    void onStart();

    void onPaused(boolean b);

    /** Bytes written so far out of total (the response's length); sent only when the length is known. */
    void onProgress(long finished, long total);

    void onCanceled();

    /** The file is complete at cachePath; elapsed is in milliseconds. */
    void onCompleted(boolean fromCache, long elapsed, String cachePath);

    /** code is the HTTP status for a failed response, -1 for an I/O failure. */
    void onError(int code, String msg);
}
