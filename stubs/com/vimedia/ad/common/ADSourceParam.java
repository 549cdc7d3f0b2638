/*
 * Stand-in for the mediation host's ADSourceParam: the app id and app key the host holds for one
 * ad network.
 */
package com.vimedia.ad.common;

public class ADSourceParam {
    private final String appId;
    private final String appKey;

    public ADSourceParam(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
