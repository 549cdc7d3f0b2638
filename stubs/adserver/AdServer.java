/*
 * Stand-in for the ad networks' servers (GDT, Pangle, MBridge), which can't be had here. A caller
 * stores a creative under a code id; the SDK stand-ins fill loads from it and answer a code with
 * no creative through their no-ad callback. It also holds what the three SDK stand-ins share:
 * answering on the main looper, the plain full-screen ad view, and exposure once a view is on
 * screen.
 */
package adserver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdServer {
    /** Error code and message of a load for a code with no creative. */
    public static final int NO_FILL_CODE = 5004;
    public static final String NO_FILL_MSG = "no ad for code ";
    /** Tag of the close/skip control of a full-screen ad view. */
    public static final String CLOSE_TAG = "ad_close";
    /** A full-screen ad ends on its own after this many milliseconds. */
    public static final long SHOW_MILLIS = 5000;

    /** One ad as the server hands it out. */
    public static final class Creative {
        public String title;
        public String desc;
        public String iconUrl;
        public List<String> imageUrls = new ArrayList<>();
        public int pictureWidth;
        public int pictureHeight;
        /** 1, 2 (video), 3 (three images) or 4, as GDT numbers them. */
        public int patternType = 1;
        public boolean appAd;
    }

    /** Told once when a full-screen ad view ends; completed is true when it ran its full time. */
    public interface Ending {
        void onEnd(boolean completed);
    }

    private static final Map<String, Creative> CREATIVES = new HashMap<>();

    private AdServer() {
    }

    public static void put(String code, Creative creative) {
        CREATIVES.put(code, creative);
    }

    public static void clear() {
        CREATIVES.clear();
    }

    /** The creative stored under code, or null for no fill. */
    public static Creative fill(String code) {
        return CREATIVES.get(code);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, millis);
    }

    /** Posts r once view is on a window: now if it already is, else when it is first attached. */
    public static void whenAttached(View view, final Runnable r) {
        if (view.isAttachedToWindow()) {
            post(r);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The plain full-screen ad view: the creative's title and a close control tagged CLOSE_TAG.
     * After SHOW_MILLIS, or at once when the control is tapped, it removes itself from its parent
     * and tells ending, once.
     */
    public static FrameLayout fullScreenView(Context context, Creative creative, final Ending ending) {
        final FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        view.setClickable(true);
        TextView title = new TextView(context);
        title.setText(creative.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        view.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        close.setPadding(24, 12, 24, 12);
        close.setTag(CLOSE_TAG);
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        Ender ender = new Ender(view, close, ending);
        close.setOnClickListener(ender);
        ender.handler.postDelayed(ender, SHOW_MILLIS);
        return view;
    }

    /** Ends a full-screen ad view when its time is up (run) or its close control is tapped (onClick). */
    private static final class Ender implements Runnable, View.OnClickListener {
        final Handler handler = new Handler(Looper.getMainLooper());
        final View view;
        final View close;
        final Ending ending;

        Ender(View view, View close, Ending ending) {
            this.view = view;
            this.close = close;
            this.ending = ending;
        }

        @Override
        public void run() {
            end(true);
        }

        @Override
        public void onClick(View v) {
            handler.removeCallbacks(this);
            end(false);
        }

        private void end(boolean completed) {
            close.setOnClickListener(null);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ending.onEnd(completed);
        }
    }

    /** Puts view over the whole of activity's content. */
    public static void showOver(Activity activity, View view) {
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * The activity on screen, for SDK calls that show a full-screen ad without being given one:
     * the resumed activity the process's ActivityThread holds.
     */
    public static Activity resumedActivity() {
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            Field field = thread.getClass().getDeclaredField("mActivities");
            field.setAccessible(true);
            for (Object record : ((Map<?, ?>) field.get(thread)).values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                Field activity = record.getClass().getDeclaredField("activity");
                paused.setAccessible(true);
                activity.setAccessible(true);
                if (!paused.getBoolean(record)) {
                    return (Activity) activity.get(record);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no resumed activity", e);
        }
        throw new IllegalStateException("no resumed activity");
    }
}
