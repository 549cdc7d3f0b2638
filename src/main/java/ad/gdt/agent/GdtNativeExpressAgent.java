/*
 * Loads one native express ad per ADParam, renders it, and places it in a framed layout with a
 * close button inside the caller's ADContainer. loadMsg starts the SDK request, and its listener
 * marks the param loaded when rendering succeeds or, for video ads, when the video is cached,
 * failing it after 8 seconds if the status is still below load success. Only a rendered view is
 * stored in nativeViews, which openMsg needs. openMsg then records its wrapper in msgContainers so
 * closeMsg can destroy the view and remove the wrapper; both maps are keyed by the param id.
 */
package ad.gdt.agent;

import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.R;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.UIConmentUtil;

import java.util.List;

public class GdtNativeExpressAgent {
    /**
     * Rendered ad views by param id; filled only in onRenderSuccess and cleared by closeMsg.
     */
    private SparseArray<NativeExpressADView> nativeViews;

    /**
     * Inflated wrapper layouts by param id, filled by openMsg after the wrapper is attached and
     * emptied by closeMsg.
     */
    private SparseArray<FrameLayout> msgContainers;

    public GdtNativeExpressAgent() {
        nativeViews = new SparseArray<NativeExpressADView>();
        msgContainers = new SparseArray<FrameLayout>();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; with density 2.75, 8 dp gives
     * 22.5 and becomes 22.
     */
    private int dpToPx(float dp) {
        float density = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private VideoOption buildVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayMuted(true); // 自动播放时为静音
        builder.setDetailPageMuted(true); // 详情页播放时为静音
        builder.setAutoPlayPolicy(1); // 自动播放策略
        builder.setEnableDetailPage(false); // 禁用详情页
        builder.setNeedCoverImage(true); // 需要封面图片
        builder.setNeedProgressBar(true); // 需要进度条
        return builder.build();
    }

    /**
     * Requests a single ad for the param's code with the options set after the listener; every
     * load result arrives in the listener.
     */
    private void loadMsgAd(final ADParam adParam) {
        ADSize adSize = new ADSize(-1, -2);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(SDKManager.getInstance().getApplication(), adSize,
                adParam.getCode(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i("GDTNativeExpressAgent", "loadMsg  onADLoaded,id="
                        + adParam.getId());

                // Data is reported before the list is checked, so an empty list still reports data
                // and then fails.
                adParam.onDataLoaded();

                // 取出视图
                if (list.size() > 0) {
                    NativeExpressADView item = list.get(0);

                    // For pattern type 2 the video is preloaded and its cache callback marks the
                    // load a success, a second path to load success besides onRenderSuccess.
                    if (item.getBoundData().getAdPatternType() == 2) {
                        Log.i("GDTNativeExpressAgent", "loadMsg type is video,id="
                                + adParam.getId());
                        // 视频类型，等视频缓存完成再置为加载成功
                        item.preloadVideo();
                        item.setMediaListener(new NativeExpressMediaListener() {
                            @Override
                            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                Log.i("GDTNativeExpressAgent", "loadMsg onVideoInit,id="
                                        + adParam.getId());
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                                Log.i("GDTNativeExpressAgent", "loadMsg onVideoLoading,id="
                                        + adParam.getId());
                            }

                            @Override
                            public void onVideoCached(NativeExpressADView nativeExpressADView) {
                                Log.i("GDTNativeExpressAgent", "loadMsg onVideoCached,id="
                                        + adParam.getId());

                                adParam.setStatusLoadSuccess();
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
                                Log.i("GDTNativeExpressAgent", "loadMsg onVideoReady,id="
                                        + adParam.getId());
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                                Log.i("GDTNativeExpressAgent", "loadMsg onVideoStart,id="
                                        + adParam.getId());
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView nativeExpressADView) {
                                Log.i("GDTNativeExpressAgent", "loadMsg onVideoPause,id="
                                        + adParam.getId());
                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                                Log.i("GDTNativeExpressAgent",
                                        "loadMsg onVideoComplete,id=" + adParam.getId());
                            }

                            @Override
                            public void onVideoError(NativeExpressADView nativeExpressADView,
                                                     AdError adError) {
                                Log.i("GDTNativeExpressAgent", "loadMsg onVideoError,id="
                                        + adParam.getId() + ",errorMsg=" + adError.getErrorMsg()
                                        + ",errorCode=" + adError.getErrorCode());
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                                Log.i("GDTNativeExpressAgent",
                                        "loadMsg onVideoPageOpen,id=" + adParam.getId());
                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                                Log.i("GDTNativeExpressAgent",
                                        "loadMsg onVideoPageClose,id=" + adParam.getId());
                            }
                        });
                    }
                    // render() leads to onRenderSuccess or onRenderFail; only success stores the
                    // view for openMsg.
                    item.render();
                    // 8秒后仍未加载成功则视为渲染失败
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The no-argument Handler posts to the Looper of the thread running
                            // onADLoaded. After 8000 ms only a status still numerically below
                            // ADItemStaus_LoadSuccess is turned into a load failure, so a success
                            // reached in time is left as it is.
                            if (adParam.getStatus() < ADParam.ADItemStaus_LoadSuccess) {
                                adParam.setStatusLoadFail("", "Msg  onRenderFail 2");
                                Log.i("GDTNativeExpressAgent", "Msg  onRenderFail 2");
                            }
                        }
                    }, 8000);
                } else {
                    Log.e("GDTNativeExpressAgent", "loadMsg  onADLoaded,size is 0");
                    adParam.setStatusLoadFail("", "loadMsg  onADLoaded,size is 0");
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i("GDTNativeExpressAgent", "Msg  onRenderFail 1");
                adParam.setStatusLoadFail("", "Msg  onRenderFail 1");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i("GDTNativeExpressAgent", "Msg  onRenderSuccess");

                // Load success may already have been set by onVideoCached, but storing the view
                // here is what openMsg depends on; a param marked loaded without this callback
                // opens with msgView is null.
                adParam.setStatusLoadSuccess();
                nativeViews.put(adParam.getId(), nativeExpressADView);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i("GDTNativeExpressAgent", "Msg  onADExposure");
                adParam.onADShow();
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i("GDTNativeExpressAgent", "Msg onADClicked");
                adParam.onClicked();
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i("GDTNativeExpressAgent", "Msg  onADClosed");

                // The SDK's own close takes the same path as the close button wired in openMsg.
                closeMsg(adParam);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i("GDTNativeExpressAgent", "Msg  onADLeftApplication");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("GDTNativeExpressAgent", "loadMsg  onNoAD");

                // Nothing is stored in nativeViews on this path, so a later openMsg for this id
                // fails.
                adParam.setStatusLoadFail(String.valueOf(adError.getErrorCode()),
                        adError.getErrorMsg());
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("GDTNativeExpressAgent", "Msg  onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("GDTNativeExpressAgent", "Msg  onADCloseOverlay");
            }
        });
        nativeExpressAD.setVideoPlayPolicy(1);

        nativeExpressAD.setVideoOption(buildVideoOption());
        nativeExpressAD.setMinVideoDuration(5);
        nativeExpressAD.setMaxVideoDuration(60);
        nativeExpressAD.setBrowserType(BrowserType.Inner);
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        nativeExpressAD.loadAD(1); // 请求广告条数为 1 条
    }

    /**
     * Can run from both the close button and onADClosed; the null check lets a repeat call skip
     * destroy, and the param is marked closed either way.
     */
    public void closeMsg(ADParam adParam) {
        NativeExpressADView nativeView = nativeViews.get(adParam.getId());
        if (null != nativeView) {
            nativeView.destroy();
            nativeViews.remove(adParam.getId());
        }

        UIConmentUtil.removeView(msgContainers.get(adParam.getId()));
        msgContainers.remove(adParam.getId());

        adParam.setStatusClosed();
    }

    /**
     * Requires a view stored by onRenderSuccess; x, y, width and height are read from the param as
     * integer strings, and Integer.valueOf throws NumberFormatException on a missing or
     * non-numeric value.
     */
    public void openMsg(final ADParam adParam, final ADContainer adContainer) {
        NativeExpressADView msgView = nativeViews.get(adParam.getId());
        if (null != msgView) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int x = Integer.valueOf(adParam.getValue("x"));
            int y = Integer.valueOf(adParam.getValue("y"));

            int width = Integer.valueOf(adParam.getValue("width"));
            int height = Integer.valueOf(adParam.getValue("height"));

            lp.width = width;
            // The ad is sized to 16:9 of the given width plus 8 dp and centred vertically when the
            // slot is taller. Example at density 2: width 1280 and height 900 give msgHeight 720
            // and a 16 px pad; 900 exceeds 736, so the height becomes 736 and y moves down by (900
            // - 720) / 2 = 90.
            int msgHeight = width * 720 / 1280;
            if (height > msgHeight + dpToPx(8)) {
                lp.height = msgHeight + dpToPx(8);
                y += (height - msgHeight) / 2;
            } else {
                // A slot no taller than 16:9 plus 8 dp keeps its own height and y.
                lp.height = height;
            }
            lp.setMargins(x, y, -1, -1);

            Log.i("GDTNativeExpressAgent", "openMsg  x=" + x + " y=" + y + " width="
                    + width + " height" + height);

            // The layout and both ids are looked up by name in the app's package at run time, so
            // gdt_native_m_msg, fl_adContainer and img_close must exist among the app's resources.
            int resId = SDKManager.getInstance().getApplication().getResources().getIdentifier("gdt_native_m_msg", "layout",
                    SDKManager.getInstance().getApplication().getPackageName());

            FrameLayout msgContainer = (FrameLayout) LayoutInflater.from(
                    SDKManager.getInstance().getApplication()).inflate(resId, null);

            int msgId = SDKManager.getInstance().getApplication().getResources().getIdentifier("fl_adContainer", "id",
                    SDKManager.getInstance().getApplication().getPackageName());

            FrameLayout msgViewContainer = msgContainer.findViewById(msgId);
            // The ad view goes into the inner frame, while the outer layout also holds the close
            // image.
            msgViewContainer.addView(msgView);

            int closeId = SDKManager.getInstance().getApplication().getResources().getIdentifier("img_close", "id",
                    SDKManager.getInstance().getApplication().getPackageName());

            ImageView closeImage = msgContainer.findViewById(closeId);
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMsg(adParam);
                }
            });
            msgContainer.setLayoutParams(lp);
            adContainer.addADView(msgContainer, "yuans");

            msgView.setBackgroundColor(SDKManager.getInstance().getApplication().getResources()
                    .getColor(R.color.white));

            // Success is reported before the wrapper is recorded; the entry put next is what
            // closeMsg removes from the screen.
            adParam.openSuccess();

            msgContainers.put(adParam.getId(), msgContainer);
        } else {
            adParam.openFail("", "msgView is null");
        }
    }

    /**
     * Public entry for loading; it only logs and hands the param to loadMsgAd.
     */
    public void loadMsg(ADParam adParam) {
        Log.i("GDTNativeExpressAgent", "loadMsg");

        loadMsgAd(adParam);
    }
}
