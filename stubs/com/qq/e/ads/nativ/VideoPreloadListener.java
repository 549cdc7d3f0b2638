/*
 * Stand-in for the GDT SDK's VideoPreloadListener: the result of NativeUnifiedADData.preloadVideo.
 */
package com.qq.e.ads.nativ;

public interface VideoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int errorCode, String errorMsg);
}
