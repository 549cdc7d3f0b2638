/*
 * Turns the first ad of a native load into a NativeAdData for the ad slot, choosing an icon, an
 * image list and a render type from the SDK's pattern type. A successful result is stored in the
 * agent's adDataMap under the param id and then reported with setNativeDataLoadSuccess. Each
 * failure path reports setStatusLoadFail and stores nothing. Along the way it may start an image
 * fetch for AspectRatioListener and a video preload for VideoCacheListener. It also attaches a
 * NativeRegisterListener, so that registering views later ends in the agent's bindNativeAd.
 */
package ad.gdt.agent;

import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.core.common.img.PictureLoader;

import java.util.ArrayList;
import java.util.List;

class NativeLoadListener implements NativeADUnifiedListener {
    final ADParam param;
    final NativeRendererAgent agent;

    NativeLoadListener(NativeRendererAgent agent, ADParam param) {
        this.agent = agent;
        this.param = param;
    }

    public void onADLoaded(List<NativeUnifiedADData> unifiedADDataList) {
        Log.d(agent.logTag, "NativeUnified onADLoaded");
        // Only the first ad is used, and the request in loadNativeAd asks for just one.
        if (unifiedADDataList != null && unifiedADDataList.size() > 0 && unifiedADDataList.get(0) != null) {
            final NativeUnifiedADData nativeUnifiedADData = unifiedADDataList.get(0);
            NativeAdData adData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
            // The raw SDK object is kept as the data so that showPlaque, showSplash and the
            // register listener can cast it back.
            adData.setData(nativeUnifiedADData);
            adData.setTittle(nativeUnifiedADData.getTitle());
            adData.setDesc(nativeUnifiedADData.getDesc());
            // The button label depends only on whether the ad is for an app.
            adData.setButtonText(nativeUnifiedADData.isAppAd() ? "点击下载" : "点击浏览");
            // Icon fallback order is the icon URL, then the main image URL, then the first image
            // of the list; if all three are missing, no icon URL is set.
            String iconUrl = nativeUnifiedADData.getIconUrl();
            if (iconUrl == null) {
                iconUrl = nativeUnifiedADData.getImgUrl();
            }

            if (iconUrl == null) {
                if (nativeUnifiedADData.getImgList() != null && nativeUnifiedADData.getImgList().size() > 0) {
                    iconUrl = nativeUnifiedADData.getImgList().get(0);
                }
            }

            if (iconUrl != null) {
                adData.setIconBitmapUrl(iconUrl);
            }

            int adPatternType = nativeUnifiedADData.getAdPatternType();
            // The main image URL falls back to the first list image; for example, a three-image ad
            // with no single image uses its first picture.
            String imgUrl = nativeUnifiedADData.getImgUrl();
            if (imgUrl == null) {
                if (nativeUnifiedADData.getImgList() != null && nativeUnifiedADData.getImgList().size() > 0) {
                    imgUrl = nativeUnifiedADData.getImgList().get(0);
                }
            }

            // picRatio starts at 1.0, so the first ad with an image triggers the fetch. Once
            // AspectRatioListener stores another ratio, later loads skip it, but a square image
            // stores 1.0 again and fetching continues.
            if (imgUrl != null && agent.picRatio == 1.0F) {
                (new PictureLoader()).getPictureBitmap(SDKManager.getInstance().getApplication(), imgUrl, new AspectRatioListener(this));
            }

            List<String> imageList;
            switch (adPatternType) {
                case 2:
                    Log.i(agent.logTag, "Type is NATIVE_VIDEO");
                    // A video ad also needs a main image, which becomes the single entry of its
                    // image list.
                    if (imgUrl != null) {
                        imageList = new ArrayList<>();
                        imageList.add(imgUrl);
                        adData.setImageList(imageList);
                        adData.setRenderType("video");
                        // The entry is stored before the preload finishes; the preload outcome is
                        // only logged and does not change the load status.
                        agent.adDataMap.put(param.getId(), adData);
                        nativeUnifiedADData.pauseVideo();
                        // The MediaView must stay the first child of this container, because
                        // bindNativeAd casts child 0 of the media view to MediaView to play the
                        // video.
                        NativeAdContainer nativeADContainer = new NativeAdContainer(SDKManager.getInstance().getApplication());
                        MediaView mediaView = new MediaView(SDKManager.getInstance().getApplication());
                        nativeADContainer.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        adData.setMediaView(nativeADContainer);
                        nativeUnifiedADData.preloadVideo(new VideoCacheListener(this));
                    } else {
                        param.setStatusLoadFail("", "img url is null");
                        return;
                    }
                    break;
                case 3:
                    Log.i(agent.logTag, "Type is NATIVE_3IMAGE");
                    if (nativeUnifiedADData.getImgList() != null && nativeUnifiedADData.getImgList().size() > 0) {
                        // The SDK's whole image list is used as it is for the group layout.
                        adData.setImageList(nativeUnifiedADData.getImgList());
                        adData.setRenderType("GroupImgs");
                        agent.adDataMap.put(param.getId(), adData);
                        break;
                    } else {
                        param.setStatusLoadFail("", "img list is null");
                        return;
                    }
                case 1:
                    Log.i(agent.logTag, "Type is NATIVE_2IMAGE_2TEXT");
                    // fall through: rendered like a single image
                case 4:
                    Log.i(agent.logTag, "Type is NATIVE_1IMAGE_2TEXT");
                    // Types 1 and 4 both need a single main image; without one the load fails.
                    if (imgUrl == null) {
                        param.setStatusLoadFail("", "img url is null");
                        return;
                    }
                    imageList = new ArrayList<>();
                    imageList.add(imgUrl);
                    adData.setImageList(imageList);
                    adData.setRenderType("SignleImg");
                    agent.adDataMap.put(param.getId(), adData);
                    break;
                default:
                    Log.i(agent.logTag, "Unknown type,load failed");
                    param.setStatusLoadFail("", "Unknown type,load failed");
                    return;
            }

            // The register listener defers the actual binding to the agent until the caller has
            // attached its view group.
            adData.setRegisterListener(new NativeRegisterListener(this, nativeUnifiedADData, adData));
            // Success is reported only after the entry is in adDataMap, so a show call made from
            // this callback can find it.
            param.setNativeDataLoadSuccess(adData);
        } else {
            Log.i(agent.logTag, "Data is null,load failed");
            param.setStatusLoadFail("", "Data is null,load failed");
        }
    }

    public void onNoAD(AdError adError) {
        Log.e(agent.logTag, "Renderer no ad,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
        // Unlike the other failures here, the SDK's error code is passed on.
        param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
    }
}
