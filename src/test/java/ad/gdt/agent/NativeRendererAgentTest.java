/*
 * Drives NativeRendererAgent through load, show, bind and close, using creatives stored in
 * AdServer, and checks what lands on the activity and the events each ADParam records. Most tests
 * go through loaded, which stores a creative, builds its param and runs the main looper, so the
 * load has finished before anything is shown. Pattern type picks the render type and the picture
 * count, and empty picture lists fail the load. Each ad shape (banner, plaque, message, splash) is
 * checked for its size or place and for the events its close or timeout leaves. Event assertions
 * compare the whole ordered list, so an extra or missing callback fails a test.
 */
package ad.gdt.agent;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.nat.GifBorderView;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeMsgView;
import com.vimedia.ad.nat.NativePlaqueView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adtest.AdTestBase;
import pl.droidsonroids.gif.GifImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class NativeRendererAgentTest extends AdTestBase {
    /**
     * JUnit builds a new test object for each test, so each test gets its own agent and no agent
     * state carries over between tests.
     */
    private final NativeRendererAgent agent = new NativeRendererAgent();

    /**
     * Stores a creative of the given pattern under code, loads it as an ad of the given type and
     * runs the looper once. The returned param therefore already holds the load's result or
     * failure.
     */
    private ADParam loaded(String code, int pattern, String type) {
        creative(code, pattern);
        ADParam param = param(code, type);
        agent.loadNativeAd(param);
        idle();
        return param;
    }

    @Test
    public void nativeLoadGivesRenderTypeAndImagesPerPatternType() {
        // Indexed by pattern minus one: patterns 1 and 4 give "SignleImg", 2 gives "video" and 3
        // gives "GroupImgs".
        String[] renderTypes = {"SignleImg", "video", "GroupImgs", "SignleImg"};
        // Every creative offers three pictures, yet only pattern 3 keeps all three; the other
        // patterns keep the first one alone.
        List<List<String>> images = Arrays.asList(Collections.singletonList(WIDE), Collections.singletonList(WIDE),
                Arrays.asList(WIDE, WIDE, WIDE), Collections.singletonList(WIDE));
        for (int pattern = 1; pattern <= 4; pattern++) {
            ADParam param = loaded("native" + pattern, pattern, "msg");
            assertEquals(renderTypes[pattern - 1], param.getNativeData().getRenderType());
            assertEquals(images.get(pattern - 1), param.getNativeData().getImageList());
            assertEquals(ADParam.ADItemStaus_LoadSuccess, param.getStatus());
        }
        // Pattern 9 matches none of the four types, so its load fails and leaves that single
        // event. The loop above checks status and data, not events.
        assertEvents(loaded("native9", 9, "msg"), "setStatusLoadFail(,Unknown type,load failed)");
    }

    @Test
    public void iconFallsBackToThePictureAndAPatternWithoutPicturesFailsToLoad() {
        // With no icon, the load takes the first picture as the icon, as checked below.
        creative("noIcon", 1).iconUrl = null;
        ADParam noIcon = param("noIcon", "msg");
        agent.loadNativeAd(noIcon);
        // Empty picture lists fail the load: patterns 4 and 2 report a missing url, while pattern
        // 3 reports a missing list.
        creative("bare4", 4).imageUrls = new ArrayList<>();
        ADParam bare4 = param("bare4", "msg");
        agent.loadNativeAd(bare4);
        creative("bare3", 3).imageUrls = new ArrayList<>();
        ADParam bare3 = param("bare3", "msg");
        agent.loadNativeAd(bare3);
        creative("bare2", 2).imageUrls = new ArrayList<>();
        ADParam bare2 = param("bare2", "msg");
        agent.loadNativeAd(bare2);
        // All four loads are queued before this one looper run, so their results arrive together.
        idle();
        assertEquals(WIDE, noIcon.getNativeData().getIconBitmapUrl());
        assertEvents(bare4, "setStatusLoadFail(,img url is null)");
        assertEvents(bare3, "setStatusLoadFail(,img list is null)");
        assertEvents(bare2, "setStatusLoadFail(,img url is null)");
    }

    @Test
    public void nativeBannerSitsAtTheBottomAndClosesFromItsCloseImage() {
        creative("banner", 1);
        ADParam param = param("banner", "banner");
        // loadBanner both loads and shows, so no separate show call follows.
        agent.loadBanner(param, container);
        idle();
        NativeAdContainer banner = find(NativeAdContainer.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(50, params.height);
        // 81 is Gravity.BOTTOM (80) | Gravity.CENTER_HORIZONTAL (1), which holds the banner at the
        // bottom centre.
        assertEquals(81, params.gravity);
        assertEquals("Title banner", ((TextView) viewById("tv_tittle")).getText().toString());
        assertEquals("Desc banner", ((TextView) viewById("tv_desc")).getText().toString());
        assertNotNull(((ImageView) viewById("img_icon")).getDrawable());
        // No looper run follows the click, so the removal and setStatusClosed happen inside the
        // click handler.
        viewById("img_close").performClick();
        assertNull(find(NativeAdContainer.class));
        assertEvents(param, "onDataLoaded", "openSuccess", "onADShow", "setStatusClosed");
    }

    @Test
    public void plaqueIsSizedFromThePictureAndItsCloseOpensSuccessfully() {
        ADParam param = loaded("plaque", 1, "plaque");
        agent.showPlaque(param, container);
        idle();
        NativePlaqueView plaque = find(NativePlaqueView.class);
        // 90% of the 320px screen is 288px wide; 54dp plus 288 * 720 / 1280 is 216px high.
        assertEquals(288, plaque.getLayoutParams().width);
        assertEquals(216, plaque.getLayoutParams().height);
        // The plaque wraps its content in a NativeAdContainer as its first child.
        assertEquals(NativeAdContainer.class, plaque.getChildAt(0).getClass());
        viewById("img_close").performClick();
        // For a plaque, openSuccess comes only after onADShow, and the close follows it.
        assertEvents(param, "setNativeDataLoadSuccess(Title plaque)", "onADShow", "openSuccess", "setStatusClosed");
        assertNull(find(NativePlaqueView.class));
    }

    @Test
    public void bindNativeAdMovesEveryChildAndLeavesClickableAndGifViewsOutOfTheClickList() {
        ADParam param = loaded("bind", 1, "msg");
        FrameLayout group = new FrameLayout(activity);
        TextView text = new TextView(activity);
        View clickable = new View(activity);
        clickable.setClickable(true);
        GifBorderView gifBorder = new GifBorderView(activity);
        GifImageView gifImage = new GifImageView(activity);
        ImageView image = new ImageView(activity);
        // Five kinds of child: plain text, a clickable view, two gif views and a plain image.
        List<View> children = Arrays.asList(text, clickable, gifBorder, gifImage, image);
        for (View child : children) {
            group.addView(child);
        }
        activity.addContentView(group, new FrameLayout.LayoutParams(300, 200));
        // The click list starts with only the group and is a mutable ArrayList, because the bind
        // changes it.
        List<View> views = new ArrayList<>(Collections.singletonList(group));
        NativeAdData data = (NativeAdData) param.getNativeData();
        agent.bindNativeAd(group, views, (NativeUnifiedADData) data.getData(), param, data);
        // After binding, the group's sole child is a NativeAdContainer that holds all five former
        // children in their old order.
        assertEquals(1, group.getChildCount());
        NativeAdContainer adContainer = (NativeAdContainer) group.getChildAt(0);
        assertEquals(children.size(), adContainer.getChildCount());
        for (int i = 0; i < children.size(); i++) {
            assertSame(children.get(i), adContainer.getChildAt(i));
        }
        // The click list ends as just the text and the plain image. The group, the clickable view
        // and both gif views are gone from it.
        assertEquals(Arrays.asList(text, image), views);
    }

    @Test
    public void nativeMsgIsBoundOnceAttachedAndClosesFromItsClose() {
        ADParam param = loaded("msg", 4, "msg");
        // Places the message at y=100 with size 320x400; the topMargin check below reads that y
        // back.
        place(param, 0, 100, 320, 400);
        agent.showMsg(param, container);
        // 300 ms of clock let delayed work from showMsg run, because idle alone runs only tasks
        // already due.
        waitMillis(300);
        NativeMsgView msg = find(NativeMsgView.class);
        assertEquals(NativeAdContainer.class, msg.getChildAt(0).getClass());
        assertEquals(100, ((FrameLayout.LayoutParams) msg.getLayoutParams()).topMargin);
        viewById("img_close").performClick();
        assertNull(find(NativeMsgView.class));
        // A message records openSuccess twice before onADShow.
        assertEvents(param, "setNativeDataLoadSuccess(Title msg)", "openSuccess", "openSuccess", "onADShow", "setStatusClosed");
    }

    @Test
    public void nativeMsgWithoutAContainerFailsAndKeepsItsDataAndBindsWithoutSubStyle() {
        ADParam param = loaded("msg", 4, "msg");
        // Drops the default subStyle that param sets, to show that binding still works without it.
        param.getParams().remove("subStyle");
        // A null container fails the open at once but keeps the loaded data, so the next call with
        // a real container still shows the ad.
        agent.showMsg(param, null);
        agent.showMsg(param, container);
        waitMillis(300);
        assertEquals(NativeAdContainer.class, find(NativeMsgView.class).getChildAt(0).getClass());
        assertEvents(param, "setNativeDataLoadSuccess(Title msg)", "openFail(,adContainer is null)", "openSuccess",
                "openSuccess", "onADShow");
    }

    @Test
    public void nativeSplashShowsThePictureAndCloseSplashTakesItOff() {
        ADParam param = loaded("splash", 1, "splash");
        agent.showSplash(param, container);
        idle();
        NativeAdContainer splash = find(NativeAdContainer.class);
        // The splash's first child is the picture, whose drawable is already set after one looper
        // run.
        assertNotNull(((ImageView) splash.getChildAt(0)).getDrawable());
        // closeSplash removes the splash at once. This path records no openSuccess, unlike the
        // timeout and skip below.
        agent.closeSplash(param);
        assertNull(find(NativeAdContainer.class));
        assertEvents(param, "setNativeDataLoadSuccess(Title splash)", "onADShow", "setStatusClosed");
    }

    @Test
    public void nativeSplashEndsWithSuccessAfterFiveSecondsOrOnItsSkip() {
        ADParam timed = loaded("splash", 1, "splash");
        agent.showSplash(timed, container);
        idle();
        // Five seconds of clock let the splash end on its own.
        waitMillis(5000);
        assertNull(find(NativeAdContainer.class));
        // A second load of the same code gives a new param with its own id, so the two event lists
        // stay apart.
        ADParam skipped = loaded("splash", 1, "splash");
        agent.showSplash(skipped, container);
        idle();
        ((FrameLayout) find(NativeAdContainer.class)).getChildAt(1).performClick();
        // The click on the container's second child, the skip control, removed the splash within
        // the click handler.
        assertNull(find(NativeAdContainer.class));
        // Both endings leave the same events, openSuccess included.
        assertEvents(timed, "setNativeDataLoadSuccess(Title splash)", "onADShow", "openSuccess", "setStatusClosed");
        assertEvents(skipped, "setNativeDataLoadSuccess(Title splash)", "onADShow", "openSuccess", "setStatusClosed");
    }
}
