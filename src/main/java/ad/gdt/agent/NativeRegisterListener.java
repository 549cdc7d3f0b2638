/*
 * Bridges the NativeAdData registration hook to the agent's bindNativeAd. It carries the SDK ad,
 * the wrapper data, and the load listener that gives access to the agent and ad param. Binding
 * needs the container to have a parent; otherwise a single retry is scheduled 200 ms later through
 * RegisterRetryRunnable.
 */
package ad.gdt.agent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeData;

import java.util.List;

class NativeRegisterListener implements NativeData.RegisterListener {
    final NativeUnifiedADData unifiedData;
    final NativeAdData adData;
    final NativeLoadListener loadListener;

    NativeRegisterListener(NativeLoadListener loadListener, NativeUnifiedADData unifiedData, NativeAdData adData) {
        this.loadListener = loadListener;
        this.unifiedData = unifiedData;
        this.adData = adData;
    }

    /**
     * The layout params argument is not used; bindNativeAd reads the container's own layout params
     * instead.
     */
    public void registerAd(ViewGroup container, List<View> clickableViews, FrameLayout.LayoutParams layoutParams) {
        if (container.getParent() == null) { // not attached yet, retry later
            container.postDelayed(new RegisterRetryRunnable(this, container, clickableViews), 200L);
        } else {
            this.loadListener.agent.bindNativeAd(container, clickableViews, unifiedData, loadListener.param, adData);
        }
    }
}
