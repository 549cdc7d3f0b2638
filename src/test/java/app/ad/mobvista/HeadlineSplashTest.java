/*
 * Checks the direct splash entry points of HeadlineSplash and HeadlineNativeSplash, which are
 * called with a code, an app id and a key instead of an ADParam. Each test reads the views left on
 * the activity and the static ADParam.SPLASH_TRACKS list. That list gets one line per stage, such
 * as LOADDATA, LOADSUCC, SHOW or LOADFAIL, with the code. The native splash is also run after an
 * agent-driven one, to check that the direct run records its own tracks and leaves the earlier
 * param's events alone.
 */
package app.ad.mobvista;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.vimedia.ad.common.ADParam;
import com.vimedia.mediation.ad.headline.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;
import adtest.AdTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class HeadlineSplashTest extends AdTestBase {

    @Test
    public void directSplashShowsThePlaceholderThenTheAdAndTracks() {
        creative("splash", 1);
        new HeadlineSplash().openSplash("splash", "tt-app", "ref");
        ViewGroup splashContainer = activity.findViewById(R.id.splash_container);
        // Before any looper run, the container already holds one child: the placeholder shown
        // while the ad loads.
        assertEquals(1, splashContainer.getChildCount());
        // openSplash hands the app id to TTAdSdk synchronously.
        assertEquals("tt-app", TTAdSdk.getAppId());
        idle();
        assertNotNull(splashContainer.findViewWithTag(AdServer.CLOSE_TAG));
        // This splash records LOADDATA then SHOW, with no LOADSUCC between them.
        assertEquals(Arrays.asList("headline LOADDATA splash", "headline SHOW splash"), ADParam.SPLASH_TRACKS);
    }

    @Test
    public void directSplashThatFailsToLoadCloses() {
        new HeadlineSplash().openSplash("none", "tt-app", "ref");
        idle();
        // With no creative, the load fails and the layout is removed, recording only LOADFAIL.
        assertNull(activity.findViewById(R.id.headline_splash_layout));
        assertEquals(Collections.singletonList("headline LOADFAIL none"), ADParam.SPLASH_TRACKS);
    }

    @Test
    public void directNativeSplashLoadsThePictureUnderItsCountdownAndTracks() {
        creative("splash", 1);
        new HeadlineNativeSplash().openSplash("splash", "tt-app", "key");
        idle();
        ImageView picture = activity.findViewById(R.id.img_vertical_big);
        assertNotNull(picture.getDrawable());
        assertNotNull(activity.findViewById(R.id.countDownView));
        // The native splash records LOADDATA, LOADSUCC and SHOW, in that order.
        assertEquals(Arrays.asList("headline LOADDATA splash", "headline LOADSUCC splash", "headline SHOW splash"),
                ADParam.SPLASH_TRACKS);
    }

    @Test
    public void directNativeSplashAfterOneShownWithAParamTracksItsOwnEventsAndEndsWithoutAFailure() {
        new HeadlineNativeSplash();
        creative("splash", 1);
        ADParam shown = param("splash", "splash");
        NativeAdAgent agent = new NativeAdAgent();
        agent.loadSplashAd(shown);
        idle();
        agent.showSplash(shown, container);
        idle();
        // Six seconds let the agent's splash count down and end; its event list is saved as it
        // stands at that point.
        waitMillis(6000);
        List<String> shownEvents = shown.getEvents();
        // The direct splash runs through getInstance, and after another six seconds its background
        // is gone.
        HeadlineNativeSplash.getInstance().openSplash("splash", "tt-app", "key");
        idle();
        waitMillis(6000);
        assertNull(activity.findViewById(R.id.tt_native_splash_bg));
        // The earlier param's events are unchanged and the tracks hold only the direct run's three
        // lines, so the agent-driven run records no tracks.
        assertEquals(shownEvents, shown.getEvents());
        assertEquals(Arrays.asList("headline LOADDATA splash", "headline LOADSUCC splash", "headline SHOW splash"),
                ADParam.SPLASH_TRACKS);
    }

    @Test
    public void directNativeSplashWithEmptyIdsClosesAsAFailure() {
        // Empty ids close without any looper run, and the track names the code as null.
        new HeadlineNativeSplash().openSplash("", "", "");
        assertNull(activity.findViewById(R.id.tt_native_splash_bg));
        assertEquals(Collections.singletonList("headline LOADFAIL null"), ADParam.SPLASH_TRACKS);
    }
}
