/*
 * Shows the TTAdSdk library's own splash ad inside an inflated layout. openSplash shows a
 * placeholder splash view, sets up the SDK and requests an ad for the current activity.
 * openSplashWithAd instead shows an ad that is already loaded, in a given container, with an
 * ADParam attached. Both paths reach bindSplashAd, which puts the SDK's view into splashContainer
 * and routes its callbacks. Errors, time-outs, skips and time-overs all go through closeSplash,
 * which removes the layout and settles the param; while adParam is null, events go to
 * ADParam.splashTrack under adId instead.
 */
package app.ad.mobvista;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.utils.HandlerUtil;
import com.vimedia.core.kinetic.config.ConfigVigame;
import com.vimedia.mediation.ad.headline.R;

public class HeadlineSplash {

    private static HeadlineSplash instance;
    /**
     * Child of rootLayout that holds the placeholder first and the SDK's splash view later.
     */
    private FrameLayout splashContainer;
    /**
     * Set only by openSplashWithAd and cleared in closeSplash.
     */
    private ADParam adParam = null;
    private RelativeLayout rootLayout = null;
    public boolean splashOpen = false;
    private String adId = "";
    /**
     * True from the SDK's onAdShow until the splash ends; closeSplash reports openSuccess only
     * while it is still true.
     */
    private boolean adShown = false;

    public HeadlineSplash() {
        instance = this;
    }

    private void bindSplashAd(TTSplashAd ttSplashAd) {
        // The layout may already be gone when a late load result arrives, and a null ad is treated
        // as a failed load; in both cases the splash just closes.
        if (ttSplashAd == null || rootLayout == null) {
            closeSplash();
            return;
        }
        //获取SplashView
        View view = ttSplashAd.getSplashView();
        // Removing the children drops the placeholder that openSplash added before the ad view
        // goes in.
        splashContainer.removeAllViews();
        //把SplashView 添加到ViewGroup中
        splashContainer.addView(view);

        //设置SplashView的交互监听器
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("HeadlineSplash","onAdClicked");
                if (adParam != null) {
                    adParam.onClicked();
                }else {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED, adId);
                }

            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("HeadlineSplash","onAdShow");
                adShown = true;
                if (adParam != null) {
                    adParam.onADShow();
                }else {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW, adId);
                }
            }

            // A skip and a time-out both count as a successful open, reported here and so not
            // again by closeSplash.
            @Override
            public void onAdSkip() {
                Log.i("HeadlineSplash","onAdSkip");
                if (adParam != null) {
                    adParam.openSuccess();
                }
                adShown = false;
                closeSplash();
            }

            @Override
            public void onAdTimeOver() {
                Log.i("HeadlineSplash","onAdTimeOver");
                if (adParam != null) {
                    adParam.openSuccess();
                }
                adShown = false;
                closeSplash();
            }
        });
    }

    public static HeadlineSplash getInstance() {
        if (instance == null){
            instance = new HeadlineSplash();
        }
        return instance;
    }
    /**
     * Orientation is read from the activity. Landscape asks for 1920x1080 horizontal; any other
     * orientation asks for 1080x1920 vertical.
     */
    private void requestSplashAd(String codeId,Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        AdSlot.Builder builder = new AdSlot.Builder()
                 .setCodeId(codeId)
                .setSupportDeepLink(true);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横版
            builder.setImageAcceptedSize(1920, 1080); //推荐使用的广告尺寸,仅供参考
            builder.setOrientation(TTAdConstant.ORIENTATION_HORIZONTAL);
        } else {
            //竖版
            builder.setImageAcceptedSize(1080, 1920); //推荐使用的广告尺寸,仅供参考
            builder.setOrientation(TTAdConstant.ORIENTATION_VERTICAL);
        }
        AdSlot adSlot = builder.build();

        Log.i("HeadlineSplash","开始请求开屏广告");
        // 5000 is passed as the request's time-out, and onTimeout closes the splash in the same
        // way as an error.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Log.i("HeadlineSplash","message=" + message + ",code=" + code);
                // LOADFAIL is tracked only on the openSplash path, because no param is attached
                // there.
                if (adParam == null) {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, adId);
                }
                closeSplash();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.i("HeadlineSplash","开屏广告请求成功");
                if(adParam == null) {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADDATA, adId);
                }
                // LOADDATA is tracked before binding, and bindSplashAd closes the splash itself if
                // the layout is already gone.
                bindSplashAd(ad);
            }

            @MainThread
            @Override
            public void onTimeout() {
                if(adParam == null) {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, adId);
                }
                Log.i("HeadlineSplash","开屏广告加载超时");
                closeSplash();
            }
        }, 5000);
    }

    /**
     * A splash that is still attached is torn down first and its param closed without a result;
     * then the new param takes over.
     */
    void openSplashWithAd(ADContainer adContainer,TTSplashAd ttSplashAd, ADParam param) {
        if (rootLayout != null) {
            ViewGroup vParent = (ViewGroup) rootLayout.getParent();
            if (vParent != null) {
                vParent.removeView(rootLayout);
            }
            rootLayout = null;
            if (adParam != null) {
                adParam.setStatusClosed();
            }
        }
        splashOpen = true;
        Log.i("HeadlineSplash","openSplash - ad&param");
        this.adParam = param;
        adShown = false;
        // Inflated with the application context and handed to the given container rather than to
        // the shared splash layer.
        rootLayout = (RelativeLayout) View.inflate(SDKManager.getInstance().getApplication(), R.layout.activity_splash_headline, null);
        adContainer.addADView(rootLayout, "splash");

        splashContainer = rootLayout.findViewById(R.id.splash_container);
        bindSplashAd(ttSplashAd);
    }

    public void openSplash(String spaceId, String appId, String appKey) {
        Log.i("HeadlineSplash","openSplash - id = " + spaceId + " appId = " + appId + "  appKey = " + appKey);
        // adId is kept for the tracker calls made while no param is attached.
        this.adId = spaceId;
        this.splashOpen = true;
        adShown = false;
        // A layout with this id that already exists in the current activity is reused; otherwise a
        // new one is inflated into the shared splash layer, filling it.
        rootLayout = SDKManager.getInstance().getCurrentActivity().findViewById(R.id.headline_splash_layout);

        if (rootLayout == null) {
            rootLayout = (RelativeLayout) View.inflate(SDKManager.getInstance().getCurrentActivity(), R.layout.activity_splash_headline, null);
            SDKManager.getInstance().getLayout("splash").addView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        splashContainer = rootLayout.findViewById(R.id.splash_container);
        // The config's placeholder splash view shows while the ad loads, until bindSplashAd
        // replaces it.
        splashContainer.addView(ConfigVigame.getInstance().createSplashView(SDKManager.getInstance().getCurrentActivity(), false));
        splashContainer.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        HeadlineManager.getInstance().initSdk(appId);
        Log.i("HeadLineSplashActivity","HeadLineSplashActivity00000000000");
        requestSplashAd(spaceId,SDKManager.getInstance().getCurrentActivity());
    }

    public void closeSplash() {
        // Posted through HandlerUtil so the views are removed from a single post, even when SDK
        // callbacks arrive on other threads. Calling it twice is harmless, because rootLayout and
        // adParam are checked each time; adParam is let go once closed.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (null != rootLayout) {
                    ViewGroup vParent = (ViewGroup) rootLayout.getParent();
                    if (vParent != null) {
                        vParent.removeView(rootLayout);
                    }
                    rootLayout = null;
                }
                splashOpen = false;
                if (adParam != null) {
                    // adShown is still true only when the ad was shown and no skip or time-over
                    // has reported openSuccess already.
                    if (adShown) {
                        adParam.openSuccess();
                    }
                    adParam.setStatusClosed();
                    adParam = null;
                }
                adShown = false;
            }
        });
    }
}
