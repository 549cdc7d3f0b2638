/*
 * Loads and shows full-screen video ads of the TTAdSdk library as interstitials, caching one ad
 * per ADParam id. loadVideo must come first: it requests an ad, reports progress to the param and
 * stores the loaded ad under the param's id. showVideo later looks that id up, attaches listeners
 * and plays the ad, and the close callback reports success and drops the entry.
 */
package app.ad.mobvista;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.utils.DeviceUtil;
import com.vimedia.core.common.utils.Size;

public class HeadlinePlaqueVideo  {
    /**
     * Keyed by ADParam id. A second load for the same id replaces the earlier ad, and onAdClose
     * removes the entry, so each cached ad is shown once.
     */
    private SparseArray<TTFullScreenVideoAd> adCache = new SparseArray<TTFullScreenVideoAd>();

    private int screenWidth;
    private int screenHeight;
    /**
     * 加载新PlaqueVideo广告，需要主动调用做缓存
     */
    public void loadVideo(final ADParam adParam) {
        // The screen size is refreshed on each load and passed as the accepted image size.
        measureScreen(SDKManager.getInstance().getCurrentActivity());
        Log.i("HeadlinePlaqueVideo", "NativeInterstitial    adParam.getId:" + adParam.getId());
        // A vertical or a horizontal video, chosen from the application's current configuration.
        int orientation = TTAdConstant.VERTICAL;
        Configuration config =  SDKManager.getInstance().getApplication().getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = TTAdConstant.HORIZONTAL;
        }
        // Asks for up to two ads; the load callback below receives a single ad and caches it.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adParam.getCode()).setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(screenWidth, screenHeight).setExpressViewAcceptedSize(500, 500)
                .setRewardAmount(3)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(orientation)
                .build();
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("HeadlinePlaqueVideo", "errorCode" + code + "loadVideo : onError" + message);
                // The numeric error code reaches the param as a string, together with the SDK's
                // message.
                adParam.setStatusLoadFail(String.valueOf(code), message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Data arrival and caching are separate steps. onDataLoaded and the cache entry
                // come first, and setStatusLoadSuccess follows only when the SDK reports the video
                // cached.
                adParam.onDataLoaded();
                Log.e("HeadlinePlaqueVideo", "loadVideo : onIsReady");
                adCache.put(adParam.getId(), ad);
            }

            @Override
            public void onFullScreenVideoCached() {
                adParam.setStatusLoadSuccess();
            }
        });
    }

    /**
     * 显示加载好的广告
     *
     * @param adContainer the ad container
     */
    public void showVideo(final ADParam adParam, final ADContainer adContainer) {
        // Nothing is shown and nothing is reported to the param when no ad is cached for this id
        // or when there is no activity to show it in.
        TTFullScreenVideoAd ttAd = adCache.get(adParam.getId());
        if (ttAd != null) {
            if (adContainer != null && adContainer.getActivity() != null) {
                ttAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adParam.onADShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // A tap on the download bar shows a short toast and reports the click.
                        Toast.makeText(SDKManager.getInstance().getApplication(), "开始下载...", Toast.LENGTH_SHORT).show();
                        adParam.onClicked();
                    }

                    @Override
                    public void onAdClose() {
                        Log.e("HeadlinePlaqueVideo", "onAdClose");
                        // Closing counts as a successful open whether the video was watched or
                        // skipped. The cache entry is removed so the same ad is not shown twice.
                        adParam.openSuccess();
                        adParam.setStatusClosed();
                        adCache.remove(adParam.getId());
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.e("HeadlinePlaqueVideo", "onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("HeadlinePlaqueVideo", "onSkippedVideo");
                    }
                });
                ttAd.showFullScreenVideoAd(adContainer.getActivity());
            } else {
                Log.d("HeadlinePlaqueVideo", "adContainer is null or activity is null");
            }

        } else {
            Log.d("HeadlinePlaqueVideo", "openPlaqueVideo : TTFullScreenVideoAd == null  请先加载广告");
        }

    }

    public void reset(ADParam param) {

    }

    /**
     * The size is taken from the application's display through DeviceUtil.
     */
    public void measureScreen(Activity activity) {
        Size displaySize = DeviceUtil.getDisplaySize(SDKManager.getInstance()
                .getApplication());
        screenWidth = displaySize.getWidth();
        screenHeight = displaySize.getHeight();
    }
}
