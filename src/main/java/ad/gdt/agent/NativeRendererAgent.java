/*
 * Drives native ads from one SDK through loading and display as banners, plaques, message views
 * and splash screens, reporting results to the ADParam it was called with. loadNativeAd and
 * loadBanner start requests whose listeners call back into this agent. Native results wait in
 * adDataMap by param id until showPlaque, showMsg or showSplash takes them. Shown banner and
 * message views are kept by id in bannerContainers and msgViews so the close methods can remove
 * them. bindNativeAd wraps a caller's view group in an SDK container and connects clicks,
 * exposure, download status and video playback to it.
 */
package ad.gdt.agent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListenerWithClickInfo;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.GifBorderView;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeData;
import com.vimedia.ad.nat.NativeMsgView;
import com.vimedia.ad.nat.NativePlaqueView;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.DeviceUtil;
import com.vimedia.core.common.utils.Size;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class NativeRendererAgent {

    /**
     * Log tag shared with the listener classes of this package.
     */
    String logTag = "GDTNativeRendererAgent";
    /**
     * Holds -1 until updateBannerHeight runs; afterwards it holds 9/10 of the smaller screen side,
     * and showPlaque logs it as the plaque width.
     */
    private int bannerHeight = -1;
    /**
     * Loaded native ads keyed by ADParam id; NativeLoadListener fills it, showPlaque and showMsg
     * remove the entry they take, and showSplash only reads it.
     */
    SparseArray<NativeAdData> adDataMap = new SparseArray<>();
    /**
     * Image height-to-width ratio written by AspectRatioListener; the value 1.0 also counts as not
     * yet measured, which is what triggers the fetch in NativeLoadListener.
     */
    float picRatio = 1.0f;

    // banner
    boolean bannerEnabled = true;
    /**
     * Shown banner views by ADParam id, so closeBanner removes the view of the right slot.
     */
    SparseArray<NativeAdContainer> bannerContainers = new SparseArray<>();

    /**
     * Rounds to the nearest pixel: 54dp at density 2.75 is 148.5, and adding 0.5 before truncating
     * gives 149.
     */
    private int dpToPx(float dp) {
        float density = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * The activity argument is not used; the size comes from the application. On a 1080x1920
     * portrait screen the width is smaller, giving 972; in landscape the height is the smaller
     * side and is used instead.
     */
    public void updateBannerHeight(Activity activity) {
        Size displaySize = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        int width = displaySize.getWidth();
        int height = displaySize.getHeight();
        if (width > height) {
            this.bannerHeight = height * 9 / 10;
        } else {
            this.bannerHeight = displaySize.getWidth() * 9 / 10;
        }

    }

    /**
     * The bannerEnabled flag is shared by all slots, so after this call BannerLoadListener drops
     * any banner response still on its way until loadBanner sets the flag again.
     */
    public void closeBanner(final ADParam param) {
        param.setStatusClosed();
        if (this.bannerContainers.get(param.getId()) != null) {
            UIConmentUtil.removeView(this.bannerContainers.get(param.getId()));
        }

        this.bannerContainers.remove(param.getId());
        this.bannerEnabled = false;
    }

    /**
     * The flag is set before the request so the coming response is shown; loadData(1) asks for a
     * single ad.
     */
    public void loadBanner(final ADParam param, final ADContainer adContainer) {
        this.bannerEnabled = true;
        Log.i(logTag, "open banner");
        if (adContainer != null && adContainer.getActivity() != null) {
            (new NativeUnifiedAD(adContainer.getActivity(), param.getCode(), new BannerLoadListener(this, param, adContainer))).loadData(1);
        } else {
            param.openFail("", "ADContainer is null");
        }
    }

    public void preloadBanner(ADParam param) {
    }

    /**
     * Consumes the stored ad for the slot. The entry is removed before the null check, so a second
     * call for the same id fails with the plaque data message.
     */
    public void showPlaque(final ADParam param, final ADContainer adContainer) {
        String failMsg;
        if (adContainer != null && adContainer.getActivity() != null) {
            this.updateBannerHeight(adContainer.getActivity());
            NativeAdData adData = this.adDataMap.get(param.getId());
            this.adDataMap.remove(param.getId());
            if (adData != null) {
                // Without SDK data, the height equals bannerHeight. With it, the height is 54dp
                // plus the picture scaled to bannerHeight: density 3 gives 162px, and a 1280x720
                // picture at bannerHeight 972 adds 546, for 708.
                int plaqueHeight = this.bannerHeight;
                if (adData.getData() != null) {
                    NativeUnifiedADData unifiedData = (NativeUnifiedADData) adData.getData();
                    plaqueHeight = this.dpToPx(54.0F);
                    float pictureHeight = unifiedData.getPictureHeight();
                    float pictureWidth = unifiedData.getPictureWidth();
                    plaqueHeight += (int) ((float) this.bannerHeight * pictureHeight / pictureWidth);
                    Log.i(logTag, "unifiedHeight=" + unifiedData.getPictureHeight() + ",unifiedWidth=" + unifiedData.getPictureWidth() + "dp54=" + this.dpToPx(54.0F) + ",width=" + this.bannerHeight + ",height=" + plaqueHeight);
                }

                final NativePlaqueView plaqueView = new NativePlaqueView(adContainer.getActivity());
                plaqueView.renderView(adData, this.bannerHeight, plaqueHeight);
                // Closing reports openSuccess and then closed; bindNativeAd skips openSuccess on
                // exposure for plaque-type params, so for a plaque this is where open success is
                // reported.
                plaqueView.setClickCloseListener(new NativePlaqueView.CloseClickListener() {
                    @Override
                    public void closeClicked() {
                        param.openSuccess();
                        param.setStatusClosed();
                    }

                });
                ArrayList<View> arrayList = new ArrayList<>();
                arrayList.add(plaqueView);
                // Leaf views of the plaque, except the close image, join the plaque itself as
                // clickable views.
                collectClickableViews(arrayList, plaqueView);

                adData.registerView(plaqueView, arrayList, (FrameLayout.LayoutParams) plaqueView.getLayoutParams());
                return;
            }

            failMsg = "Plaque data is null";
        } else {
            failMsg = "adContainer is null";
        }

        param.openFail("", failMsg);
    }

    /**
     * Removes the view that showMsg stored, forgets it, and then marks the slot closed.
     */
    public void closeMsg(ADParam param) {
        UIConmentUtil.removeView(this.msgViews.get(param.getId()));
        this.msgViews.remove(param.getId());
        param.setStatusClosed();
    }

    /**
     * Message views currently shown, by ADParam id; showMsg fills it and closeMsg clears it.
     */
    private SparseArray<NativeMsgView> msgViews = new SparseArray<>();

    public void showMsg(final ADParam param, final ADContainer adContainer) {
        // Reads the same map that showPlaque uses, and removes the entry only when one is found
        // and there is a container to show it in.
        NativeData adData = adDataMap.get(param.getId());
        if (adContainer == null) {
            param.openFail("", "adContainer is null");
        } else if (adData != null) {
            adDataMap.remove(param.getId());
            NativeMsgView msgView = new NativeMsgView(SDKManager.getInstance().getApplication());
            // Stored before rendering so the close button, which calls closeMsg, can find and
            // remove this view.
            msgViews.put(param.getId(), msgView);
            msgView.renderView(adData, param);
            msgView.setClickCloseListener(new NativeMsgView.CloseClickListener() {
                @Override
                public void closeClicked() {
                    closeMsg(param);
                }

            });
            // Only the message view itself is passed as clickable, and it is registered before it
            // is added to the container.
            List<View> views = new ArrayList<>();
            views.add(msgView);
            adData.registerView(msgView, views, msgView.getLayoutParams());

            adContainer.addADView(msgView, "msg");

            // Unlike the plaque, the message view reports openSuccess as soon as it is added.
            param.openSuccess();
        } else {
            param.openFail("", "NativeAdData is null");
        }
    }

    public void closeSplash(ADParam param) {
        param.setStatusClosed();
        SplashRenderer.getInstance().close();
    }

    /**
     * Reads the stored ad without removing it, so the same entry stays available for later calls.
     */
    public void showSplash(final ADParam param, final ADContainer adContainer) {
        if (adContainer != null && adContainer.getActivity() != null) {
            final NativeAdData nativeBean = this.adDataMap.get(param.getId());
            if (nativeBean != null) {
                Log.i(logTag, "open splash,id:" + param.getId());
                // Throws if the image list is empty.
                String imgUrl = nativeBean.getImageList().get(0);

                // The splash waits for the first image as a bitmap; only a successful load reaches
                // SplashRenderer, and a failed one reports openFail with the loader's message.
                new PictureLoader().getPictureBitmap(SDKManager.getInstance().getApplication(), imgUrl, new PictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        SplashRenderer.getInstance().show(adContainer, (NativeUnifiedADData) nativeBean.getData(), param, bitmap);
                    }

                    @Override
                    public void onLoadFail(String url, String msg) {
                        param.openFail("", "Picture load failed:" + msg);
                    }
                });
            } else {
                param.openFail("", "nativeBean is null");
            }
        } else {
            Log.i(logTag, "Splash open failed,adContainer is null");
            param.openFail("", "adContainer is null");
        }
    }

    /**
     * Uses the application context rather than an activity, unlike loadBanner; the result arrives
     * in NativeLoadListener. The minimum and maximum video durations are set to 5 and 60, and
     * loadData(1) requests a single ad.
     */
    public void loadNativeAd(final ADParam param) {
        Log.i(logTag, "广告code = " + param.getCode());

        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(SDKManager.getInstance().getApplication(), param.getCode(), new NativeLoadListener(this, param));
        nativeUnifiedAD.setVideoPlayPolicy(1);
        nativeUnifiedAD.setVideoADContainerRender(1);
        nativeUnifiedAD.setMinVideoDuration(5);
        nativeUnifiedAD.setMaxVideoDuration(60);
        nativeUnifiedAD.loadData(1);
    }

    /**
     * Only updates the slot status; adDataMap is neither read nor changed.
     */
    public void markLoadSuccess(ADParam param) {
        param.setStatusLoadSuccess();
    }

    /**
     * The container must already have layout params, whose width and height are copied to the new
     * wrapper. The caller's view list is cleared and rebuilt from the moved children, so its
     * earlier content is ignored.
     */
    final void bindNativeAd(ViewGroup container, List<View> views, final NativeUnifiedADData nativeUnifiedADData, final ADParam param, final NativeAdData nativeAdData) {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        final NativeAdContainer adContainer = new NativeAdContainer(SDKManager.getInstance().getApplication());
        adContainer.setLayoutParams(new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height));
        views.clear();
        // Removing a child shifts the later children down by one, so the first child is always the
        // next one to move.
        for (int i = 0; container.getChildCount() > 0; i++) {
            View childView = container.getChildAt(0);
            ViewGroup.LayoutParams childParams = childView.getLayoutParams();
            container.removeView(childView);
            adContainer.addView(childView, i, childParams);
            // Only direct children are checked; GIF views and views that are already clickable are
            // left out of the SDK's clickable list.
            if (!(childView instanceof GifBorderView) && !(childView instanceof GifImageView) && !childView.isClickable()) {
                views.add(childView);
            }
        }

        // The wrapper, now holding all the former children in their original order, becomes the
        // container's only child.
        container.addView(adContainer);
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListenerWithClickInfo() {
            @Override
            public void onADExposed() {
                // Plaque-type slots report openSuccess from their close handler in showPlaque
                // instead; a null type also skips openSuccess, but onADShow is still reported.
                if (param.getType() != null && !param.getType().toLowerCase().contains("plaque")) {
                    param.openSuccess();
                }
                param.onADShow();
            }

            @Override
            public void onADClicked(View view) {
                param.onClicked();
            }

            @Override
            public void onADError(AdError adError) {
                Log.i(logTag, "AdError = " + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                // Install and download progress reach the NativeAdData's download listener through
                // handleAppStatus.
                handleAppStatus(nativeUnifiedADData, nativeAdData);
            }
        });

        // With defStyleAttr set to "1", once the first layout is done, each ImageView child is
        // pinned bottom-left above a margin of width*13/64. For example, a width of
        // 1080 gives a 219px margin.
        if (param.getParams().get("defStyleAttr") != null && param.getParams().get("defStyleAttr").equals("1")) {
            // The listener removes itself first, so the repositioning runs on the first layout
            // pass only.
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    DisplayMetrics displayMetrics;
                    for (int i = 0; i < adContainer.getChildCount(); i++) {
                        View childView = adContainer.getChildAt(i);
                        if (childView instanceof ImageView) {
                            displayMetrics = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics();
                            int width;
                            // A positive width param takes priority; otherwise the smaller screen
                            // side is used, for example 1080 on a 1080x2340 screen.
                            if (param.getIntValue("width") > 0) {
                                width = param.getIntValue("width");
                            } else {
                                width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                            }

                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            layoutParams.setMargins(0, 0, 0, width * 13 / 64);
                            childView.setLayoutParams(layoutParams);
                        }
                    }

                }
            });
        }

        // A missing subStyle is not "2".
        if ("2".equals(param.getParams().get("subStyle"))) {
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // As above, the listener runs once. Here the margin is 5/64 of the wrapper's
                    // laid-out height, so a height of 640 gives a 50px bottom margin.
                    adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < adContainer.getChildCount(); i++) {
                        View childView = adContainer.getChildAt(i);
                        if (childView instanceof ImageView) {
                            DisplayMetrics displayMetrics = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics();
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            layoutParams.setMargins(0, 0, 0, adContainer.getHeight() * 5 / 64);
                            childView.setLayoutParams(layoutParams);
                        }
                    }

                }
            });
        }

        // The clickable views are the filtered children collected above, not the list the caller
        // passed in.
        nativeUnifiedADData.bindAdToView(container.getContext(), adContainer, null, views);
        // For video ads, child 0 of the media view built in NativeLoadListener is the MediaView.
        // Playback is muted with the detail page turned off, and it starts right after binding.
        if (nativeUnifiedADData.getAdPatternType() == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayMuted(true);
            builder.setDetailPageMuted(true);
            builder.setAutoPlayPolicy(1);
            builder.setEnableDetailPage(false);
            builder.setNeedCoverImage(true);
            builder.setNeedProgressBar(true);
            nativeUnifiedADData.bindMediaView((MediaView) ((ViewGroup) nativeAdData.getMediaView()).getChildAt(0), builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    Log.d(logTag, " ,id=" + param.getId());
                }

                @Override
                public void onVideoLoading() {
                    Log.d(logTag, "onVideoLoading" + ",id=" + param.getId());
                }

                @Override
                public void onVideoReady() {
                    Log.d(logTag, "onVideoReady" + ",id=" + param.getId());
                    // Media events reach the NativeAdData's media listener only if one is set.
                    // Ready, start, pause and completion are forwarded, clicks go to
                    // param.onClicked, and the other events are only logged.
                    if (nativeAdData.getMediaListener() != null) {
                        nativeAdData.getMediaListener().onVideoLoad();
                    }
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    Log.d(logTag, "onVideoLoaded,videoDuration=" + videoDuration);
                }

                @Override
                public void onVideoStart() {
                    Log.d(logTag, "onVideoStart,id=" + param.getId());
                    if (nativeAdData.getMediaListener() != null) {
                        nativeAdData.getMediaListener().onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoPause() {
                    Log.d(logTag, "onVideoPause,id=" + param.getId());
                    if (nativeAdData.getMediaListener() != null) {
                        nativeAdData.getMediaListener().onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoResume() {
                    Log.d(logTag, "onVideoResume,id=" + param.getId());
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(logTag, "onVideoCompleted,id=" + param.getId());
                    if (nativeAdData.getMediaListener() != null) {
                        nativeAdData.getMediaListener().onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoError(AdError error) {
                    Log.d(logTag, "onVideoError," + "id=" + param.getId() + ",errorCode=" + error.getErrorCode() + ",errorMsg=" + error.getErrorMsg());
                }

                @Override
                public void onVideoStop() {
                    Log.d(logTag, "onVideoStop,id=" + param.getId());
                }

                @Override
                public void onVideoClicked() {
                    Log.d(logTag, "onVideoClicked,id=" + param.getId());
                    param.onClicked();
                }

            });
            nativeUnifiedADData.startVideo();
        }

    }

    /**
     * Maps the SDK app status to the download listener: 1 calls appInstalled, 4 calls
     * downloadActive with the current progress, and 8 calls downloadFinished. Any other status, a
     * null ad or a missing listener does nothing.
     */
    private void handleAppStatus(NativeUnifiedADData nativeUnifiedADData, NativeAdData nativeAdData) {
        if (nativeUnifiedADData == null) {
            return;
        }
        switch (nativeUnifiedADData.getAppStatus()) {
            case 1:  //应用安装完成
                if (nativeAdData != null && nativeAdData.getDownloadListener() != null) {
                    nativeAdData.getDownloadListener().appInstalled();
                }
                break;
            case 4:  //下载中
                if (nativeAdData != null && nativeAdData.getDownloadListener() != null) {
                    nativeAdData.getDownloadListener().downloadActive(nativeUnifiedADData.getProgress());
                }
                break;
            case 8: //下载完成
                if (nativeAdData != null && nativeAdData.getDownloadListener() != null) {
                    nativeAdData.getDownloadListener().downloadFinished();
                }
                break;
            default:
                return;
        }
    }

    /**
     * Walks the view tree depth first. A non-empty ViewGroup is descended into but not added
     * itself, while an empty ViewGroup or a leaf view is added unless its id matches img_close.
     * For a plaque holding a FrameLayout with an image and the close button, only the image is
     * added.
     */
    private void collectClickableViews(List<View> clickableViews, ViewGroup viewGroup) {
        int imgCloseWidgetId = SDKManager.getInstance().getApplication().getResources().getIdentifier("img_close", "id", SDKManager.getInstance().getApplication().getPackageName());
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = null;
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) viewGroup.getChildAt(i);
                childView = childGroup;
                if (childGroup.getChildCount() > 0) {
                    collectClickableViews(clickableViews, childGroup);
                    continue;
                }
                if (viewGroup.getChildAt(i).getId() != imgCloseWidgetId) {
                    clickableViews.add(childView);
                    continue;
                }
            } else {
                if (viewGroup.getChildAt(i).getId() != imgCloseWidgetId) {
                    childView = viewGroup.getChildAt(i);
                    clickableViews.add(childView);
                }
            }

        }
    }
}
