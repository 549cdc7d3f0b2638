/*
 * Forwards SDK events for a shown banner to its ad param. Exposure reports onADShow, a click
 * reports onClicked, and an error reports openFail with the numeric code as a string; status
 * changes are only logged.
 */
package ad.gdt.agent;

import android.util.Log;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

class BannerEventListener implements NativeADEventListener {
    final BannerLoadListener loader;

    BannerEventListener(BannerLoadListener loader) {
        this.loader = loader;
    }

    @Override
    public void onADExposed() {
        Log.i(loader.agent.logTag, "renderer banner open success");
        loader.param.onADShow();
    }

    @Override
    public void onADClicked() {
        loader.param.onClicked();
        Log.i(loader.agent.logTag, "renderer banner click");
    }

    @Override
    public void onADError(AdError adError) {
        Log.e(loader.agent.logTag, "Banner open Error. errorCode:" + adError.getErrorCode() + ",  errorMsg:" + adError.getErrorMsg());
        loader.param.openFail("" + adError.getErrorCode(), adError.getErrorMsg());
    }

    public void onADStatusChanged() {
        Log.d(loader.agent.logTag, "banner onADStatusChanged: ");
    }

}
