/*
 * Loads and shows splash, interstitial, banner, feed-style native express and rewarded video ads
 * through the TTAdSdk library, reporting each outcome through ADParam status and event calls. Most
 * kinds follow a load-then-show cycle: a load method builds an AdSlot sized from the screen or
 * from the param's width and height, requests the ad, and stores the result in a SparseArray keyed
 * by param.getId(). The matching show method takes the stored entry and attaches it to the
 * container's activity, and a close method removes it. loadBannerAd fills the feed arrays that
 * showFeedAd reads, while openBanner loads, renders and attaches in one step. Screen size, feed
 * size, the reward flag and the close-button flag are instance state shared by all ids, so calls
 * for one id can affect another.
 */
package app.ad.mobvista;

import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.DipUtils;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.DeviceUtil;
import com.vimedia.core.common.utils.Size;
import com.vimedia.core.kinetic.autotest.AutoTestFileUtils;
import com.vimedia.mediation.ad.headline.R;

import java.util.List;

public class HeadlineAdController {

    /**
     * Filled by loadSplash once an ad loads and emptied by showSplash, so each loaded splash is
     * shown at most once.
     */
    private SparseArray<TTSplashAd> splashAds = new SparseArray<>();

    /**
     * PlaqueInteractionListener puts an ad here only after it renders, and closeInterstial removes
     * it, so showInterstitial finds an ad only between those two points.
     */
    SparseArray<TTNativeExpressAd> interstitialAds = new SparseArray<>();
    /**
     * Per-id flag set to false on render and to true on onAdShow; on dismissal it decides between
     * openSuccess and openFail, then it is removed.
     */
    SparseArray<Boolean> interstitialShown = new SparseArray<>();


    /**
     * Banner views attached by the render callback in bindExpressListeners, kept so closeBanner
     * can detach them.
     */
    private SparseArray<View> bannerViews = new SparseArray<>();

    /**
     * Rendered feed views from loadBannerAd; showFeedAd takes and removes the entry, so each
     * rendered view is attached once.
     */
    private SparseArray<View> feedViews = new SparseArray<>();


    /**
     * Height in px of the most recent feed render, shared across all ids; -1 until a render
     * succeeds, then used by showFeedAd to cap the layout height.
     */
    private int feedHeight = -1;
    /**
     * Feed ads kept so showFeedAd can attach a dislike callback; an entry is dropped if its render
     * fails.
     */
    private SparseArray<TTNativeExpressAd> feedAds = new SparseArray<>();
    /**
     * Feed size in px chosen by showFeedAd, with -1 meaning not set; loadBannerAd reuses
     * customWidth when the param gives no valid size, so a later load is sized from an earlier
     * show.
     */
    private int customWidth = -1;
    private int customHeight = -1;
    /**
     * Refreshed by updateScreenSize at the start of most load methods; zero until the first
     * refresh.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Cleared after the first feed view gets its close button and logo, and nothing in this class
     * sets it back, so later feed shows get neither.
     */
    private boolean closeButtonVisible = true;

    /**
     * Wrapper layouts added by showFeedAd, kept so closeMsg can remove them.
     */
    private SparseArray<RelativeLayout> msgLayouts = new SparseArray<>();

    /**
     * One reward flag for all reward ads: set by onVideoComplete or onRewardVerify, read on close
     * and on skip, and reset only after a rewarded close.
     */
    private boolean rewardVerified = false;
    /**
     * Reward ads stored on load and removed when the video closes.
     */
    private SparseArray<TTRewardVideoAd> rewardVideoAds = new SparseArray<>();

    /**
     * Counts loadRewardVideo calls; only the very first call is deferred.
     */
    private int loadCount = 0;

    /**
     * Reads the application's display size into screenWidth and screenHeight, so the load methods
     * that call it first size their requests from the display size at that moment.
     */
    public void updateScreenSize() {
        Size displaySize = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        screenWidth = displaySize.getWidth();
        screenHeight = displaySize.getHeight();
    }

    public void markLoadSuccess(final ADParam param) {
        param.setStatusLoadSuccess();
    }


    /**
     * Requests one interaction express ad whose accepted width is 80% of the screen width in px,
     * converted to dp, with height 0; for example, a screenWidth of 1080 gives (int) 864.0 = 864
     * px before conversion. PlaqueLoadListener renders the ad, and it reaches interstitialAds only
     * when that render succeeds.
     */
    public void loadInterstitial(final ADParam param) {
        updateScreenSize();
        Log.i("HeadlineExpress", "loadIntersitial ----------- ");

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(param.getCode()) //广告id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), (int) (screenWidth * 0.8)), 0)  //期望模板广告view的size,单位dp

                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        ttAdNative.loadInteractionExpressAd(adSlot, new PlaqueLoadListener(this, param));

    }

    /**
     * Loads one native express ad through the banner endpoint, renders it immediately and keeps
     * the ad in feedAds and the rendered view in feedViews for showFeedAd. Load success is set
     * when rendering succeeds, not when the ad arrives.
     */
    public void loadBannerAd(final ADParam param) {
        updateScreenSize();
        // Window width in px from the current activity, used as the fallback width when no other
        // size applies.
        WindowManager wm = SDKManager.getInstance().getCurrentActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;

        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(param.getCode()) //广告id

                .setSupportDeepLink(true)

                .setAdCount(1);//请求广告数量

        String widthStr = param.getValue("width");
        String heightStr = param.getValue("height");


        // Size order: a positive width and height from the param, then customWidth from an earlier
        // showFeedAd, then the full window width. Width or height text that is not a number throws
        // NumberFormatException here.
        if (!TextUtils.isEmpty(widthStr) && !TextUtils.isEmpty(heightStr)) {
            int cWidth = Integer.parseInt(widthStr);
            int cHeight = Integer.parseInt(heightStr);
            if (cWidth > 0 && cHeight > 0) {
                builder.setExpressViewAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), cWidth), DipUtils.px2dip(SDKManager.getInstance().getApplication(), cHeight))//期望模板广告view的size,单位dp
                        .setImageAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), cWidth), DipUtils.px2dip(SDKManager.getInstance().getApplication(), cHeight));
            } else if (customWidth != -1 && customHeight != -1) {
                // The param sizes are not both positive, so the custom width is used. The image
                // height is 0.56 of the width in dp, truncated, then multiplied by 2/3 in integer
                // math; for example, 360 dp gives (int) 201.6 = 201, and 201 * 2 / 3 = 134.
                builder.setExpressViewAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), customWidth), 0)//期望模板广告view的size,单位dp
                        .setImageAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), customWidth), ((int) (DipUtils.px2dip(SDKManager.getInstance().getApplication(), customWidth) * 0.56)) * 2 / 3);
            } else {
                // Full window width, with an image height of 0.57 of it; for example, 360 dp gives
                // (int) 205.2 = 205.
                builder.setExpressViewAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), width), 0)//期望模板广告view的size,单位dp
                        .setImageAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), width), (int) (DipUtils.px2dip(SDKManager.getInstance().getApplication(), width) * 0.57));

            }
        } else if (customWidth != -1 && customHeight != -1) {
            // Same custom-width sizing as above, reached when the param gives no width or height
            // text at all.
            builder.setExpressViewAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), customWidth), 0)//期望模板广告view的size,单位dp
                    .setImageAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), customWidth), ((int) (DipUtils.px2dip(SDKManager.getInstance().getApplication(), customWidth) * 0.56)) * 2 / 3);
        } else {
            builder.setExpressViewAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), width), 0)//期望模板广告view的size,单位dp
                    .setImageAcceptedSize(DipUtils.px2dip(SDKManager.getInstance().getApplication(), width), (int) (DipUtils.px2dip(SDKManager.getInstance().getApplication(), width) * 0.57));

        }


        AdSlot adSlot = builder.build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("HeadlineExpress", "Msg load failed --- onError  code = " + code + "   message = " + message);
                param.setStatusLoadFail(String.valueOf(code), message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                Log.i("HeadlineExpress", "Msg loaded --- oonNativeExpressAdLoad ");
                // onDataLoaded is reported before the empty-list check, so it fires even when the
                // list is empty.
                param.onDataLoaded();

                if (list == null || list.size() <= 0 || list.get(0) == null) {

                    param.setStatusLoadFail("", "Data list is null");
                    return;

                }

                final TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("HeadlineExpress", "Msg clicked");
                        param.onClicked();
                    }


                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("HeadlineExpress", "Msg showed");
                        param.onADShow();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.i("HeadlineExpress", "Msg render failed,code=" + code + ",msg=" + msg);
                        param.setStatusLoadFail(String.valueOf(code), msg);
                        // A failed render drops the stored ad, so showFeedAd finds no ad to attach
                        // a dislike callback to, and no view was ever stored.
                        feedAds.remove(param.getId());
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("HeadlineExpress", "Msg render success,width=" + width + ",height=" + height + ",heightpixs=" + DipUtils.dip2px(SDKManager.getInstance().getApplication(), height));
                        param.setStatusLoadSuccess();
                        // The render height arrives in dp and is kept in px for showFeedAd's cap;
                        // if dip2px maps 150 dp to 300 px, feedHeight becomes 300.
                        feedHeight = DipUtils.dip2px(SDKManager.getInstance().getApplication(), height);
                        feedViews.put(param.getId(), view);
                    }
                });
                ad.render();
                // The ad is stored as soon as render() is called, but its view reaches feedViews
                // only when onRenderSuccess runs.
                feedAds.put(param.getId(), ad);
            }
        });


    }


    /**
     * Requests a splash ad with the application's current orientation, accepting the screen size
     * in landscape and a fixed 1080 by 1920 in portrait. A loaded ad is stored in splashAds and
     * reported as a success at once; an error or a timeout becomes a load failure.
     */
    public void loadSplash(ADParam param) {


        updateScreenSize();
        int orientation = SDKManager.getInstance().getApplication().getResources().getConfiguration().orientation;
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(param.getCode()) //广告id
                .setSupportDeepLink(true);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            builder.setOrientation(TTAdConstant.HORIZONTAL)
                    .setImageAcceptedSize(screenWidth, screenHeight);
        } else {
            builder.setOrientation(TTAdConstant.VERTICAL)
                    .setImageAcceptedSize(1080, 1920);
        }

        AdSlot adSlot = builder.build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        // 5000 is passed to the SDK as the load timeout in ms; if it expires, onTimeout reports a
        // load failure.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Log.i("HeadlineExpress", "errorCode" + code + ",errorMessage=" + message);
                param.setStatusLoadFail(String.valueOf(code), message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.d("HeadlineExpress", "开屏广告请求成功");
                // A null ad is treated as a load failure before anything is stored.
                if (ttSplashAd == null) {
                    param.setStatusLoadFail("", "ttSplashAd is null");
                    return;
                }

                splashAds.put(param.getId(), ttSplashAd);

                param.onDataLoaded();
                param.setStatusLoadSuccess();
            }

            @MainThread
            @Override
            public void onTimeout() {
                param.setStatusLoadFail("", "time out");
            }
        }, 5000);


    }

    /**
     * The very first call only refreshes the screen size and reruns itself 2000 ms later; because
     * loadCount is never reset, every later call loads straight away. Success is reported on
     * onRewardVideoCached rather than on load, so showRewardVideo can find a stored ad before its
     * video is cached.
     */
    public void loadRewardVideo(final ADParam param) {
        loadCount++;
        if (loadCount == 1) {
            updateScreenSize();
            // Handler() binds to the calling thread's Looper, so the first call must come from a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardVideo(param);
                }
            }, 2000);


            return;
        }

        int orientation = SDKManager.getInstance().getApplication().getResources().getConfiguration().orientation;
        updateScreenSize();

        // The image size is the screen's at this call. Orientation only selects HORIZONTAL or
        // VERTICAL.
        int imageWidth = screenWidth;
        int imageHeight = screenHeight;
        int type = TTAdConstant.VERTICAL;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            type = TTAdConstant.HORIZONTAL;
        }
        // The express size is fixed at 500 by 500 and the image size is the screen size; the
        // reward name, amount, user id and extra data are fixed values sent with every request.
        AdSlot adSlot = new AdSlot.Builder()

                .setCodeId(param.getCode())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(type) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("HeadlineExpress", "loadVideo : onError" + message);
                param.setStatusLoadFail(String.valueOf(code), message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.i("HeadlineExpress", "loadVideo : onRdVideoVrLoad");
                param.onDataLoaded();

                // A new load for the same id replaces any earlier stored ad.
                rewardVideoAds.put(param.getId(), ttRewardVideoAd);

            }

            @Override
            public void onRewardVideoCached() {
                Log.i("HeadlineExpress", "loadVideo : onRdVideoCached");
                param.setStatusLoadSuccess();
            }
        });
    }

    /**
     * Loads, renders and attaches a banner in one step instead of using a stored ad. It fails
     * early when there is no container activity. After both load and render, it drops the ad if
     * the banner activity has changed or the param was closed in the meantime.
     */
    public void openBanner(final ADParam param, final ADContainer adContainer) {
        Log.i("HeadlineExpress", "openBanner --- " + param.getCode());
        if (adContainer == null || adContainer.getActivity() == null) {

            Log.i("HeadlineExpress", "Banner open failed,adContainer is null");
            param.openFail("", "adContainer is null");
            return;
        }


        DisplayMetrics dm = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics();
        final float density = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics().density;

        // Window width in dp, rounded to nearest: 1080 px at density 2.75 gives 392.7 + 0.5 =
        // 393.2, cast to 393. The height is fixed at 50.
        int adWidth = (int) (dm.widthPixels / density + 0.5);

        AdSlot adSlot = new AdSlot.Builder()

                .setCodeId(param.getCode())

                .setSupportDeepLink(true)

                .setAdCount(1)


                .setExpressViewAcceptedSize(adWidth, 50)

                .setImageAcceptedSize(640, 100)

                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());

        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override

            public void onError(int code, String message) {
                Log.i("HeadlineExpress", "loadBannerExpressAd --- onError  code = " + code + "   message = " + message);
                param.openFail(String.valueOf(code), message);

            }

            @Override

            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                Log.i("HeadlineExpress", "loadBannerExpressAd --- oonNativeExpressAdLoad ");
                if (ads == null || ads.size() == 0) {
                    param.openFail("", "Data list is null");
                    return;
                }


                // Checked before onDataLoaded, so a changed activity reports only openFail.
                if (SDKManager.getInstance().isBannerActivityChanged()) {

                    param.openFail("", " current activity is changed");
                    Log.i("HeadlineExpress", "onNativeExpressAdLoad , current activity is changed ");
                    return;
                }
                param.onDataLoaded();

                // A banner closed while it was loading is dropped silently, with no further status
                // call.
                if (param.getStatus() == ADParam.ADItemStaus_Closed) {

                    return;
                }

                TTNativeExpressAd ad = ads.get(0);

                // Listeners are set before render() so that onRenderSuccess can attach the view.
                bindExpressListeners(ad, param, adContainer);

                ad.render();
            }
        });
    }

    /**
     * Wires click, show and render callbacks to param, and the dislike callback to closeBanner.
     * adContainer is dereferenced when setting the dislike callback, so callers must pass a
     * non-null container.
     */
    private void bindExpressListeners(TTNativeExpressAd ad, final ADParam param, final ADContainer adContainer) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                Log.i("HeadlineExpress", "bindAdListener   onAdClicked ---  type = " + type);
                param.onClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("HeadlineExpress", "bindAdListener   onAdShow ---  type = " + type);
                param.onADShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i("HeadlineExpress", "bindAdListener   onRenderFail ---  code = " + code + "  msg = " + msg);
                param.openFail(String.valueOf(code), msg);

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("HeadlineExpress", "bindAdListener   onRenderSuccess ---  v = " + width + "  v1 = " + height);
                // The closed and activity-changed checks are repeated here because rendering
                // finishes later than loading.
                if (param.getStatus() == ADParam.ADItemStaus_Closed) {

                    return;
                }
                if (SDKManager.getInstance().isBannerActivityChanged()) {

                    param.openFail("", " current activity is changed");
                    Log.i("HeadlineExpress", "onRenderSuccess , current activity is changed ");
                    return;
                }
                // These params are used only when adContainer is null, placing the view at the
                // bottom of the current activity.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;

                view.setId(R.id.dn_id_banner);
                if (adContainer != null) {
                    adContainer.addADView(view, "banner");
                } else {
                    SDKManager.getInstance().getCurrentActivity().addContentView(view, params);
                }

                param.openSuccess();

                // Kept so closeBanner, whether called by the host or by the dislike callback, can
                // detach the view.
                bannerViews.put(param.getId(), view);


            }

        });

        // Choosing a dislike reason closes the banner; cancel only logs, and show does nothing.
        ad.setDislikeCallback(adContainer.getActivity(), new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //直接移除广告
                closeBanner(param);
                //用户选择不喜欢原因后，移除广告展示
                Log.i("HeadlineExpress", "setDislikeCallback   onSelected ---  value = " + value);
            }

            @Override
            public void onCancel() {
                Log.i("HeadlineExpress", "setDislikeCallback   onCancel --- ");
            }

            @Override
            public void onShow() {
            }

        });
    }

    /**
     * Hands the stored splash for this id to HeadlineSplash and removes it, so a second call does
     * nothing. With no stored ad, no status call is made.
     */
    public void showSplash(ADParam param, ADContainer adContainer) {
        if (adContainer == null || adContainer.getActivity() == null) {
            Log.i("HeadlineExpress", "Splash open failed,adContainer is null");
            param.openFail("", "adContainer is null");
            return;
        }

        TTSplashAd ttSplashAd = splashAds.get(param.getId());
        if (ttSplashAd != null) {
            HeadlineSplash.getInstance().openSplashWithAd(adContainer, ttSplashAd, param);
            splashAds.remove(param.getId());
        }

    }


    /**
     * Shows the stored reward video in the container's activity after wiring its listeners. When
     * there is no stored ad or no container activity, it only logs and reports nothing to param.
     */
    public void showRewardVideo(final ADParam param, ADContainer adContainer) {

        final TTRewardVideoAd rewardVideoAd = rewardVideoAds.get(param.getId());
        if (rewardVideoAd != null) {
            //在获取到广告后展示
            if (adContainer != null && adContainer.getActivity() != null) {
                Log.d("HeadlineExpress", "openVideo : showRewardVideoAd");
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        //展示的时候调用
                        param.onADShow();
                        Log.i("HeadlineExpress", "Video : onAdShow");
                        AutoTestFileUtils.writeLog(param.getParams());
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //视频条被点击的回调
                        Log.i("HeadlineExpress", "type=" + rewardVideoAd.getInteractionType());

                        // When getInteractionType returns 3, a short toast is shown before the
                        // click is reported.
                        if (rewardVideoAd.getInteractionType() == 3) {
                            Toast.makeText(SDKManager.getInstance().getApplication(), "正在跳转...", Toast.LENGTH_SHORT).show();
                        }

                        param.onClicked();
                    }


                    @Override
                    public void onAdClose() {
                        Log.e("HeadlineExpress", "onVideo close");

                        // On close, the outcome follows the shared reward flag: a rewarded video
                        // gives openSuccess and resets the flag for the next video, otherwise
                        // openFail. Either way the param is marked closed and the ad is dropped.
                        if (rewardVerified) {
                            param.openSuccess();
                            rewardVerified = false;
                        } else {
                            param.openFail("", "Video is not Reward");
                        }

                        param.setStatusClosed();
                        rewardVideoAds.remove(param.getId());

                    }


                    @Override
                    public void onVideoComplete() {
                        // Watching to the end counts as rewarded, even without onRewardVerify.
                        rewardVerified = true;
                        Log.e("HeadlineExpress", "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("HeadlineExpress", "onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                               String rewardName, int errorCode, String errorMessage) {

                        //视频发放奖励的回调
                        Log.i("HeadlineExpress", "rewardVerify=" + rewardVerify + ",rewardAmount=" + rewardAmount +
                                ",rewardName=" + rewardName);
                        // Takes the SDK's verify result, which can also clear a flag set by
                        // onVideoComplete; onADReward is reported whatever the result.
                        rewardVerified = rewardVerify;
                        param.onADReward();
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i("HeadlineExpress", "Skip video");
                        // A skip with no reward yet reports openFail and shows a toast telling the
                        // user that skipping gives no reward.
                        if (!rewardVerified) {
                            param.openFail("", "Video skip");
                            Toast.makeText(SDKManager.getInstance().getApplication(), "视频跳过没有奖励哦", Toast.LENGTH_SHORT).show();
                        }


                    }


                });

                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {


                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {


                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i("HeadlineExpress", "下载暂停");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.e("HeadlineExpress", appName + "下载失败,路径=" + fileName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.i("HeadlineExpress", appName + "下载完成,路径=" + fileName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {


                    }

                });

                rewardVideoAd.showRewardVideoAd(adContainer.getActivity());
            } else {
                Log.d("HeadlineExpress", "adContainer is null or activity is null");
            }


        } else {
            Log.d("HeadlineExpress", "openVideo : rewardVideoAd == null  请先加载广告");

        }


    }


    /**
     * Shows the rendered interstitial for this id in the container's activity. The ad stays in
     * interstitialAds until it is dismissed or disliked, and PlaqueInteractionListener.onAdDismiss
     * later decides whether the open succeeded.
     */
    public void showInterstitial(final ADParam param, ADContainer adContainer) {
        Log.i("HeadlineExpress", "openIntersitial --- ");

        TTNativeExpressAd expressAd = interstitialAds.get(param.getId());


        if (expressAd != null) {

            if (adContainer == null || adContainer.getActivity() == null) {
                param.openFail("", "container is null or activity is null");
                return;
            }

            expressAd.showInteractionExpressAd(adContainer.getActivity());

            // The dislike callback is set after the show call; selecting a reason removes the ad
            // and marks the param closed.
            expressAd.setDislikeCallback(adContainer.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override

                public void onSelected(int position, String value, boolean enforce) {

                    closeInterstial(param);
                }

                @Override

                public void onCancel() {

                }

                @Override
                public void onShow() {
                }

            });


        } else {
            param.openFail("", "expressAd is null");

        }

    }

    /**
     * Wraps the rendered view from loadBannerAd in an inflated layout, optionally adds a close
     * button and logo, and adds the result to the activity at the param's x and y. The size comes
     * from the param, an earlier custom size or the rendered height. The view entry is consumed,
     * so a second call for the same id gets openFail.
     */
    public void showFeedAd(final ADParam param, ADContainer adContainer) {
        if (adContainer == null || adContainer.getActivity() == null) {
            Log.i("HeadlineExpress", "Msg open failed,adContainer is null");
            param.openFail("", "adContainer is null");
            return;
        }

        TTNativeExpressAd ad = feedAds.get(param.getId());
        if (ad != null) {
            ad.setDislikeCallback(adContainer.getActivity(), new TTAdDislike.DislikeInteractionCallback() {

                @Override
                public void onSelected(int position, String value, boolean enforce) {

                    Log.i("HeadlineExpress", "Msg dislike selected :" + value);
                    closeMsg(param);
                }

                @Override
                public void onCancel() {
                    Log.i("HeadlineExpress", "Msg dislike cancel");
                }

                @Override
                public void onShow() {
                }
            });
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


        String strWidth = param.getValue("width");

        // A width of 0 or less falls back to screenWidth; an empty value keeps the earlier
        // customWidth, which may still be -1.
        if (strWidth.length() > 0) {
            customWidth = Integer.parseInt(strWidth) > 0 ? Integer.parseInt(strWidth) : screenWidth;

        }
        params.width = customWidth;


        String strHeight = param.getValue("height");

        if (strHeight.length() > 0) {
            // A height of 0 or less falls back to 56% of the screen width; for example, 1080 gives
            // 1080 * 56 / 100 = 604 in integer math.
            customHeight = Integer.parseInt(strHeight) > 0 ? Integer.parseInt(strHeight) : screenWidth * 56 / 100;
        }


        params.height = customHeight;
        // The layout height is capped at the rendered height: a customHeight of 604 with a
        // feedHeight of 500 gives 500.
        if (feedHeight != -1 && params.height >= feedHeight) {

            params.height = feedHeight;
        }

        // x and y must be numeric text; anything else throws NumberFormatException.
        int x = Integer.parseInt(param.getValue("x"));
        int y = Integer.parseInt(param.getValue("y"));

        Log.i("HeadlineExpress", "x=" + x + " y=" + y + " width" + customWidth + " height=" + customHeight);
        // When all four values are -1, the layout wraps its content instead.
        if (x == -1 && y == -1 && customWidth == -1 && customHeight == -1) {
            Log.e("HeadlineExpress", "No param of x,y,width,height");
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.setMargins(x, y, -1, -1);


        View msgView = feedViews.get(param.getId());

        // Removed before the null check, so the entry is gone even when showing fails.
        feedViews.remove(param.getId());

        if (msgView != null) {
            // Inflated without a parent, so layout params are set explicitly when it is added.
            RelativeLayout feedContainer = (RelativeLayout) LayoutInflater.from(SDKManager.getInstance().getApplication()).inflate(R.layout.tt_native_m_msg, null);

            FrameLayout frameContainer = feedContainer.findViewById(R.id.fl_ad_container);
            RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            containerParam.setMargins(-1, -1, -1, -1);
            frameContainer.setLayoutParams(containerParam);


            FrameLayout.LayoutParams msgParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            msgParam.gravity = Gravity.CENTER;
            frameContainer.addView(msgView, msgParam);


            // The close button goes at the top right and the logo at the bottom left, each 18 dp
            // square with 3 dp margins.
            if (closeButtonVisible) {

                ImageView ivClose = new ImageView(SDKManager.getInstance().getApplication());
                ivClose.setImageResource(R.drawable.tt_close);
                ivClose.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams closeParam = new FrameLayout.LayoutParams(DipUtils.dip2px(SDKManager.getInstance().getApplication(), 18), DipUtils.dip2px(SDKManager.getInstance().getApplication(), 18));
                closeParam.topMargin = DipUtils.dip2px(SDKManager.getInstance().getApplication(), 3);
                closeParam.rightMargin = DipUtils.dip2px(SDKManager.getInstance().getApplication(), 3);
                closeParam.gravity = Gravity.TOP | Gravity.RIGHT;
                frameContainer.addView(ivClose, closeParam);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeMsg(param);

                    }
                });


                ImageView ivLogo = new ImageView(SDKManager.getInstance().getApplication());
                ivLogo.setImageResource(R.drawable.tt_logo);
                ivLogo.setScaleType(ImageView.ScaleType.FIT_XY);

                FrameLayout.LayoutParams logoParam = new FrameLayout.LayoutParams(DipUtils.dip2px(SDKManager.getInstance().getApplication(), 18), DipUtils.dip2px(SDKManager.getInstance().getApplication(), 18));
                logoParam.topMargin = DipUtils.dip2px(SDKManager.getInstance().getApplication(), 3);
                logoParam.rightMargin = DipUtils.dip2px(SDKManager.getInstance().getApplication(), 3);
                logoParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
                frameContainer.addView(ivLogo, logoParam);

                closeButtonVisible = false;


            }


            // Added on top of the activity content and kept in msgLayouts for closeMsg.
            adContainer.getActivity().addContentView(feedContainer, params);
            param.openSuccess();

            msgLayouts.put(param.getId(), feedContainer);


        } else {
            param.openFail("", "Msg view is null");
        }


    }


    /**
     * Detaches and forgets the stored banner view, then marks the param closed; called by the host
     * and by the banner's dislike callback.
     */
    public void closeBanner(final ADParam param) {

        UIConmentUtil.removeView(bannerViews.get(param.getId()));
        bannerViews.remove(param.getId());
        param.setStatusClosed();
        Log.i("HeadlineExpress", "loadBannerExpressAd --- closeBanner ");
    }


    /**
     * Forgets the interstitial and marks the param closed; called on dislike and by
     * PlaqueInteractionListener after dismissal.
     */
    public void closeInterstial(final ADParam param) {
        interstitialAds.remove(param.getId());
        param.setStatusClosed();

    }

    public void releaseAd(ADParam param) {


    }

    /**
     * Marks the param closed, then removes and forgets the feed wrapper; reached from the close
     * button, the dislike callback or the host.
     */
    public void closeMsg(ADParam param) {
        Log.i("HeadlineExpress", "Msg CloseMsg");
        param.setStatusClosed();
        UIConmentUtil.removeView(msgLayouts.get(param.getId()));
        msgLayouts.remove(param.getId());


    }

    /**
     * Marks the param closed and asks HeadlineSplash to close its splash; no id is passed to it.
     */
    public void closeSplash(ADParam param) {
        param.setStatusClosed();
        HeadlineSplash.getInstance().closeSplash();


    }
}
