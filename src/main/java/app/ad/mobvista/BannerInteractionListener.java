/*
 * Relays the ad SDK's interaction callbacks for a native banner to the ADParam held by the owning
 * NativeBannerListener, which it reaches through the BannerRegisterListener that created it.
 */
package app.ad.mobvista;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;

class BannerInteractionListener implements TTNativeAd.AdInteractionListener {
    final BannerRegisterListener registerListener;
    BannerInteractionListener(BannerRegisterListener bannerRegisterListener){
        registerListener= bannerRegisterListener;
    }
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        Log.i("HeadlineNativeAgent", "Native banner clicked 1");
        registerListener.listener.param.onClicked();
    }

    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        Log.i("HeadlineNativeAgent", "Native banner clicked 1");
        registerListener.listener.param.onClicked();
    }

    /**
     * A show counts as both a successful open and an ad show, reported in that order.
     */
    public void onAdShow(TTNativeAd ttNativeAd) {
        Log.i("HeadlineNativeAgent", "Native banner open");
        registerListener.listener.param.openSuccess();
        registerListener.listener.param.onADShow();
    }
}
