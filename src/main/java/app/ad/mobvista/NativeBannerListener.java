/*
 * Receives the result of a native banner request, builds the banner's NativeAdData, renders it at
 * the bottom of the screen and reports the open through the param. The agent is shared: its
 * bannerEnabled flag can stop the display, and the finished frame is stored in its bannerLayoutMap
 * for closeBanner. Clicks and shows are reported later by BannerInteractionListener, and closing
 * goes through the ad's dislike dialog to DislikeCallback.
 */
package app.ad.mobvista;

import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeBannerView;
import com.vimedia.core.common.ui.DipUtils;

import java.util.List;

class NativeBannerListener implements TTAdNative.NativeAdListener {
    final NativeAdAgent agent;
    final ADParam param;
    final ADContainer container;
    NativeBannerListener(NativeAdAgent adAgent,final ADParam adParam,final ADContainer adContainer){
        this.agent = adAgent;
        this.param = adParam;
        this.container = adContainer;
    }
    @Override
    public void onError(int error, String msg) {
        // Load errors are reported as a failed open, as the banner is shown from this same
        // callback.
        param.openFail(String.valueOf(error), msg);
        Log.e("HeadlineNativeAgent", "Native banner load failed,errorCode=" + error + ",errorMsg=" + msg);
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        // Data arrival is reported before the list is checked.
        param.onDataLoaded();
        if (ads == null || ads.size() <= 0 || ads.get(0) == null) {
            param.openFail("", "Native banner load failed,data return empty");
            Log.e("HeadlineNativeAgent", "Native banner load failed,data return empty");
            return;
        }
        final TTNativeAd ad = ads.get(0);
        NativeAdData data = new NativeAdData(SDKManager.getInstance().getApplication(),param);
        data.setData(ad);
        data.setAdLogo(ad.getAdLogo());
        data.setTittle(ad.getTitle());
        data.setDesc(ad.getDescription());
        data.setButtonText(ad.getButtonText());
        String iconBitmapUrl = null;
        // Fall back to the first image when the ad has no icon
        if (ad.getIcon() != null && ad.getIcon().getImageUrl() != null) {
            iconBitmapUrl = ad.getIcon().getImageUrl();
        } else if (ad.getImageList() != null && ad.getImageList().size() > 0 && ad.getImageList().get(0) != null) {
            iconBitmapUrl = ad.getImageList().get(0).getImageUrl();
        } else {
            param.openFail("", "Native banner icon url is empty");
            Log.e("HeadlineNativeAgent", "Native banner icon url is empty");
            return;
        }
        data.setIconBitmapUrl(iconBitmapUrl);
        data.setRegisterListener(new BannerRegisterListener(this, ad));
        // If closeBanner ran while the request was in flight, the banner is dropped with no status
        // reported.
        if(!agent.bannerEnabled){
            return;
        }
        NativeBannerView nativeBannerView = new NativeBannerView(SDKManager.getInstance().getApplication());
        nativeBannerView.renderView(data, false, false);
        // The dislike dialog needs an activity: the container's when there is one, otherwise the
        // current one.
        TTAdDislike dislikeDialog = ad.getDislikeDialog(container != null ? container.getActivity() : SDKManager.getInstance().getCurrentActivity());
        dislikeDialog.setDislikeInteractionCallback(new DislikeCallback(this));
        // The banner's close button does not close it directly; it opens the dislike dialog, and
        // choosing a reason there closes the banner.
        nativeBannerView.setClickCloseListener(new NativeBannerView.CloseClickListener() {
            @Override
            public void closeClicked() {
                dislikeDialog.showDislikeDialog();
            }
        });
        FrameLayout frameLayout = new FrameLayout(SDKManager.getInstance().getApplication());
        // The banner is 50dp tall across the full width, pinned to the bottom of its frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50.0f));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        frameLayout.addView(nativeBannerView, layoutParams);
        if (container != null) {
            container.addADView(frameLayout, "natBanner");
        } else {
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            contentParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Without a container the frame is added over the current activity's content, at the
            // bottom.
            SDKManager.getInstance().getCurrentActivity().addContentView(frameLayout, contentParams);
            Log.e("HeadlineNativeAgent", "container is null ");
        }
        // Stored before success is reported, so closeBanner can find the frame by param id.
        agent.bannerLayoutMap.put(param.getId(), frameLayout);
        param.openSuccess();
    }

}
