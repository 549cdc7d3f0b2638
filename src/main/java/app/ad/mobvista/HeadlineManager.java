/*
 * hasInit lets TTAdSdk.init run at most once per process; a null appId returns without setting it,
 * so a later call with a real id still initialises.
 */
package app.ad.mobvista;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.vimedia.ad.common.SDKManager;

/**
 * Initialises the Pangle SDK once per process for the splash screens.
 */
public class HeadlineManager {
    private static HeadlineManager instance;

    private boolean hasInit = false;

    public static HeadlineManager getInstance() {
        if (instance == null) {
            instance = new HeadlineManager();
        }
        return instance;
    }

    public void initSdk(String appId) {
        if (hasInit || null == appId) {
            return;
        }
        TTAdSdk.init(SDKManager.getInstance().getApplication(), appId);
        hasInit = true;
    }
}
