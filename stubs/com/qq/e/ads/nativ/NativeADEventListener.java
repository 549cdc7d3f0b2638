/*
 * Stand-in for the GDT SDK's NativeADEventListener: what a bound NativeUnifiedADData reports.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);
}
