package ad.gdt.agent;

import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.core.common.ui.UIConmentUtil;

/**
 * Holds the full-screen layer that a GDT splash shows itself in, and takes it off the screen when
 * the splash is dismissed or closed.
 */
public class AdScreenManager {
    private static AdScreenManager instance;

    private FrameLayout splashLayout;

    public static AdScreenManager getInstance() {
        if (instance == null) {
            instance = new AdScreenManager();
        }
        return instance;
    }

    /**
     * Puts a new full-screen layer into the container's "splash" layer and has the splash show
     * itself in it. A layer left from an earlier splash is taken off first.
     */
    public void showSplash(ADContainer adContainer, SplashAD splashAD, ADParam adParam) {
        // A layer left from an earlier splash is removed first, so at most one GDT splash layer is
        // in the container.
        onSplashClosed();
        splashLayout = new FrameLayout(adContainer.getActivity());
        adContainer.addADView(splashLayout, "splash");
        splashAD.showAd(splashLayout);
    }

    public void onSplashDismissed() {
        onSplashClosed();
    }

    public void onSplashClosed() {
        UIConmentUtil.removeView(splashLayout);
        // The reference is dropped, so the removed layer is not kept alive and the next showSplash
        // starts with nothing to remove.
        splashLayout = null;
    }
}
