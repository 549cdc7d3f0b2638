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

/**
 * Loads and shows the platform's native ads as a splash, an interstitial ("plaque") and a banner.
 * Loaded data is kept per ADParam id until it is shown.
 */
public class NativeAdAgent {
    private SparseArray<NativeAdData> nativeAdDataMap = new SparseArray();
    private int plaqueHeight = -1;
    private int screenWidth;
    private SparseArray<TTNativeAd> splashAdMap = new SparseArray();
    private SparseArray<Bitmap> splashBitmapMap = new SparseArray();


    public void loadSplashAd(final ADParam adParam) {
        // The requested image size follows the current orientation: 1080x1920 in portrait and
        // 1920x1080 in landscape.
        AdSlot adSlot = UIConmentUtil.isScreenPortrait(SDKManager.getInstance().getApplication()) ? new AdSlot.Builder().setCodeId(adParam.getCode()).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build() : new AdSlot.Builder().setCodeId(adParam.getCode()).setSupportDeepLink(true).setImageAcceptedSize(1920, 1080).build();
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            public void onError(int i, String s) {
                Log.e("HeadlineNativeAgent", "load natvie splash Ad error.Msg=" + s);
                adParam.setStatusLoadFail(String.valueOf(i), s);
            }

            // onDataLoaded fires before validation, so it is reported even when the list turns out
            // to be empty.
            public void onFeedAdLoad(List<TTFeedAd> list) {
                adParam.onDataLoaded();
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    Log.e("HeadlineNativeAgent", "Ad data is null");
                    adParam.setStatusLoadFail("", "Ad data is null");
                    return;
                }
                Log.i("HeadlineNativeAgent", "natvie splash Ad load success");
                final TTNativeAd ttAd = list.get(0);
                // Load success is reported only after the first image has been downloaded. The ad
                // and its bitmap are then stored under the same id.
                if (ttAd.getImageList() != null && ttAd.getImageList().size() > 0 && ((TTImage)ttAd.getImageList().get(0)).getImageUrl() != null) {
                    PictureLoader.getInstance().getPictureBitmap(SDKManager.getInstance().getApplication(), ((TTImage)ttAd.getImageList().get(0)).getImageUrl(), new PictureLoader.PictureBitmapListener() {
                        public void onLoadFail(String s, String s1) {
                            Log.e("HeadlineNativeAgent", "Splash picture is null");
                            adParam.setStatusLoadFail("", "Splash picture load failed");
                        }

                        public void onLoadSuccess(String s, Bitmap bitmap) {
                            adParam.setStatusLoadSuccess();
                            splashAdMap.put(adParam.getId(), ttAd);
                            splashBitmapMap.put(adParam.getId(), bitmap);
                        }
                    });
                    return;
                }
                adParam.setStatusLoadFail("", "Image Url is null");
            }
        });
    }

    public void loadPlaque(final ADParam adParam) {
        Log.i("HeadlineNativeAgent", "load NativeIntersitial    adParam.getId:" + adParam.getId());
        updateScreenSize();
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adParam.getCode()).setSupportDeepLink(true).setImageAcceptedSize(690, 690).setNativeAdType(2).build();
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            public void onError(int i, String s) {
                Log.e("HeadlineNativeAgent", "plaque errorCode=" + i + " Msg=" + s);
                adParam.setStatusLoadFail(String.valueOf(i), s);
            }

            public void onNativeAdLoad(List<TTNativeAd> list) {
                int i;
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
                ArrayList arrayList = new ArrayList();
                if (ad.getImageList() != null) {
                    for (TTImage imageList : ad.getImageList()) {
                        arrayList.add(imageList.getImageUrl());
                    }
                }
                data.setImageList(arrayList);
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
                    i = -2;
                } else {
                    // Image height for a width of 80% of the shorter screen side. For example, a
                    // screenWidth of 1080 gives 864, and a 690x388 image then gets 864*388/690 =
                    // 485 px. When there are no images, -2 is used as the base.
                    i = (int) ((((double) screenWidth) * 0.8d) * ((double) ((TTImage)ad.getImageList().get(0)).getHeight()) / ((double) ((TTImage)ad.getImageList().get(0)).getWidth()));
                }
                Log.i("HeadlineNativeAgent", "Plaque load success");
                // Adds a fixed 52 dp to the image height. This is a single field, so the last
                // plaque loaded sets the height for every later show.
                plaqueHeight = i + DipUtils.dip2px(SDKManager.getInstance().getApplication(), 52.0f);
                nativeAdDataMap.put(adParam.getId(), data);
                adParam.setStatusLoadSuccess();
            }
        });
    }

    public void loadBanner(final ADParam adParam, final ADContainer aDContainer) {
        // Set before loading so that a banner arriving later is shown. closeBanner clears it,
        // which keeps a late response off screen.
        bannerEnabled = true;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adParam.getCode()).setAdCount(1).setSupportDeepLink(true).setImageAcceptedSize(690, 690).setNativeAdType(1).build();
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadNativeAd(adSlot, new NativeBannerListener(this,adParam,aDContainer));
    }

    /**
     * screenWidth holds the shorter display side, so plaque sizing is the same in either
     * orientation.
     */
    public void updateScreenSize() {
        Size windowSize = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        this.screenWidth = windowSize.getWidth();
        int i = windowSize.getHeight();
        if (this.screenWidth > i) {
            this.screenWidth = i;
        }
    }

    public void showPlaque(final ADParam aDParam, ADContainer aDContainer) {
        // The data is removed before any checks run, so each load can be shown at most once,
        // whether or not the show succeeds.
        NativeAdData nativeAdData = (NativeAdData) this.nativeAdDataMap.get(aDParam.getId());
        this.nativeAdDataMap.remove(aDParam.getId());
        if (nativeAdData == null) {
            aDParam.openFail("", "Plaque data is null");
        } else if (aDContainer == null || aDContainer.getActivity() == null) {
            aDParam.openFail("", "container is null or activity is null");
        } else {
            // The plaque is 80% of the shorter side wide, matching the image height computed at
            // load.
            int i = (int) (((double) this.screenWidth) * 0.8d);
            NativePlaqueView nativePlaqueView = new NativePlaqueView(aDContainer.getActivity());
            nativePlaqueView.renderView(nativeAdData, i, this.plaqueHeight);
            nativePlaqueView.setClickCloseListener(new NativePlaqueView.CloseClickListener() {
                public void closeClicked() {
                    // Closing the plaque is the point where success is reported.
                    aDParam.openSuccess();
                    aDParam.setStatusClosed();
                }
            });
            List arrayList = new ArrayList();
            arrayList.add(nativePlaqueView);
            new FrameLayout.LayoutParams(i, this.plaqueHeight).gravity = 17;
            nativeAdData.registerView(nativePlaqueView, arrayList, null);
        }
    }

    /**
     * Also clears bannerEnabled so that a banner still loading will not be added.
     */
    public void closeBanner(ADParam aDParam) {
        aDParam.setStatusClosed();
        FrameLayout frameLayout = (FrameLayout) this.bannerLayoutMap.get(aDParam.getId());
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            UIConmentUtil.removeView(frameLayout);
        }
        this.bannerLayoutMap.remove(aDParam.getId());
        this.bannerEnabled = false;
    }

    public void markClosed(ADParam aDParam) {
        aDParam.setStatusClosed();
    }

    /**
     * The stored splash ad and bitmap are discarded either way. If either one is missing, nothing
     * is shown and no failure is reported.
     */
    public void showSplash(ADParam aDParam, ADContainer aDContainer) {
        if (aDContainer == null || aDContainer.getActivity() == null) {
            Log.i("HeadlineNativeAgent", "Splash open failed,adContainer is null");
            aDParam.openFail("", "adContainer is null");
            return;
        }
        if (!(this.splashAdMap.get(aDParam.getId())== null || this.splashBitmapMap.get(aDParam.getId())== null)) {
            HeadlineNativeSplash.getInstance().show(aDContainer, (TTNativeAd) this.splashAdMap.get(aDParam.getId()), aDParam, (Bitmap) this.splashBitmapMap.get(aDParam.getId()));
        }
        this.splashAdMap.remove(aDParam.getId());
        this.splashBitmapMap.remove(aDParam.getId());
    }

    /**
     * Success is reported only if the splash became active; the close is always reported.
     */
    public void finishSplash(ADParam aDParam) {
        if(HeadlineNativeSplash.getInstance().adActive){
            aDParam.openSuccess();
        }
        aDParam.setStatusClosed();
        HeadlineNativeSplash.getInstance().dismissNativeSplash();
    }

    public void markLoadSuccess(ADParam adParam) {
        adParam.setStatusLoadSuccess();
    }


    boolean bannerEnabled = true;
    SparseArray<FrameLayout> bannerLayoutMap = new SparseArray<FrameLayout>();
}
