/*
 * Stand-in for the Pangle SDK's TTAdSdk, the SDK's entry point. init only records the app id; the
 * ad manager it hands out makes TTAdNative loaders that are filled from AdServer.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    /** The app id of the last init call, or null before any. */
    private static String appId;

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, String appId) {
        TTAdSdk.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
