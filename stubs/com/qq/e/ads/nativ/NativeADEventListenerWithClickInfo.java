/*
 * Stand-in for the GDT SDK's NativeADEventListenerWithClickInfo: what a bound NativeUnifiedADData
 * reports, with the view that was tapped. The stand-in's app status never changes, so
 * onADStatusChanged is never called.
 */
package com.qq.e.ads.nativ;

import android.view.View;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListenerWithClickInfo {
    void onADExposed();

    void onADClicked(View view);

    void onADError(AdError error);

    void onADStatusChanged();
}
