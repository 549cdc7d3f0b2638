/*
 * Runs one Robolectric test that works through the gdt, mbridge and pangle jobs in that order,
 * after pointing SDKManager at the application and a built activity and putting one creative per
 * code into AdServer. Each job makes fresh ADParams through param(), so ids grow across all jobs
 * in the order the params are made. Between calls the paused main looper is drained with idle() or
 * moved forward in virtual time with waitSeconds(); posted callbacks and timers only run then.
 * After each job, print() writes every param's recorded events and empties the static
 * ADParam.SPLASH_TRACKS list, so each report shows only the tracks gathered since the previous
 * one.
 */
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.libAD.HeadlineNativeAD.TTCountDownView;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.qq.e.comm.managers.GDTADManager;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.ADSourceParam;
import com.vimedia.ad.common.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import ad.gdt.agent.GdtAdAgent;
import ad.gdt.agent.GdtFullScreenAgent;
import ad.gdt.agent.GdtNativeExpressAgent;
import ad.gdt.agent.GdtSdkInitializer;
import ad.gdt.agent.GdtUnifiedAgent;
import ad.gdt.agent.NativeRendererAgent;
import adserver.AdServer;
import app.ad.mobvista.HeadlineAdController;
import app.ad.mobvista.HeadlineNativeSplash;
import app.ad.mobvista.HeadlinePlaqueVideo;
import app.ad.mobvista.HeadlineSplash;
import app.ad.mobvista.MobvistaAgent;
import app.ad.mobvista.NativeAdAgent;
import app.ad.mobvista.SplashHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the mediation host's part for every job: sets the host's application and activity, stores
 * creatives with the ad-server stand-in, then loads, shows and closes each kind of ad through the
 * agents, running the main looper so that the stand-ins answer, and prints what each ADParam was
 * told, and the splash tracks. Run with: mvn -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Built in run(); every tap, toast and view lookup goes through this activity.
     */
    private Activity activity;
    /**
     * One container shared by every show call in all three jobs.
     */
    private ADContainer container;
    /**
     * Id for the next param() call; it starts at 1 and grows by one per param, so no two params
     * share an id.
     */
    private int nextId = 1;

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so it has a window and
        // decor view that later taps and findViewById calls can search.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The agents reach the application and activity through SDKManager, so both must be set
        // before any job starts.
        SDKManager.getInstance().setApplication(RuntimeEnvironment.getApplication());
        SDKManager.getInstance().setCurrentActivity(activity);
        container = new ADContainer(activity);

        // mkdirs() does nothing if the folder already exists, and picture() overwrites its files,
        // so repeated runs reuse the same paths.
        File dir = new File(System.getProperty("java.io.tmpdir"), "host-example");
        dir.mkdirs();
        String wide = picture(dir, "wide.png", 1280, 720, Color.ORANGE);
        String icon = picture(dir, "icon.png", 64, 64, Color.BLUE);
        // Codes gdt-1, gdt-2, gdt-3, gdt-4 and gdt-9 each get a creative whose patternType equals
        // the number, so the native loads in job 8 meet each pattern once; no creative is put for
        // the code none.
        for (int pattern : new int[]{1, 2, 3, 4, 9}) {
            AdServer.put("gdt-" + pattern, creative("GDT ad, pattern " + pattern, pattern, wide, icon));
        }
        // Both tt and mb get a pattern 1 creative with the same pictures.
        AdServer.put("tt", creative("Pangle ad", 1, wide, icon));
        AdServer.put("mb", creative("MBridge ad", 1, wide, icon));

        // The jobs share the activity, the container and the id counter, so their order fixes the
        // printed ids.
        gdt();
        mbridge();
        pangle();
    }

    private void gdt() {
        // GdtAdAgentTest expects a null id to leave the app id unset and the first non-null id to
        // stick, so these three calls should print gdt-app.
        GdtSdkInitializer.initSdk(null);
        GdtSdkInitializer.initSdk("gdt-app");
        GdtSdkInitializer.initSdk("gdt-app-2");
        System.out.println("== 1 GDT SDK init: app id " + GDTADManager.getInstance().getAppId());

        GdtAdAgent agent = new GdtAdAgent();
        // early is opened before any loadSplash, so it records a failed open; splash is then
        // loaded and opened the normal way.
        ADParam early = param("gdt-1", "splash");
        agent.openSplash(early, container);
        ADParam splash = param("gdt-1", "splash");
        agent.loadSplash(splash);
        idle();
        agent.openSplash(splash, container);
        idle();
        // Five seconds of looper time let the shown splash run its timed course before closeSplash
        // takes it off.
        waitSeconds(5);
        agent.closeSplash(splash);
        print("2 GDT splash (first a show before any load)", early, splash);

        // Two loads of one code: the second waits until the first closes, fails to load or fails
        // to show, as GdtAdAgentTest checks.
        ADParam first = param("gdt-2", "video");
        ADParam second = param("gdt-2", "video");
        agent.loadRewardVideoAdUnique(first);
        agent.loadRewardVideoAdUnique(second);
        idle();
        first.setStatusOpening();
        agent.openRewardVideo(first, container);
        idle();
        // Played for five seconds, the first video reaches its reward and closes, which lets the
        // waiting load of second go ahead.
        waitSeconds(5);
        second.setStatusOpening();
        agent.openRewardVideo(second, container);
        idle();
        // second is opened again while on screen, then closed by tapClose before its end; the
        // toast printed next is the one shown for closing without a reward.
        agent.openRewardVideo(second, container);
        tapClose();
        idle();
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        print("3 GDT reward video (two of one code; the second closed early, then opened again)", first, second);

        GdtFullScreenAgent fullScreen = new GdtFullScreenAgent();
        ADParam video = param("gdt-2", "plaque");
        // After the close, the agent loads again for this same param, so its printed events end
        // with a second load.
        fullScreen.loadFullScreen(video);
        idle();
        fullScreen.showFullScreen(video, container);
        idle();
        tapClose();
        idle();
        print("4 GDT full-screen video (closed, then loaded again)", video);

        GdtUnifiedAgent unified = new GdtUnifiedAgent();
        ADParam plaque = param("gdt-1", "plaque");
        unified.loadInterstitial(plaque);
        idle();
        unified.showInterstitial(plaque, container);
        idle();
        waitSeconds(5);
        // The interstitial closes on its own within these five seconds, as GdtUnifiedAgentTest
        // expects.
        print("5 GDT interstitial", plaque);

        ADParam banner = param("gdt-1", "banner");
        unified.showBanner(banner, container);
        idle();
        // The banner is found by its library id; GdtUnifiedAgentTest expects a height of 50 and
        // gravity bottom and centre, printed here as an int.
        View bannerView = activity.findViewById(com.qq.e.R.id.dn_id_banner);
        System.out.println("  banner height " + bannerView.getLayoutParams().height + "px, gravity "
                + ((FrameLayout.LayoutParams) bannerView.getLayoutParams()).gravity);
        unified.closeBanner(banner);
        print("6 GDT banner", banner);

        GdtNativeExpressAgent express = new GdtNativeExpressAgent();
        // By the rule GdtNativeExpressAgentTest checks, this 320 by 400 slot is cut to the 16:9
        // picture height, 320 * 720 / 1280 = 180 plus 8dp, so 188 at density 1, and y moves from
        // 100 to 100 + (400 - 180) / 2 = 210.
        ADParam msg = place(param("gdt-1", "msg"));
        express.loadMsg(msg);
        idle();
        express.openMsg(msg, container);
        idle();
        tapId("img_close");
        print("7 GDT express msg", msg);

        NativeRendererAgent renderer = new NativeRendererAgent();
        // Six loads at once, one per stored pattern plus the code none, so the report shows how
        // each pattern and the missing creative end.
        ADParam[] loads = {param("gdt-1", "msg"), param("gdt-2", "msg"), param("gdt-3", "msg"),
                param("gdt-4", "msg"), param("gdt-9", "msg"), param("none", "msg")};
        for (ADParam load : loads) {
            renderer.loadNativeAd(load);
        }
        idle();
        print("8 GDT native load, patterns 1, 2, 3, 4, 9 and a code with no creative", loads);

        ADParam nativeBanner = param("gdt-1", "banner");
        // loadBanner takes the container, so there is no separate show step before the close tap.
        renderer.loadBanner(nativeBanner, container);
        idle();
        tapId("img_close");
        print("9 GDT native banner", nativeBanner);

        ADParam nativePlaque = param("gdt-1", "plaque");
        renderer.loadNativeAd(nativePlaque);
        idle();
        renderer.showPlaque(nativePlaque, container);
        idle();
        tapId("img_close");
        print("10 GDT native plaque", nativePlaque);

        ADParam nativeMsg = place(param("gdt-4", "msg"));
        renderer.loadNativeAd(nativeMsg);
        idle();
        renderer.showMsg(nativeMsg, container);
        // One second of looper time passes before the close image is tapped.
        waitSeconds(1);
        tapId("img_close");
        print("11 GDT native msg", nativeMsg);

        ADParam nativeSplash = param("gdt-1", "splash");
        renderer.loadNativeAd(nativeSplash);
        idle();
        renderer.showSplash(nativeSplash, container);
        idle();
        idle();
        renderer.closeSplash(nativeSplash);
        print("12 GDT native splash", nativeSplash);
    }

    private void mbridge() {
        MobvistaAgent agent = new MobvistaAgent();
        agent.initSdk(new ADSourceParam("mb-app", "mb-key"));
        idle();
        System.out.println("== 13 MBridge SDK init: app id " + MBridgeSDKFactory.getMBridgeSDK().getAppId());

        ADParam notLoaded = param("mb", "plaque");
        agent.showInterstitial(notLoaded);
        ADParam plaque = param("mb", "plaque");
        agent.loadInterstitial(plaque);
        idle();
        agent.showInterstitial(plaque);
        idle();
        waitSeconds(5);
        print("14 MBridge interstitial video (first a show before any load)", notLoaded, plaque);

        ADParam video = param("mb", "video");
        agent.loadRewardVideo(video);
        idle();
        agent.showRewardVideo(video);
        idle();
        waitSeconds(5);
        print("15 MBridge reward video", video);

        ADParam splash = param("mb", "splash");
        agent.loadSplash(splash);
        idle();
        agent.showSplash(splash);
        idle();
        waitSeconds(5);
        print("16 MBridge splash", splash);

        // A null code first, then mb; print() gets no params, so only the splash tracks are
        // reported.
        new SplashHelper().openSplash(null, "mb-app", "mb-key");
        new SplashHelper().openSplash("mb", "mb-app", "mb-key");
        idle();
        idle();
        waitSeconds(5);
        print("17 MBridge direct splash");
    }

    private void pangle() {
        HeadlineAdController controller = new HeadlineAdController();
        ADParam plaque = param("tt", "plaque");
        controller.loadInterstitial(plaque);
        idle();
        controller.showInterstitial(plaque, container);
        idle();
        waitSeconds(5);
        print("18 Pangle express interstitial", plaque);

        ADParam banner = param("tt", "banner");
        controller.openBanner(banner, container);
        idle();
        System.out.println("  banner view id is dn_id_banner: "
                + (activity.findViewById(com.vimedia.mediation.ad.headline.R.id.dn_id_banner) != null));
        tapClose();
        idle();
        print("19 Pangle express banner (closed through dislike)", banner);

        ADParam feed = place(param("tt", "msg"));
        controller.loadBannerAd(feed);
        idle();
        controller.showFeedAd(feed, container);
        idle();
        ViewGroup feedContainer = activity.findViewById(com.vimedia.mediation.ad.headline.R.id.fl_ad_container);
        feedContainer.getChildAt(1).performClick();
        print("20 Pangle feed msg (closed with its close icon)", feed);

        // The direct splash is given time to finish, then opened again with the code none, which
        // has no creative.
        HeadlineSplash.getInstance().openSplash("tt", "tt-app", "ref");
        idle();
        idle();
        waitSeconds(5);
        idle();
        HeadlineSplash.getInstance().openSplash("none", "tt-app", "ref");
        idle();
        idle();
        System.out.println("  Pangle app id " + TTAdSdk.getAppId());
        print("22 Pangle direct splash (then a code with no creative)");

        ADParam splash = param("tt", "splash");
        controller.loadSplash(splash);
        idle();
        controller.showSplash(splash, container);
        idle();
        tapClose();
        idle();
        print("21 Pangle splash (skipped)", splash);

        ADParam video = param("tt", "video");
        controller.loadRewardVideo(video);
        // Two seconds of looper time instead of idle(), since the job's label says the first
        // reward-video load only answers after 2 s.
        waitSeconds(2);
        controller.showRewardVideo(video, container);
        idle();
        waitSeconds(5);
        print("23 Pangle reward video (the first load waits 2 s)", video);

        HeadlinePlaqueVideo plaqueVideo = new HeadlinePlaqueVideo();
        ADParam fullScreen = param("tt", "plaque");
        plaqueVideo.loadVideo(fullScreen);
        idle();
        plaqueVideo.showVideo(fullScreen, container);
        idle();
        waitSeconds(5);
        print("24 Pangle full-screen video", fullScreen);

        // Empty ids first, then the real ones.
        HeadlineNativeSplash.getInstance().openSplash("", "", "");
        HeadlineNativeSplash.getInstance().openSplash("tt", "tt-app", "key");
        idle();
        idle();
        System.out.println("  countdown on screen: " + (activity.findViewById(com.vimedia.mediation.ad.headline.R.id.countDownView) instanceof TTCountDownView));
        // Six seconds is more than the five one-second ticks TTCountDownView needs to count from 5
        // to 0 and call onFinishCount.
        waitSeconds(6);
        print("26 Pangle direct native splash (first with empty ids)");

        NativeAdAgent nativeAgent = new NativeAdAgent();
        ADParam nativeSplash = param("tt", "splash");
        nativeAgent.loadSplashAd(nativeSplash);
        idle();
        idle();
        nativeAgent.showSplash(nativeSplash, container);
        idle();
        // As in job 26, six seconds lets the countdown reach 0 before finishSplash is called.
        waitSeconds(6);
        nativeAgent.finishSplash(nativeSplash);
        print("25 Pangle native splash (the countdown ends it)", nativeSplash);

        ADParam nativePlaque = param("tt", "plaque");
        nativeAgent.loadPlaque(nativePlaque);
        idle();
        nativeAgent.showPlaque(nativePlaque, container);
        idle();
        tapId("img_close");
        print("27 Pangle native plaque", nativePlaque);

        ADParam nativeBanner = param("tt", "banner");
        nativeAgent.loadBanner(nativeBanner, container);
        idle();
        tapId("img_close");
        idle();
        print("28 Pangle native banner (closed through dislike)", nativeBanner);
    }

    /**
     * Every param carries subStyle 1, and its id comes from nextId so none repeat.
     */
    private ADParam param(String code, String type) {
        ADParam param = new ADParam(nextId++, code, type);
        param.getParams().put("subStyle", "1");
        return param;
    }

    /** Gives the param the x, y, width and height of the slot it is shown in. */
    private ADParam place(ADParam param) {
        param.getParams().put("x", "0");
        param.getParams().put("y", "100");
        param.getParams().put("width", "320");
        param.getParams().put("height", "400");
        return param;
    }

    /**
     * Each creative lists the same picture three times and declares 1280 by 720, which matches the
     * wide picture; that 16:9 size is what the express msg height is cut to.
     */
    private static AdServer.Creative creative(String title, int pattern, String picture, String icon) {
        AdServer.Creative creative = new AdServer.Creative();
        creative.title = title;
        creative.desc = "A plain ad from the ad-server stand-in";
        creative.iconUrl = icon;
        creative.imageUrls = Arrays.asList(picture, picture, picture);
        creative.pictureWidth = 1280;
        creative.pictureHeight = 720;
        creative.patternType = pattern;
        return creative;
    }

    /**
     * Writes a solid-colour PNG and returns its file: URI, the form the creatives carry as picture
     * and icon URLs.
     */
    private static String picture(File dir, String name, int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file.toURI().toString();
    }

    /**
     * Runs each task already due on the paused main looper; delayed tasks stay queued until
     * waitSeconds() moves the clock.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward by that many seconds, running every delayed task that
     * comes due, such as countdown ticks and close timers.
     */
    private void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the close (or skip) control of the full-screen or express ad on screen. */
    private void tapClose() {
        // The whole decor view is searched; if no view carries the tag, findViewWithTag gives null
        // and the click throws.
        activity.getWindow().getDecorView().findViewWithTag(AdServer.CLOSE_TAG).performClick();
    }

    /** Taps the app's view of that id name, as a user would. */
    private void tapId(String name) {
        // The id is looked up by name in the activity's package; an unknown name gives 0, no view
        // is found, and the click throws.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        activity.findViewById(id).performClick();
    }

    private static void print(String job, ADParam... params) {
        System.out.println("== " + job);
        for (ADParam param : params) {
            System.out.println("  param " + param.getId() + " (" + param.getCode() + "): " + param.getEvents());
        }
        // SPLASH_TRACKS is static and shared by all params, so it is emptied after printing to
        // keep each job's report to its own tracks.
        if (!ADParam.SPLASH_TRACKS.isEmpty()) {
            System.out.println("  splash tracks: " + ADParam.SPLASH_TRACKS);
            ADParam.SPLASH_TRACKS.clear();
        }
    }
}
