/*
 * Binds a loaded native banner ad to the views the banner renders, so that the SDK reports clicks
 * and shows through a BannerInteractionListener to the owning listener's param.
 */
package app.ad.mobvista;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.vimedia.ad.nat.NativeData;

import java.util.List;

class BannerRegisterListener implements NativeData.RegisterListener {

    final TTNativeAd nativeAd;
    final NativeBannerListener listener;
    BannerRegisterListener(NativeBannerListener bannerListener,TTNativeAd ad){
        this.listener = bannerListener;
        this.nativeAd = ad;
    }

    public void registerAd(ViewGroup viewGroup, List<View> views, final FrameLayout.LayoutParams layoutParams) {
        this.nativeAd.registerViewForInteraction(viewGroup, views, views, new BannerInteractionListener(this));
    }
}
