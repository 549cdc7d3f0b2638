/*
 * Checks GdtFullScreenAgent and GdtUnifiedAgent through recorded events: a full-screen video loads
 * again only for the param that was shown and closed, an interstitial closes within five seconds,
 * and a banner sits at the bottom with height 50 and is removed by closeBanner.
 */
package ad.gdt.agent;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.R;
import com.vimedia.ad.common.ADParam;

import org.junit.Test;

import adtest.AdTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GdtUnifiedAgentTest extends AdTestBase {

    @Test
    public void fullScreenVideoClosesWithSuccessAndLoadsAgainForTheClosedParam() {
        creative("full", 2);
        GdtFullScreenAgent agent = new GdtFullScreenAgent();
        ADParam shown = param("full", "plaque");
        // latest is loaded too, so the test can show that closing shown does not reload latest.
        ADParam latest = param("full", "plaque");
        agent.loadFullScreen(shown);
        agent.loadFullScreen(latest);
        idle();
        agent.showFullScreen(shown, container);
        idle();
        tapClose();
        // Before idle() the reload has not run, so shown's events end at setStatusClosed; after
        // idle() two load events follow.
        assertEvents(shown, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed");
        idle();
        assertEvents(shown, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed",
                "onDataLoaded", "setStatusLoadSuccess");
        assertEvents(latest, "onDataLoaded", "setStatusLoadSuccess");
    }

    @Test
    public void interstitialClosesWithSuccess() {
        creative("plaque", 1);
        GdtUnifiedAgent agent = new GdtUnifiedAgent();
        ADParam param = param("plaque", "plaque");
        agent.loadInterstitial(param);
        idle();
        agent.showInterstitial(param, container);
        idle();
        waitMillis(5000);
        assertEvents(param, "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed");
    }

    @Test
    public void bannerSitsAtTheBottomOpensOnExposureAndCloses() {
        creative("banner", 1);
        GdtUnifiedAgent agent = new GdtUnifiedAgent();
        ADParam param = param("banner", "banner");
        agent.showBanner(param, container);
        idle();
        View banner = activity.findViewById(R.id.dn_id_banner);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(50, params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        agent.closeBanner(param);
        assertNull(activity.findViewById(R.id.dn_id_banner));
        // No load-success event comes before onADShow; openSuccess follows the exposure, and
        // closeBanner adds setStatusClosed.
        assertEvents(param, "onDataLoaded", "onADShow", "openSuccess", "setStatusClosed");
    }
}
