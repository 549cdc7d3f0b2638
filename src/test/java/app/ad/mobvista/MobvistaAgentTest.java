/*
 * Exercises MobvistaAgent and SplashHelper against creatives in AdServer, covering SDK start-up,
 * interstitial video, reward video and splash. Each ad is loaded and the looper run before it is
 * shown. The clock is then advanced five seconds to let the ad end, or a close is tapped to cut it
 * short, and the param's full event list is compared. Two tests step around the normal path: one
 * shows before the load has run, and the other reads the agent's private per-param handler map by
 * reflection and shows the handler a second time.
 */
package app.ad.mobvista;

import android.util.SparseArray;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.ADSourceParam;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import adserver.AdServer;
import adtest.AdTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class MobvistaAgentTest extends AdTestBase {
    private final MobvistaAgent agent = new MobvistaAgent();

    @Test
    public void initSdkStartsTheSdkWithTheSourceAppId() {
        agent.initSdk(new ADSourceParam("mb-app", "mb-key"));
        // The SDK reports back the source's first argument as its app id.
        assertEquals("mb-app", MBridgeSDKFactory.getMBridgeSDK().getAppId());
    }

    @Test
    public void interstitialVideoLoadsShowsAndClosesWithSuccess() {
        creative("plaque", 1);
        ADParam param = param("plaque", "plaque");
        agent.loadInterstitial(param);
        idle();
        agent.showInterstitial(param);
        idle();
        waitMillis(5000);
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed");
    }

    @Test
    public void interstitialShownBeforeItIsReadyFailsAndCloses() {
        creative("plaque", 1);
        ADParam param = param("plaque", "plaque");
        agent.loadInterstitial(param);
        // No looper run comes between load and show, so the load has not finished; the show fails
        // and closes, and no load events appear.
        agent.showInterstitial(param);
        assertEvents(param, "openFail(,Interstital video is not ready)", "setStatusClosed");
    }

    @Test
    public void rewardVideoRewardsAtItsEndCardAndSucceedsOnACompleteClose() {
        creative("video", 2);
        ADParam param = param("video", "video");
        agent.loadRewardVideo(param);
        idle();
        agent.showRewardVideo(param);
        idle();
        waitMillis(5000);
        // Once the video runs to its end, the reward comes before openSuccess.
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "onADReward", "openSuccess", "setStatusClosed");
    }

    @Test
    public void rewardVideoClosedBeforeItsEndFails() {
        creative("video", 2);
        ADParam param = param("video", "video");
        agent.loadRewardVideo(param);
        idle();
        agent.showRewardVideo(param);
        idle();
        // Tapping close before the five seconds are up fails the open as incomplete.
        tapClose();
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openFail(,video is not complete)", "setStatusClosed");
    }

    @Test
    public void rewardVideoThatTheSdkFailsToShowFailsAndCloses() throws Exception {
        creative("video", 2);
        ADParam param = param("video", "video");
        agent.loadRewardVideo(param);
        idle();
        // The agent keeps one MBRewardVideoHandler per param in a private SparseArray keyed by
        // param id, read here by reflection.
        Field handlers = MobvistaAgent.class.getDeclaredField("rewardVideoHandlers");
        handlers.setAccessible(true);
        MBRewardVideoHandler handler = ((SparseArray<MBRewardVideoHandler>) handlers.get(agent)).get(param.getId());
        agent.showRewardVideo(param);
        // The same handler is shown again straight after the agent's show, before the looper runs.
        // The events then hold a single onADShow, followed by the not-ready failure and the close.
        handler.show("1");
        idle();
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "onADShow", "openFail(,video is not ready)", "setStatusClosed");
    }

    @Test
    public void splashLoadsThenShowsOverTheCurrentActivity() {
        creative("splash", 1);
        ADParam param = param("splash", "splash");
        agent.loadSplash(param);
        idle();
        agent.showSplash(param);
        idle();
        // The close tag's grandparent is a FrameLayout, so the splash is laid over the current
        // activity.
        assertEquals(FrameLayout.class, viewWithTag(AdServer.CLOSE_TAG).getParent().getParent().getClass());
        waitMillis(5000);
        // After five seconds, the splash is gone.
        assertNull(viewWithTag(AdServer.CLOSE_TAG));
        // The splash records no onDataLoaded, unlike the other ad types here.
        assertEvents(param, "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed");
    }

    @Test
    public void directSplashInitialisesOnceLoadsShowsAndTracks() {
        creative("splash", 1);
        // A null code records nothing.
        new SplashHelper().openSplash(null, "app-a", "key");
        idle();
        assertEquals(Collections.emptyList(), ADParam.SPLASH_TRACKS);
        new SplashHelper().openSplash("splash", "app-a", "key");
        idle();
        assertNotNull(viewWithTag(AdServer.CLOSE_TAG));
        // The first call with a code starts the SDK with app-a.
        assertEquals(Arrays.asList("mobvista LOADSUCC splash", "mobvista SHOW splash"), ADParam.SPLASH_TRACKS);
        new SplashHelper().openSplash("splash", "app-b", "key");
        // A later call with app-b leaves the SDK's app id as it was, so start-up happens only
        // once.
        assertNotEquals("app-b", MBridgeSDKFactory.getMBridgeSDK().getAppId());
    }
}
