/*
 * Opens an express msg through openAt and checks the margins and size of the frame holding
 * fl_adContainer, and that tapping img_close removes it and records the close.
 */
package ad.gdt.agent;

import android.widget.FrameLayout;

import com.vimedia.ad.common.ADParam;

import org.junit.Test;

import adtest.AdTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GdtNativeExpressAgentTest extends AdTestBase {
    private final GdtNativeExpressAgent agent = new GdtNativeExpressAgent();

    /**
     * Stores the creative, loads, opens, and returns the layout params of fl_adContainer's parent,
     * where the slot's place values land.
     */
    private FrameLayout.LayoutParams openAt(ADParam param) {
        creative("msg", 1);
        agent.loadMsg(param);
        idle();
        agent.openMsg(param, container);
        idle();
        return (FrameLayout.LayoutParams) ((FrameLayout) viewById("fl_adContainer").getParent()).getLayoutParams();
    }

    @Test
    public void msgOpensAtItsPlaceAndClosesFromItsCloseImage() {
        // A height of 180 is below the 188 cap the next test derives, so the slot is kept exactly
        // as given.
        ADParam param = place(param("msg", "msg"), 10, 20, 320, 180);
        FrameLayout.LayoutParams params = openAt(param);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(320, params.width);
        assertEquals(180, params.height);
        viewById("img_close").performClick();
        assertNull(viewById("fl_adContainer"));
        assertEvents(param, "onDataLoaded", "setStatusLoadSuccess", "openSuccess", "onADShow", "setStatusClosed");
    }

    @Test
    public void msgTallerThan16To9IsCappedAndMovedDownByHalfTheExtra() {
        FrameLayout.LayoutParams params = openAt(place(param("msg", "msg"), 0, 20, 320, 400));
        // 320 * 720 / 1280 = 180, plus 8dp at density 1; y moves down by (400 - 180) / 2.
        assertEquals(188, params.height);
        assertEquals(130, params.topMargin);
    }
}
