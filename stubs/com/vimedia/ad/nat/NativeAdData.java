/*
 * Stand-in for the mediation host's NativeAdData: the NativeData an agent builds for one ad
 * request.
 */
package com.vimedia.ad.nat;

import android.content.Context;

import com.vimedia.ad.common.ADParam;

public class NativeAdData extends NativeData {
    /** The context and param are what the agents build it from; this stand-in needs neither. */
    public NativeAdData(Context context, ADParam param) {
    }
}
