/*
 * Loads and shows three kinds of native ads from the ad SDK (splash, plaque and banner) and
 * reports their status through each ADParam. Splash and plaque loads store their result in a
 * SparseArray keyed by the param's id, and the matching show method removes it again. Banners are
 * built by NativeBannerListener, which writes into bannerLayoutMap and reads bannerEnabled;
 * closeBanner clears both. Splash display is handed to HeadlineNativeSplash.
 */
package app.ad.mobvista;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeData;
import com.vimedia.ad.nat.NativePlaqueView;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.DipUtils;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.DeviceUtil;
import com.vimedia.core.common.utils.Size;

import java.util.ArrayList;
import java.util.List;

public class NativeAdAgent {
    /**
     * Loaded plaque data by param id, taken out by showPlaque.
     */
    private SparseArray<NativeAdData> nativeAdDataMap = new SparseArray<>();
    /**
     * One value for all ids, overwritten by each plaque load, so showPlaque uses the height from
     * the latest load; it is -1 until the first load.
     */
    private int plaqueHeight = -1;
    /**
     * The shorter side of the display, set by updateScreenSize.
     */
    private int screenWidth;
    /**
     * A splash ad is stored here and in splashBitmapMap only after its picture has loaded, so
     * showSplash needs both.
     */
    private SparseArray<TTNativeAd> splashAdMap = new SparseArray<>();
    private SparseArray<Bitmap> splashBitmapMap = new SparseArray<>();


    public void loadSplashAd(final ADParam adParam) {
        // The requested image size follows the current orientation: 1080x1920 in portrait,
        // 1920x1080 in landscape.
        AdSlot adSlot = UIConmentUtil.isScreenPortrait(SDKManager.getInstance().getApplication()) ? new AdSlot.Builder().setCodeId(adParam.getCode()).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build() : new AdSlot.Builder().setCodeId(adParam.getCode()).setSupportDeepLink(true).setImageAcceptedSize(1920, 1080).build();
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            public void onError(int code, String msg) {
                Log.e("HeadlineNativeAgent", "load natvie splash Ad error.Msg=" + msg);
                adParam.setStatusLoadFail(String.valueOf(code), msg);
            }

            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Data arrival is reported before the list is checked, so even an empty result
                // first counts as loaded data.
                adParam.onDataLoaded();
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    Log.e("HeadlineNativeAgent", "Ad data is null");
                    adParam.setStatusLoadFail("", "Ad data is null");
                    return;
                }
                Log.i("HeadlineNativeAgent", "natvie splash Ad load success");
                final TTNativeAd ttAd = list.get(0);
                // Load success waits for the first image to download; the ad alone is not enough.
                if (ttAd.getImageList() != null && ttAd.getImageList().size() > 0 && ttAd.getImageList().get(0).getImageUrl() != null) {
                    PictureLoader.getInstance().getPictureBitmap(SDKManager.getInstance().getApplication(), ttAd.getImageList().get(0).getImageUrl(), new PictureLoader.PictureBitmapListener() {
                        public void onLoadFail(String url, String msg) {
                            Log.e("HeadlineNativeAgent", "Splash picture is null");
                            adParam.setStatusLoadFail("", "Splash picture load failed");
                        }

                        public void onLoadSuccess(String url, Bitmap bitmap) {
                            adParam.setStatusLoadSuccess();
                            splashAdMap.put(adParam.getId(), ttAd);
                            splashBitmapMap.put(adParam.getId(), bitmap);
                        }
                    });
                    // Returning here leaves the final status to the picture callbacks.
                    return;
                }
                adParam.setStatusLoadFail("", "Image Url is null");
            }
        });
    }

    public void loadPlaque(final ADParam adParam) {
        Log.i("HeadlineNativeAgent", "load NativeIntersitial    adParam.getId:" + adParam.getId());
        // Refreshed on every plaque load so the height below uses the current display.
        updateScreenSize();
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adParam.getCode()).setSupportDeepLink(true).setImageAcceptedSize(690, 690).setNativeAdType(2).build();
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            public void onError(int code, String msg) {
                Log.e("HeadlineNativeAgent", "plaque errorCode=" + code + " Msg=" + msg);
                adParam.setStatusLoadFail(String.valueOf(code), msg);
            }

            public void onNativeAdLoad(List<TTNativeAd> list) {
                int imageHeight;
                adParam.onDataLoaded();
                if (list == null || list.size() <= 0 || list.get(0) == null) {
                    Log.i("HeadlineNativeAgent", "Plaque data is null");
                    adParam.setStatusLoadFail("", "Plaque data is null");
                    return;
                }
                final TTNativeAd ad = list.get(0);
                NativeAdData data = new NativeAdData(SDKManager.getInstance().getApplication(), adParam);
                data.setData(ad);
                data.setAdLogo(ad.getAdLogo());
                data.setTittle(ad.getTitle());
                data.setDesc(ad.getDescription());
                data.setButtonText(ad.getButtonText());
                data.setIconBitmapUrl(ad.getIcon().getImageUrl());
                data.setRenderType("SignleImg");
                List<String> imageList = new ArrayList<>();
                if (ad.getImageList() != null) {
                    for (TTImage image : ad.getImageList()) {
                        imageList.add(image.getImageUrl());
                    }
                }
                data.setImageList(imageList);
                // Registration happens later, when showPlaque renders the view and calls
                // registerView; both kinds of click report onClicked.
                data.setRegisterListener(new NativeData.RegisterListener() {
                    public void registerAd(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
                        ad.registerViewForInteraction(viewGroup, list, list, new TTNativeAd.AdInteractionListener() {
                            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                                adParam.onClicked();
                                Log.i("HeadlineNativeAgent", "Plaque clicked");
                            }

                            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                adParam.onClicked();
                                Log.i("HeadlineNativeAgent", "Plaque clicked");
                            }

                            public void onAdShow(TTNativeAd ttNativeAd) {
                                adParam.onADShow();
                                Log.i("HeadlineNativeAgent", "Plaque open success");
                            }
                        });
                    }
                });
                // Image height scaled to 80% of the screen width, keeping the aspect ratio
                if (ad.getImageList() == null || ad.getImageList().size() <= 0) {
                    // With no image the height term is -2, so plaqueHeight becomes 52dp in pixels
                    // minus 2.
                    imageHeight = -2;
                } else {
                    // For example, screenWidth 1080 and a 690x388 image give 864*388/690 = 485
                    // pixels.
                    imageHeight = (int) (screenWidth * 0.8d * ad.getImageList().get(0).getHeight() / ad.getImageList().get(0).getWidth());
                }
                Log.i("HeadlineNativeAgent", "Plaque load success");
                plaqueHeight = imageHeight + DipUtils.dip2px(SDKManager.getInstance().getApplication(), 52.0f);
                nativeAdDataMap.put(adParam.getId(), data);
                // Success is reported only after the data is in the map, so a show that follows it
                // can find the data.
                adParam.setStatusLoadSuccess();
            }
        });
    }

    public void loadBanner(final ADParam adParam, final ADContainer adContainer) {
        // Re-enables banners that closeBanner turned off; NativeBannerListener checks this flag
        // before putting the banner on screen.
        bannerEnabled = true;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adParam.getCode()).setAdCount(1).setSupportDeepLink(true).setImageAcceptedSize(690, 690).setNativeAdType(1).build();
        // One ad is requested; the listener renders it and records its layout in bannerLayoutMap.
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadNativeAd(adSlot, new NativeBannerListener(this,adParam,adContainer));
    }

    /**
     * Keeps the shorter display side, so portrait and landscape give the same value: a 2340x1080
     * display gives 1080.
     */
    public void updateScreenSize() {
        Size windowSize = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        this.screenWidth = windowSize.getWidth();
        int screenHeight = windowSize.getHeight();
        if (this.screenWidth > screenHeight) {
            this.screenWidth = screenHeight;
        }
    }

    public void showPlaque(final ADParam adParam, ADContainer adContainer) {
        NativeAdData nativeAdData = this.nativeAdDataMap.get(adParam.getId());
        // The data is removed before the checks, so a failed show also uses it up and a new load
        // is needed.
        this.nativeAdDataMap.remove(adParam.getId());
        if (nativeAdData == null) {
            adParam.openFail("", "Plaque data is null");
        } else if (adContainer == null || adContainer.getActivity() == null) {
            adParam.openFail("", "container is null or activity is null");
        } else {
            // The plaque is 80% of the shorter screen side wide and plaqueHeight tall.
            int plaqueWidth = (int) (this.screenWidth * 0.8d);
            NativePlaqueView nativePlaqueView = new NativePlaqueView(adContainer.getActivity());
            nativePlaqueView.renderView(nativeAdData, plaqueWidth, this.plaqueHeight);
            nativePlaqueView.setClickCloseListener(new NativePlaqueView.CloseClickListener() {
                // Tapping close reports a successful open and then the close.
                public void closeClicked() {
                    adParam.openSuccess();
                    adParam.setStatusClosed();
                }
            });
            List<View> views = new ArrayList<>();
            views.add(nativePlaqueView);
            // Registering the whole plaque view lets the SDK report shows and clicks through the
            // listener set in loadPlaque.
            nativeAdData.registerView(nativePlaqueView, views, null);
        }
    }

    /**
     * Reports the banner closed, removes its frame and map entry, and disables banners until the
     * next loadBanner, so a load still in flight is not displayed.
     */
    public void closeBanner(ADParam adParam) {
        adParam.setStatusClosed();
        FrameLayout frameLayout = this.bannerLayoutMap.get(adParam.getId());
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            UIConmentUtil.removeView(frameLayout);
        }
        this.bannerLayoutMap.remove(adParam.getId());
        this.bannerEnabled = false;
    }

    public void markClosed(ADParam adParam) {
        adParam.setStatusClosed();
    }

    public void showSplash(ADParam adParam, ADContainer adContainer) {
        if (adContainer == null || adContainer.getActivity() == null) {
            Log.i("HeadlineNativeAgent", "Splash open failed,adContainer is null");
            adParam.openFail("", "adContainer is null");
            return;
        }
        // Shows only when both the ad and its bitmap are stored for this id.
        if (!(this.splashAdMap.get(adParam.getId())== null || this.splashBitmapMap.get(adParam.getId())== null)) {
            HeadlineNativeSplash.getInstance().show(adContainer, this.splashAdMap.get(adParam.getId()), adParam, this.splashBitmapMap.get(adParam.getId()));
        }
        // Both entries are removed whether or not anything was shown.
        this.splashAdMap.remove(adParam.getId());
        this.splashBitmapMap.remove(adParam.getId());
    }

    public void finishSplash(ADParam adParam) {
        // A successful open is reported only if HeadlineNativeSplash's adActive flag is set; the
        // param is closed either way.
        if(HeadlineNativeSplash.getInstance().adActive){
            adParam.openSuccess();
        }
        adParam.setStatusClosed();
        HeadlineNativeSplash.getInstance().dismissNativeSplash();
    }

    public void markLoadSuccess(ADParam adParam) {
        adParam.setStatusLoadSuccess();
    }


    /**
     * True unless closeBanner has run since the last loadBanner.
     */
    boolean bannerEnabled = true;
    /**
     * The frame of each shown banner by param id, written by NativeBannerListener and cleared by
     * closeBanner.
     */
    SparseArray<FrameLayout> bannerLayoutMap = new SparseArray<FrameLayout>();
}
