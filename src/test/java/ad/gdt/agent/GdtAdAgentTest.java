/*
 * Checks GdtSdkInitializer and GdtAdAgent's splash and reward-video flows against the events each
 * ADParam records, using AdTestBase's creative(), param(), idle() and waitMillis(). The
 * reward-video tests pin the rule that a second load of one code waits until the first of that
 * code closes, fails to load or fails to show, while waiting loads of other codes stay put.
 * assertEvents compares whole lists in order, so both which callbacks came and their sequence are
 * fixed.
 */
package ad.gdt.agent;

import android.util.SparseArray;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.GDTADManager;
import com.vimedia.ad.common.ADParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import adserver.AdServer;
import adtest.AdTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class GdtAdAgentTest extends AdTestBase {
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh agent with empty ad
     * maps.
     */
    private final GdtAdAgent agent = new GdtAdAgent();

    @Test
    public void initSdkRunsOnceAndANullIdLeavesItToALaterCall() {
        // A null id must not use up the one allowed init, or the later call with first would be
        // ignored.
        GdtSdkInitializer.initSdk(null);
        assertNull(GDTADManager.getInstance().getAppId());
        GdtSdkInitializer.initSdk("first");
        GdtSdkInitializer.initSdk("second");
        assertEquals("first", GDTADManager.getInstance().getAppId());
    }

    @Test
    public void splashShowsInTheContainerAndItsDismissalOpensSuccessfully() {
        creative("splash", 1);
        ADParam param = param("splash", "splash");
        agent.loadSplash(param);
        idle();
        agent.openSplash(param, container);
        idle();
        // The close-tagged view is present while the splash shows and must be gone after
        // closeSplash.
        assertNotNull(viewWithTag(AdServer.CLOSE_TAG));
        waitMillis(5000);
        agent.closeSplash(param);
        assertEvents(param, "setStatusLoadSuccess", "onDataLoaded", "onADShow", "openSuccess", "setStatusClosed");
        assertNull(viewWithTag(AdServer.CLOSE_TAG));
    }

    @Test
    public void splashWithoutAContainerOrALoadFailsToOpen() {
        creative("splash", 1);
        ADParam noContainer = param("splash", "splash");
        agent.loadSplash(noContainer);
        idle();
        // Two failures with different messages: a loaded splash with no container, and a show with
        // no load at all.
        agent.openSplash(noContainer, null);
        ADParam notLoaded = param("splash", "splash");
        agent.openSplash(notLoaded, container);
        assertEvents(noContainer, "setStatusLoadSuccess", "onDataLoaded", "openFail(,adContainer is null)");
        assertEvents(notLoaded, "openFail(,Splash is null)");
    }

    @Test
    public void splashErrorOf4004CountsAsAFailedShowAndNoFillOnlyAsALoadFailure() {
        creative("splash", 1);
        ADParam shownTooEarly = param("splash", "splash");
        agent.loadSplash(shownTooEarly);
        // Opened right after loadSplash, before idle() lets the load answer, so the show fails
        // with 4004; the unknown code none gives only a load failure with 5004.
        agent.openSplash(shownTooEarly, container);
        ADParam noFill = param("none", "splash");
        agent.loadSplash(noFill);
        idle();
        assertEquals(ADParam.ADItemStaus_OpenFail, shownTooEarly.getStatus());
        assertEquals("openFail(4004,no splash ad to show)", shownTooEarly.getEvents().get(2));
        assertNull(viewWithTag(AdServer.CLOSE_TAG));
        assertEvents(noFill, "setStatusLoadFail(5004,no ad for code none)");
    }

    @Test
    public void rewardVideoPlayedToTheEndClosesWithSuccess() {
        creative("video", 2);
        ADParam param = param("video", "video");
        agent.loadRewardVideoAdUnique(param);
        idle();
        agent.openRewardVideo(param, container);
        idle();
        waitMillis(5000);
        // onADShow is expected twice before the reward.
        assertEvents(param, "startLoad", "onDataLoaded", "setStatusLoadSuccess", "onADShow", "onADShow",
                "onADReward", "openSuccess", "setStatusClosed");
    }

    @Test
    public void secondLoadOfACodeWaitsUntilTheFirstClosesWithoutReward() {
        creative("video", 2);
        ADParam first = param("video", "video");
        ADParam second = param("video", "video");
        agent.loadRewardVideoAdUnique(first);
        agent.loadRewardVideoAdUnique(second);
        idle();
        // No names means the waiting param has recorded nothing yet, not even startLoad.
        assertEvents(second);
        agent.openRewardVideo(first, container);
        idle();
        tapClose();
        // Closing before the end makes the sixth event a failed open and shows the toast; only
        // after that idle() does second start loading.
        assertEquals("openFail(,Video is not complete or reward)", first.getEvents().get(5));
        assertEquals("视频未播放完成,不能获取奖励", ShadowToast.getTextOfLatestToast());
        idle();
        assertEvents(second, "startLoad", "onDataLoaded", "setStatusLoadSuccess");
    }

    @Test
    public void waitingLoadIsReleasedWhenTheFirstFails() {
        ADParam first = param("none", "video");
        ADParam second = param("none", "video");
        agent.loadRewardVideoAdUnique(first);
        agent.loadRewardVideoAdUnique(second);
        idle();
        assertEvents(first, "startLoad", "setStatusLoadFail(5004,no ad for code none)");
        // The waiting load is released by the first one's failure and then fails the same way.
        assertEvents(second, "startLoad", "setStatusLoadFail(5004,no ad for code none)");
    }

    @Test
    public void closeReleasesTheWaitingLoadOfItsOwnCode() {
        creative("a", 2);
        creative("b", 2);
        ADParam firstA = param("a", "video");
        ADParam firstB = param("b", "video");
        ADParam waitingB = param("b", "video");
        ADParam waitingA = param("a", "video");
        // Order matters: waitingB queues behind firstB and waitingA behind firstA, so closing
        // firstA must release only waitingA.
        for (ADParam param : new ADParam[]{firstA, firstB, waitingB, waitingA}) {
            agent.loadRewardVideoAdUnique(param);
        }
        idle();
        agent.openRewardVideo(firstA, container);
        idle();
        tapClose();
        idle();
        assertEvents(waitingA, "startLoad", "onDataLoaded", "setStatusLoadSuccess");
        assertEvents(waitingB);
    }

    @Test
    public void waitingLoadIsReleasedWhenTheFirstFailsToShow() {
        creative("video", 2);
        ADParam first = param("video", "video");
        ADParam second = param("video", "video");
        agent.loadRewardVideoAdUnique(first);
        agent.loadRewardVideoAdUnique(second);
        // Opened before idle(), so the show fails with 4014 as the fourth event, and that failure
        // alone releases second.
        agent.openRewardVideo(first, container);
        idle();
        assertEquals("openFail(4014,no reward video to show)", first.getEvents().get(3));
        assertEvents(second, "startLoad", "onDataLoaded", "setStatusLoadSuccess");
    }

    @Test
    public void shownRewardVideoCannotOpenAgainAndTheRepeatedShowErrorCountsAsRewarded() throws Exception {
        creative("video", 2);
        ADParam param = param("video", "video");
        agent.loadRewardVideoAdUnique(param);
        idle();
        agent.openRewardVideo(param, container);
        idle();
        agent.openRewardVideo(param, container);
        assertEquals("openFail(,rewardVideoAD hasShown)", param.getEvents().get(5));
        // Reflection reaches the private SparseArray keyed by param id to call showAD a second
        // time directly, past openRewardVideo's hasShown check; closing that repeated show must
        // record openSuccess as the seventh event.
        Field ads = GdtAdAgent.class.getDeclaredField("mRewardVideoAdsDic");
        ads.setAccessible(true);
        ((SparseArray<RewardVideoAD>) ads.get(agent)).get(param.getId()).showAD(activity);
        idle();
        tapClose();
        assertEquals("openSuccess", param.getEvents().get(6));
    }
}
