/*
 * Stand-in for the GDT SDK's SplashADListener: what a SplashAD reports.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADClicked();

    void onADDismissed();

    void onADExposure();

    /** expireTimestamp: wall-clock time in ms until which the fetched ad may be shown. */
    void onADLoaded(long expireTimestamp);

    void onADPresent();

    void onADTick(long millisUntilFinished);

    void onNoAD(AdError error);
}
