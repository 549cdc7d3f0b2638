/*
 * Initializes the MBridge SDK once; a static flag makes later calls with any app id or key return
 * without initializing again.
 */
package app.ad.mobvista;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vimedia.ad.common.SDKManager;

import java.util.Map;

public class SdkInitHelper {
    // true while the SDK still needs to be initialized
    private static boolean needsInit = true;
    public static void init(String appId, String appKey) {
        if(!needsInit){
            return;
        }
        //获取MBridgeSDK
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        //获取MBridgeSDK的初始化配置信息
        Map<String, String> sdkMap = sdk.getMBConfigurationMap(appId, appKey);
        sdk.init(sdkMap, SDKManager.getInstance().getApplication());
        // The flag is cleared only after init returns, so if init throws, a later call tries
        // again.
        needsInit = false;
    }
}
