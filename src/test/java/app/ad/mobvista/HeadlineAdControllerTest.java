/*
 * Runs HeadlineAdController and HeadlinePlaqueVideo against creatives in AdServer and checks the
 * ordered events each ADParam collects. Interstitials, reward videos and the full-screen video are
 * loaded, shown, and then either left to finish on the clock or closed early with tapClose. The
 * banner, feed and splash tests also check the views placed on the activity and where they sit.
 * Early closes and skips turn into openFail events, while ads left to run end with openSuccess and
 * setStatusClosed.
 */
package app.ad.mobvista;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vimedia.ad.common.ADParam;
import com.vimedia.mediation.ad.headline.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;
import adtest.AdTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class HeadlineAdControllerTest extends AdTestBase {
    private final HeadlineAdController controller = new HeadlineAdController();

    @Test
    public void expressInterstitialRendersShowsAndItsDismissalSucceeds() {
        creative("plaque", 1);
        ADParam param = param("plaque", "plaque");
        controller.loadInterstitial(param);
        idle();
        controller.showInterstitial(param, container);
        idle();
        // Five seconds let the ad finish on its own after it has shown.
        waitMillis(5000);
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed");
    }

    @Test
    public void expressInterstitialDismissedBeforeItShowedFails() {
        creative("plaque", 1);
        ADParam param = param("plaque", "plaque");
        controller.loadInterstitial(param);
        idle();
        controller.showInterstitial(param, container);
        // The close is tapped with no looper run after show, before the ad reported a show, so the
        // open fails instead of succeeding.
        tapClose();
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "openFail(,ad is not show success)", "setStatusClosed");
    }

    @Test
    public void expressBannerOpensWithItsIdAndClosesOnDislike() {
        creative("banner", 1);
        ADParam param = param("banner", "banner");
        // openBanner loads and shows in one call.
        controller.openBanner(param, container);
        idle();
        assertNotNull(activity.findViewById(R.id.dn_id_banner));
        tapClose();
        // The banner is gone only after a looper run that follows the tap.
        idle();
        assertNull(activity.findViewById(R.id.dn_id_banner));
        assertEvents(param, "onDataLoaded", "openSuccess", "onADShow", "setStatusClosed");
    }

    /**
     * Loads the feed and runs the looper, then sets "height" to showHeight before showing. The
     * load sees any height placed earlier, and the show sees showHeight. No looper run follows the
     * show, so its views are checked as the call leaves them.
     */
    private ADParam showFeed(ADParam param, String showHeight) {
        controller.loadBannerAd(param);
        idle();
        param.getParams().put("height", showHeight);
        controller.showFeedAd(param, container);
        return param;
    }

    @Test
    public void feedMsgShowsAtItsPlaceWithCloseAndLogoOnlyTheFirstTimeAndCloses() {
        creative("feed", 1);
        ADParam first = showFeed(place(param("feed", "msg"), 0, 100, 320, 400), "400");
        ViewGroup feedContainer = activity.findViewById(R.id.fl_ad_container);
        // Size and place are read from the parent of fl_ad_container, not from that view itself.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View) feedContainer.getParent()).getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(400, params.height);
        assertEquals(100, params.topMargin);
        // The first feed's container has three children; clicking the second one closes it.
        assertEquals(3, feedContainer.getChildCount());
        feedContainer.getChildAt(1).performClick();
        assertNull(activity.findViewById(R.id.fl_ad_container));
        assertEvents(first, "onDataLoaded", "setStatusLoadSuccess", "openSuccess", "setStatusClosed");
        // A second feed of the same code, with a new param, gets a container with a single child,
        // so the two extra views are added the first time only.
        showFeed(place(param("feed", "msg"), 0, 100, 320, 400), "400");
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fl_ad_container)).getChildCount());
    }

    @Test
    public void feedThatFailsToLoadIsALoadFailure() {
        ADParam param = param("none", "msg");
        controller.loadBannerAd(param);
        idle();
        // Code "none" has no stored creative, so the load fails with error 5004 and that message.
        assertEvents(param, "setStatusLoadFail(5004,no ad for code none)");
    }

    @Test
    public void feedSizeDefaultsFromTheScreenAndIsCappedAtTheRenderedHeight() {
        creative("feed", 1);
        // Placement and show height are all zero, so the size comes from the screen.
        showFeed(place(param("feed", "msg"), 0, 0, 0, 0), "0");
        View defaults = (View) activity.findViewById(R.id.fl_ad_container).getParent();
        // The screen is 320px wide: the height defaults to 56% of it, below the 180px render.
        assertEquals(320, defaults.getLayoutParams().width);
        // 320 * 56% is 179.2, which becomes 179.
        assertEquals(179, defaults.getLayoutParams().height);
        ((ViewGroup) defaults.getParent()).removeView(defaults);
        // The first container was taken off by hand above, so the lookup finds this second one.
        // Its load saw the placed height 100 and its show saw "400", and the container ends up 100
        // high.
        showFeed(place(param("feed", "msg"), 0, 0, 320, 100), "400");
        assertEquals(100, ((View) activity.findViewById(R.id.fl_ad_container).getParent()).getLayoutParams().height);
    }

    @Test
    public void splashShowsInItsLayoutAndASkipClosesItWithSuccess() {
        // Only the constructor's side effects matter here; the object is not kept.
        new HeadlineSplash();
        creative("splash", 1);
        ADParam param = param("splash", "splash");
        controller.loadSplash(param);
        idle();
        controller.showSplash(param, container);
        idle();
        ViewGroup splashContainer = activity.findViewById(R.id.splash_container);
        // Once the looper has run, the close tag sits inside splash_container.
        assertNotNull(splashContainer.findViewWithTag(AdServer.CLOSE_TAG));
        tapClose();
        idle();
        // After the skip, the whole headline_splash_layout is gone.
        assertNull(activity.findViewById(R.id.headline_splash_layout));
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed");
    }

    @Test
    public void firstRewardLoadWaitsTwoSecondsAndACompleteVideoSucceeds() {
        creative("video", 2);
        ADParam param = param("video", "video");
        controller.loadRewardVideo(param);
        idle();
        // After one looper run nothing has happened yet, because the first reward load holds back
        // for two seconds.
        assertEvents(param);
        waitMillis(2000);
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess");
        controller.showRewardVideo(param, container);
        idle();
        waitMillis(5000);
        // When the video plays through, onADReward comes before openSuccess.
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "onADReward", "openSuccess", "setStatusClosed");
    }

    @Test
    public void skippedRewardVideoFailsWithAToast() {
        creative("video", 2);
        ADParam param = param("video", "video");
        controller.loadRewardVideo(param);
        // waitMillis alone covers both the immediate load work and the two-second hold.
        waitMillis(2000);
        controller.showRewardVideo(param, container);
        idle();
        tapClose();
        // A skip shows this toast text and records two openFail events before the close.
        assertEquals("视频跳过没有奖励哦", ShadowToast.getTextOfLatestToast());
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openFail(,Video skip)",
                "openFail(,Video is not Reward)", "setStatusClosed");
    }

    @Test
    public void fullScreenVideoIsCachedShownAndClosesWithSuccess() {
        creative("video", 2);
        // The full-screen video is loaded and shown through its own HeadlinePlaqueVideo object,
        // with a "plaque" param and a pattern 2 creative.
        HeadlinePlaqueVideo video = new HeadlinePlaqueVideo();
        ADParam param = param("video", "plaque");
        video.loadVideo(param);
        idle();
        video.showVideo(param, container);
        idle();
        waitMillis(5000);
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed");
    }
}
