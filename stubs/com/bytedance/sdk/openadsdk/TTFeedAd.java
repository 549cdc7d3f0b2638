/*
 * Stand-in for the Pangle SDK's TTFeedAd, a native ad from a feed load. It adds nothing to
 * TTNativeAd; every native ad the stand-in loads is one.
 */
package com.bytedance.sdk.openadsdk;

import adserver.AdServer;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd(AdServer.Creative creative) {
        super(creative);
    }
}
