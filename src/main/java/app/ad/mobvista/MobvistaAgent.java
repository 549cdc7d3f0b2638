/*
 * Adapts the MBridge ad SDK to the app's ADParam ad model for interstitial videos, splash ads and
 * rewarded videos. Each load method builds an SDK handler for the param's code, registers a
 * listener and starts loading. When loading succeeds, the handler is stored in a SparseArray under
 * the param's id, and the matching show method later looks it up by that id. Load callbacks report
 * to the param given to the load call. Show, close and click callbacks report to the param most
 * recently given to showInterstitial or showRewardVideo, so a show call must come before those
 * events. Splash display is handed to SplashHelper.
 */
package app.ad.mobvista;

import android.content.res.Configuration;
import android.util.Log;
import android.util.SparseArray;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.ADSourceParam;
import com.vimedia.ad.common.SDKManager;

import java.util.HashMap;
import java.util.Map;

public class MobvistaAgent {
    /**
     * Interstitial handlers keyed by ADParam id; an entry is added only after the video itself has
     * loaded, and showInterstitial relies on that.
     */
    private SparseArray<MBInterstitialVideoHandler> interstitialHandlers = new SparseArray<>();
    private SparseArray<MBSplashHandler> splashHandlers = new SparseArray<>();
    /**
     * Param of the latest showInterstitial call. Every interstitial listener shares it, so show,
     * click and close events from any handler are reported to this one param.
     */
    private ADParam interstitialParam;
    /**
     * Per-id flag: showInterstitial sets it to false when a show starts, and onAdShow sets it to
     * true; onAdClose uses it to report openSuccess only for ads that were actually displayed.
     */
    private SparseArray<Boolean> interstitialShown = new SparseArray<>();
    /**
     * Params keyed by placement code; an entry is dropped when its interstitial load fails.
     */
    private HashMap<String, ADParam> interstitialParams = new HashMap<>();
    private boolean interstitialClosed;
    private boolean interstitialLoading;
    private boolean videoLoadable = true;
    /**
     * Reward handlers keyed by ADParam id. They are added in onLoadSuccess, before the video has
     * downloaded, so showRewardVideo also checks isReady.
     */
    private SparseArray<MBRewardVideoHandler> rewardVideoHandlers = new SparseArray<>();
    private HashMap<String, ADParam> rewardVideoParams = new HashMap<>();
    private boolean isLoadingVideo = false;
    /**
     * Param of the latest showRewardVideo call, used by the reward show, close and click
     * callbacks.
     */
    private ADParam rewardParam;

    /**
     * Initializes the SDK with the app id and key from the ad source; the init listener ignores
     * both success and failure, so neither outcome reaches the caller.
     */
    public void initSdk(ADSourceParam param) {
        String appId = param.getAppId();
        String appKey = param.getAppKey();
        //获取MBridgeSDK
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        //获取MBridgeSDK的初始化配置信息
        Map<String, String> sdkMap = sdk.getMBConfigurationMap(appId, appKey);
        sdk.init(sdkMap, SDKManager.getInstance().getApplication(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFail(String msg) {
            }
        });
    }

    /**
     * Creates a new interstitial handler on each call and starts loading. The param gets
     * onDataLoaded when the ad data arrives, and gets a load-success status only once its video
     * has downloaded.
     */
    public void loadInterstitial(ADParam param) {
        Log.d("MVAgent", "loadIntersitial" + param.getCode());
        interstitialParams.put(param.getCode(), param);
        MBInterstitialVideoHandler handler = new MBInterstitialVideoHandler(SDKManager.getInstance().getApplication(),
                "", param.getCode());
        handler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                Log.w("MVAgent", "Plaque ad loads successfully, but not ready to be displayed,need to wait download video");
                interstitialClosed = false;
                interstitialLoading = false;
                param.onDataLoaded();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                Log.e("MVAgent", "Plaque load intersitialad fail. errorMsg:" + errorMsg + ".id=" + param.getId());
                param.setStatusLoadFail("", errorMsg);
                interstitialClosed = true;
                interstitialLoading = false;
                interstitialParams.remove(param.getCode());
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                Log.w("MVAgent", "Plaque load intersitialad  video Success.id=" + param.getId());
                param.setStatusLoadSuccess();
                // Storing the handler here rather than in onLoadSuccess keeps showInterstitial
                // from finding a handler whose video is still downloading.
                interstitialHandlers.put(param.getId(), handler);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                Log.i("MVAgent", "plaque AdShow");
                interstitialParam.onADShow();
                interstitialShown.put(interstitialParam.getId(), true);
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // Reports openSuccess only when onAdShow set the flag for this id; a close without
                // a show still marks the param closed below.
                if (interstitialShown.get(interstitialParam.getId())) {
                    interstitialParam.openSuccess();
                }
                interstitialShown.remove(interstitialParam.getId());
                interstitialParam.setStatusClosed();
                interstitialClosed = true;
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                Log.e("MVAgent", "Plaque on intersitialad show Fail.errorMsg:" + errorMsg + ".id=" + interstitialParam.getId());
                interstitialParam.openFail("", errorMsg);
                interstitialParam.setStatusClosed();
                interstitialClosed = true;
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                interstitialParam.onClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                Log.i("MVAgent", "Plaque onVideoAdClicked,s=" + mBridgeIds.getUnitId());
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                Log.i("MVAgent", "Plaque onVideoAdClicked,s=" + mBridgeIds.getUnitId() + ",s1=" + mBridgeIds.getPlacementId() + ".id=" + interstitialParam.getId());
            }

            @Override
            public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            }
        });
        // Loading is asynchronous; results arrive through the listener above.
        handler.load();
    }

    /**
     * Preloads a splash ad for the param's code. The handler is kept under the param's id only
     * when loading succeeds, for showSplash to use; on landscape devices the orientation is set
     * before the preload starts.
     */
    public void loadSplash(ADParam param) {
        MBSplashHandler splashHandler = new MBSplashHandler("", param.getCode(), true, 5);
        if (SDKManager.getInstance().getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape orientation for the SDK
            splashHandler.setOrientation(2);
        }
        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
                Log.i("MVAgent", "Splash load success");
                param.setStatusLoadSuccess();
                splashHandlers.put(param.getId(), splashHandler);
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String msg, int code) {
                Log.i("MVAgent", "Splash load fail,errorMsg=" + msg + ",errorCode=" + code);
                param.setStatusLoadFail(code + "", msg);
            }
        });
        splashHandler.preLoad();
    }

    /**
     * Starts a rewarded-video load with a new handler on each call; isLoadingVideo stays true
     * until onLoadSuccess or onVideoLoadFail clears it.
     */
    public void loadRewardVideo(ADParam param) {
        rewardVideoParams.put(param.getCode(), param);
        Log.i("MVAgent", "canVideoLoad = " + videoLoadable + "----isLoadVideoing" + isLoadingVideo);
        Log.i("MVAgent", "开始加载" + param.getCode());
        isLoadingVideo = true;
        MBRewardVideoHandler handler = new MBRewardVideoHandler(SDKManager.getInstance().getApplication(), "", param.getCode());
        handler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                param.onDataLoaded();
                isLoadingVideo = false;
                // The handler becomes findable by showRewardVideo as soon as the ad data loads;
                // the isReady check in showRewardVideo covers a video that is still downloading.
                rewardVideoHandlers.put(param.getId(), handler);
                Log.w("MVAgent", "Video ad loads successfully, but not ready to be displayed,need to wait download video");
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                Log.e("MVAgent", "Video load fail. errorMsg:" + errorMsg + ",id=" + param.getId());
                param.setStatusLoadFail("", errorMsg);
                videoLoadable = true;
                isLoadingVideo = false;
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                Log.w("MVAgent", "Video load success,id=" + param.getId());
                param.setStatusLoadSuccess();
                videoLoadable = false;
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                Log.i("MVAgent", "Video onAdVideoShow,id=" + rewardParam.getId());
                rewardParam.onADShow();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                Log.i("MVAgent", "Video Close.RewardName:" + rewardInfo.getRewardName() + " RewardAmout:" + rewardInfo.getRewardAmount() + " isCompleteView:" + rewardInfo.isCompleteView() + ",id=" + rewardParam.getId());
                if (rewardParam != null) {
                    // A reward counts as success only when the SDK reports a complete view; a
                    // skipped video goes to openFail, and either way the param is then closed.
                    if (rewardInfo.isCompleteView()) {
                        rewardParam.openSuccess();
                    } else {
                        rewardParam.openFail("", "video is not complete");
                    }
                    rewardParam.setStatusClosed();
                }
                videoLoadable = true;
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                Log.e("MVAgent", "Video Show Fail.errorMsg:" + errorMsg + ",id=" + rewardParam.getId());
                rewardParam.openFail("", errorMsg);
                rewardParam.setStatusClosed();
                videoLoadable = true;
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                Log.i("MVAgent", "Video Clicked,id=" + rewardParam.getId());
                if (rewardParam != null) {
                    rewardParam.onClicked();
                }
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                Log.i("MVAgent", "Video Complete,,id=" + rewardParam.getId());
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                // The reward is granted when the end card shows, to the param captured at load
                // time rather than to rewardParam.
                param.onADReward();
            }
        });
        handler.load();
    }

    /**
     * Records the param for the shared listener callbacks, then shows only when a handler stored
     * for this id reports ready; otherwise the param is failed and closed immediately.
     */
    public void showInterstitial(ADParam param) {
        this.interstitialParam = param;
        // Resets the shown flag before showing, so onAdClose can tell whether onAdShow happened
        // for this show.
        interstitialShown.put(param.getId(), false);
        MBInterstitialVideoHandler handler = interstitialHandlers.get(param.getId());
        Log.i("MVAgent","准备"+(handler != null && handler.isReady()));
        if (handler != null && handler.isReady()) {
            Log.i("MVAgent","最终播放"+param.getCode());
            handler.show();
        } else {
            param.openFail("", "Interstital video is not ready");
            param.setStatusClosed();
        }
    }

    /**
     * Does nothing when no splash handler was stored for this id, for example when the preload
     * failed or has not finished.
     */
    public void showSplash(ADParam param) {
        MBSplashHandler handler = splashHandlers.get(param.getId());
        if (handler != null){
            SplashHelper.showSplash(handler,param);
        }
    }

    /**
     * Records the param for the shared reward callbacks, then shows only a stored handler that
     * reports ready; otherwise the param is failed and closed at once.
     */
    public void showRewardVideo(ADParam rewardParam) {
        this.rewardParam = rewardParam;
        MBRewardVideoHandler handler = rewardVideoHandlers.get(rewardParam.getId());
        Log.d("MVAgent", "open Video!" + (handler != null && handler.isReady()));
        if (handler != null && handler.isReady()) {
            Log.d("MVAgent", "openVideo is ready!");
            Log.i("MVAgent","最终播放"+rewardParam.getCode());
            handler.show("1");
        } else {
            videoLoadable = true;
            rewardParam.openFail("", "openVideo not ready or video is null!");
            rewardParam.setStatusClosed();
            Log.d("MVAgent", "openVideo not ready!");
        }
    }

    public void release(ADParam param) {

    }

    public void clearCache(ADParam param) {

    }
}
