/*
 * Checks NativeAdAgent's native splash, plaque and banner, plus TTCountDownView on its own. Ads
 * are loaded from AdServer creatives, shown, and ended by the countdown, a close click or
 * finishSplash. The views are found by class and the events are compared in full. The countdown
 * test shows that starting it again moves its end to five seconds after the restart.
 */
package app.ad.mobvista;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.libAD.HeadlineNativeAD.TTCountDownView;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.nat.NativeBannerView;
import com.vimedia.ad.nat.NativePlaqueView;

import org.junit.Test;

import adtest.AdTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class NativeAdAgentTest extends AdTestBase {
    private final NativeAdAgent agent = new NativeAdAgent();

    @Test
    public void nativeSplashShowsThePictureAndItsCountdownEndsItWithSuccess() {
        // Built before the agent is used; the object itself is dropped.
        new HeadlineNativeSplash();
        creative("splash", 1);
        ADParam param = param("splash", "splash");
        agent.loadSplashAd(param);
        idle();
        agent.showSplash(param, container);
        idle();
        assertNotNull(find(TTCountDownView.class));
        // Six seconds let the countdown run out and remove its view.
        waitMillis(6000);
        assertNull(find(TTCountDownView.class));
        // finishSplash, called after the countdown already closed the splash, records a second
        // setStatusClosed.
        agent.finishSplash(param);
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed", "setStatusClosed");
    }

    @Test
    public void countdownStartedAgainCountsFiveSecondsFromThen() {
        // A one-element array lets the anonymous listener count finishes.
        final int[] finished = {0};
        TTCountDownView countDown = new TTCountDownView(activity);
        countDown.setCountDownTimerListener(new TTCountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
            }

            @Override
            public void onFinishCount() {
                finished[0]++;
            }
        });
        countDown.startCountDown();
        waitMillis(3000);
        // Restarted at 3000 ms; a count still timed from the first start would end at 5000 ms.
        countDown.startCountDown();
        waitMillis(3000);
        // At 6000 ms, 3000 ms after the restart, nothing has finished, so the first start's end at
        // 5000 ms was dropped.
        assertEquals(0, finished[0]);
        waitMillis(3000);
        // At 9000 ms the restarted count has ended, five seconds after 3000 ms, and it fired only
        // once.
        assertEquals(1, finished[0]);
    }

    @Test
    public void plaqueIsSizedFromItsPictureAndItsCloseSucceeds() {
        creative("plaque", 1);
        ADParam param = param("plaque", "plaque");
        agent.loadPlaque(param);
        idle();
        agent.showPlaque(param, container);
        idle();
        NativePlaqueView plaque = find(NativePlaqueView.class);
        // 80% of the 320px screen is 256px; 256 * 720 / 1280 plus 52dp is 196px.
        assertEquals(256, plaque.getLayoutParams().width);
        assertEquals(196, plaque.getLayoutParams().height);
        viewById("img_close").performClick();
        assertNull(find(NativePlaqueView.class));
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed");
    }

    @Test
    public void plaqueWithoutAnImageListStillLoads() {
        // A null picture list does not stop the plaque from loading.
        creative("bare", 1).imageUrls = null;
        ADParam param = param("bare", "plaque");
        agent.loadPlaque(param);
        idle();
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess");
    }

    @Test
    public void bannerSitsAtTheBottomAndItsCloseDislikesItAway() {
        creative("banner", 1);
        ADParam param = param("banner", "banner");
        // loadBanner loads and shows together.
        agent.loadBanner(param, container);
        idle();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) find(NativeBannerView.class).getLayoutParams();
        assertEquals(50, params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        viewById("img_close").performClick();
        // The banner is gone only after a looper run that follows the close click.
        idle();
        assertNull(find(NativeBannerView.class));
        // The banner records openSuccess twice before onADShow.
        assertEvents(param, "onDataLoaded", "openSuccess", "openSuccess", "onADShow", "setStatusClosed");
    }
}
