/*
 * Sets up the host side for the agent tests and gives them shared helpers. Before each test it
 * clears the static creatives in AdServer and ADParam.SPLASH_TRACKS, builds a resumed activity,
 * registers it and the application with SDKManager, and makes a container on it. The helpers store
 * creatives, build params with a fresh id and put placement values into a param. They also run the
 * paused main looper now or for a span of clock time, look views up by tag, id name or class, and
 * compare a param's full event list. The two test pictures are written once, as temporary PNG
 * files, when the class loads.
 */
package adtest;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the agent tests: a visible activity set on SDKManager, a container on
 * it, creatives stored with the ad-server stand-in, and the main looper run on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    /** A 1280x720 picture and a 64x64 icon, as file: URLs. */
    protected static final String WIDE = picture("wide", 1280, 720);
    protected static final String ICON = picture("icon", 64, 64);

    protected Activity activity;
    protected ADContainer container;
    /**
     * Ids count from 1 within one test, because JUnit makes a new instance for each test method;
     * params built in one test never share an id.
     */
    private int nextId = 1;

    @Before
    public void setUpHost() {
        // Static state is dropped first, so a creative stored or a track recorded by an earlier
        // test cannot leak into this one.
        AdServer.clear();
        ADParam.SPLASH_TRACKS.clear();
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist for the lookups below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().setApplication(RuntimeEnvironment.getApplication());
        SDKManager.getInstance().setCurrentActivity(activity);
        // Built only after the current activity is set, on that activity.
        container = new ADContainer(activity);
    }

    /** Stores a creative of that pattern type under code, with the wide picture and the icon. */
    protected static AdServer.Creative creative(String code, int pattern) {
        AdServer.Creative creative = new AdServer.Creative();
        // Tests check the "Title <code>" and "Desc <code>" texts. The picture size fields match
        // WIDE's 1280x720, which the plaque sizing tests divide by.
        creative.title = "Title " + code;
        creative.desc = "Desc " + code;
        creative.iconUrl = ICON;
        creative.imageUrls = Arrays.asList(WIDE, WIDE, WIDE);
        creative.pictureWidth = 1280;
        creative.pictureHeight = 720;
        creative.patternType = pattern;
        AdServer.put(code, creative);
        // Returned so a test can change fields such as iconUrl or imageUrls; the tests do this
        // right after the call, before any load.
        return creative;
    }

    protected ADParam param(String code, String type) {
        ADParam param = new ADParam(nextId++, code, type);
        // Every param starts with subStyle "1"; one test removes it to check the path without it.
        param.getParams().put("subStyle", "1");
        return param;
    }

    /**
     * Stores x, y, width and height as decimal strings and returns the same param, so a call can
     * wrap param(...) directly.
     */
    protected static ADParam place(ADParam param, int x, int y, int width, int height) {
        param.getParams().put("x", String.valueOf(x));
        param.getParams().put("y", String.valueOf(y));
        param.getParams().put("width", String.valueOf(width));
        param.getParams().put("height", String.valueOf(height));
        return param;
    }

    protected static void idle() {
        // Runs only tasks already due on the paused main looper; anything posted with a delay
        // waits for waitMillis.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitMillis(long millis) {
        // Moves the looper clock forward by millis, running in time order each task that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected View viewWithTag(Object tag) {
        // Searches the whole window from the decor view and gives null when nothing carries the
        // tag.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Taps the close (or skip) control of the ad on screen. */
    protected void tapClose() {
        // Throws NullPointerException when no view carries AdServer.CLOSE_TAG, so it works only
        // while an ad with that control is on screen.
        viewWithTag(AdServer.CLOSE_TAG).performClick();
    }

    protected View viewById(String name) {
        // Resolves the id from its resource name within the activity's package at run time.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** The first view of that class on screen, depth first, or null. */
    protected <T extends View> T find(Class<T> type) {
        return find(type, activity.getWindow().getDecorView());
    }

    /**
     * Checks a view before its children and stops at the first match, so an outer view wins over
     * one nested inside it.
     */
    private static <T extends View> T find(Class<T> type, View view) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(type, ((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void assertEvents(ADParam param, String... events) {
        // The whole list must match in order and length; called with no events, it asserts an
        // empty list.
        assertEquals(Arrays.asList(events), param.getEvents());
    }

    /**
     * Writes a width-by-height PNG to a temporary file that is deleted when the JVM exits, and
     * returns its file: URI. An IOException becomes an IllegalStateException, which in the static
     * field initialisers stops the class from loading.
     */
    private static String picture(String name, int width, int height) {
        try {
            File file = File.createTempFile(name, ".png");
            file.deleteOnExit();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
            return file.toURI().toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
