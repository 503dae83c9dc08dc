package com.nostra13.iuniversalimageloader.core;

/**
 * Told on the UI thread when a displayImage call starts, fails or completes.
 */
public interface ImageLoadingListener {
    void onLoadingStarted();

    void onLoadingFailed();

    void onLoadingComplete();
}
