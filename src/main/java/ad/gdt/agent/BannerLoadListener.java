/*
 * Builds and shows a bottom banner from the first ad that a banner request returns. It inflates a
 * layout, fills the icon, title and description, attaches the view to the ad container, and binds
 * it to the SDK for clicks. The agent's bannerEnabled flag lets a close that happens before the
 * response arrives discard it. The view is stored in the agent's bannerContainers so closeBanner
 * can remove it later. Close taps go to BannerCloseClickListener and SDK events go to
 * BannerEventListener; both hold this loader for its param and agent.
 */
package ad.gdt.agent;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.R;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.DipUtils;

import java.util.ArrayList;
import java.util.List;

class BannerLoadListener implements NativeADUnifiedListener {
    /**
     * The ad slot this request serves; it receives the status callbacks, and its id keys the
     * stored banner view.
     */
    final ADParam param;
    final NativeRendererAgent agent;
    final ADContainer container;

    BannerLoadListener(NativeRendererAgent agent, ADParam param, ADContainer adContainer) {
        this.agent = agent;
        this.param = param;
        this.container = adContainer;
    }

    public void onADLoaded(List<NativeUnifiedADData> unifiedADDataList) {
        Log.d(agent.logTag, "Renderer Banner load success,adParamId=" + this.param.getId());
        // onDataLoaded is reported before any check, so it also fires for an empty list or for a
        // banner that was closed meanwhile.
        param.onDataLoaded();
        if (unifiedADDataList != null && unifiedADDataList.size() > 0) {
            final NativeUnifiedADData nativeUnifiedADData = unifiedADDataList.get(0);
            if (nativeUnifiedADData != null) {
                // closeBanner clears this flag, so a banner closed while its request was in flight
                // is never shown, and no failure is reported for it.
                if (!agent.bannerEnabled) {
                    return;
                }

                NativeAdContainer nativeAdContainer = (NativeAdContainer) LayoutInflater.from(SDKManager.getInstance().getApplication()).inflate(R.layout.gdt_native_rendere_banner, null, false);
                // Views are found by resource name at runtime through getIdentifier, so the
                // inflated layout must contain ids with exactly these names; a missing one gives
                // null and the calls on it below would throw.
                final ImageView icon = nativeAdContainer.findViewById(SDKManager.getInstance().getApplication().getResources().getIdentifier("img_icon", "id", SDKManager.getInstance().getApplication().getPackageName()));

                TextView titleView = nativeAdContainer.findViewById(SDKManager.getInstance().getApplication().getResources().getIdentifier("tv_tittle", "id", SDKManager.getInstance().getApplication().getPackageName()));

                String titleText = nativeUnifiedADData.getTitle() != null ? nativeUnifiedADData.getTitle() : "";
                titleView.setText(titleText);

                TextView descView = nativeAdContainer.findViewById(SDKManager.getInstance().getApplication().getResources().getIdentifier("tv_desc", "id", SDKManager.getInstance().getApplication().getPackageName()));

                String descText = nativeUnifiedADData.getDesc() != null ? nativeUnifiedADData.getDesc() : "";
                descView.setText(descText);

                String iconUrl = nativeUnifiedADData.getIconUrl();
                // Without an icon URL, the main image is used instead: the single image for
                // pattern types 4, 2 and 1, and the first entry of the image list for type 3; any
                // other type leaves the icon hidden.
                if (iconUrl == null) {
                    if (nativeUnifiedADData.getAdPatternType() == 4 ||
                            nativeUnifiedADData.getAdPatternType() == 2 ||
                            nativeUnifiedADData.getAdPatternType() == 1) {
                        iconUrl = nativeUnifiedADData.getImgUrl();
                    } else if (nativeUnifiedADData.getAdPatternType() == 3) {
                        iconUrl = nativeUnifiedADData.getImgList().get(0);
                    }
                }
                if (iconUrl != null) {
                    PictureLoader pictureLoader = new PictureLoader();
                    // The icon loads asynchronously; on failure it is hidden rather than left
                    // empty.
                    pictureLoader.getPictureBitmap(SDKManager.getInstance().getApplication(), iconUrl, new PictureLoader.PictureBitmapListener() {
                        public void onLoadSuccess(String url, Bitmap bitmap) {
                            icon.setImageBitmap(bitmap);
                        }

                        public void onLoadFail(String url, String msg) {
                            icon.setVisibility(View.GONE);
                        }
                    });
                } else {
                    icon.setVisibility(View.GONE);
                }

                // The banner is 50dp tall, full width and centered at the bottom.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50.0F));
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                nativeAdContainer.setLayoutParams(layoutParams);
                // The view is added and openSuccess is reported before the SDK binding below, so
                // the slot already counts as open if BannerEventListener later reports an error.
                container.addADView(nativeAdContainer, "natBanner");
                param.openSuccess();
                // Stored by param id so closeBanner can remove this exact view; a second banner
                // for the same id replaces the entry.
                agent.bannerContainers.put(param.getId(), nativeAdContainer);
                // These views become the SDK's clickable views; the close image is not in the list
                // and gets its own click listener instead.
                List<View> views = new ArrayList<>();
                views.add(nativeAdContainer);
                views.add(icon);
                views.add(titleView);
                views.add(descView);
                ImageView closeView = nativeAdContainer.findViewById(SDKManager.getInstance().getApplication().getResources().getIdentifier("img_close", "id", SDKManager.getInstance().getApplication().getPackageName()));
                closeView.setOnClickListener(new BannerCloseClickListener(this));

                // Binding uses the container's activity, while the layout was inflated from the
                // application context.
                nativeUnifiedADData.bindAdToView(container.getActivity(), nativeAdContainer, null, views);
                nativeUnifiedADData.setNativeAdEventListener(new BannerEventListener(this));
            }
        }
    }

    /**
     * The numeric SDK error code is passed to openFail as a string.
     */
    public void onNoAD(AdError adError) {
        Log.e(agent.logTag, "Renderer banner no ad,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
        param.openFail("" + adError.getErrorCode(), adError.getErrorMsg());
    }
}
