/*
 * Initializes the ad SDK once per process with an app id and sets process-wide SDK and HTTP
 * options.
 */
package ad.gdt.agent;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTADManager;
import com.vimedia.ad.common.SDKManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class GdtSdkInitializer {
    /**
     * Static, so it guards a single initialization for the whole process.
     */
    private static boolean hasInit = false;

    public static void initSdk(String appId)
    {
        // A null id returns without setting hasInit, so a later call with a real id still
        // initializes.
        if (hasInit || null == appId)
        {
            return;
        }

        GDTADManager.getInstance().initWith(SDKManager.getInstance().getApplication(), appId);
        // 设置cp的进程情况
        MultiProcessFlag.setMultiProcess(true);

        // 全局设置http的hostname验证方式
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(
                SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        hasInit = true;
    }
}
