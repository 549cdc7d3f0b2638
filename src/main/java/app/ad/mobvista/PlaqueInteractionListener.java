/*
 * Reports one interstitial's events to its ADParam and keeps the controller's interstitial maps in
 * step. A successful render stores the ad with a not-shown flag, and a show sets that flag. On
 * dismissal the flag becomes openSuccess or openFail, then the entry is cleared and the
 * interstitial closed.
 */
package app.ad.mobvista;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

class PlaqueInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    final PlaqueLoadListener loadListener;
    final TTNativeExpressAd ad;

    PlaqueInteractionListener(PlaqueLoadListener loadListener, TTNativeExpressAd ad) {
        this.loadListener = loadListener;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(View view, int type) {
        loadListener.param.onClicked();
        Log.i("HeadlineExpress", "Express Plaque clicked");

    }

    @Override
    public void onAdShow(View view, int type) {
        // Recorded before onADShow so that dismissal knows the ad was actually shown.
        loadListener.controller.interstitialShown.put(loadListener.param.getId(), true);
        loadListener.param.onADShow();
        Log.i("HeadlineExpress", "Express Plaque open success");

    }

    @Override
    public void onRenderFail(View view, String msg, int code) {

        loadListener.param.setStatusLoadFail(String.valueOf(code), msg);
        Log.e("HeadlineExpress", "Express Plaque render fail");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.i("HeadlineExpress", "Express Plaque render success");
        loadListener.param.setStatusLoadSuccess();
        loadListener.controller.interstitialAds.put(loadListener.param.getId(), ad);

        loadListener.controller.interstitialShown.put(loadListener.param.getId(), false);
    }

    @Override
    public void onAdDismiss() {
        Log.i("HeadlineExpress", "Express closed");

        // True only if onAdShow ran after a successful render.
        Boolean isShown = loadListener.controller.interstitialShown.get(loadListener.param.getId());
        if (isShown) {
            loadListener.param.openSuccess();

        } else {
            loadListener.param.openFail("", "ad is not show success");
        }
        loadListener.controller.interstitialShown.remove(loadListener.param.getId());

        loadListener.controller.closeInterstial(loadListener.param);

    }

}
