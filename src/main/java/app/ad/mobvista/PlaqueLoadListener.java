/*
 * Handles the result of loadInterstitial: errors and empty results become load failures; otherwise
 * the first ad gets a PlaqueInteractionListener and is rendered, which leaves reporting load
 * success to the render callback.
 */
package app.ad.mobvista;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.vimedia.ad.common.ADParam;

import java.util.List;

class PlaqueLoadListener implements TTAdNative.NativeExpressAdListener {
    final HeadlineAdController controller;
    final ADParam param;

    PlaqueLoadListener(HeadlineAdController controller, ADParam param) {
        this.controller = controller;
        this.param = param;
    }

    @Override
    public void onError(int code, String msg) {
        Log.e("HeadlineExpress", "Plaque load failed.errorCode=" + code + ",Msg=" + msg);
        param.setStatusLoadFail(String.valueOf(code), msg);

    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

        // Reported before the empty check, so it fires for empty results too.
        param.onDataLoaded();

        if (ads == null || ads.size() <= 0 || ads.get(0) == null) {
            param.setStatusLoadFail("", "Data is null");
            return;
        }

        TTNativeExpressAd ad = ads.get(0);
        Log.i("HeadlineExpress", "Express Plaque load success");

        ad.setExpressInteractionListener(new PlaqueInteractionListener(this, ad));

        //执行渲染操作
        ad.render();
    }
}
