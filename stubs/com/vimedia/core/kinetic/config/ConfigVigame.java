/*
 * Stand-in for the mediation host's ConfigVigame: makes the host app's own plain splash view, which
 * the splash agents put behind the ad.
 */
package com.vimedia.core.kinetic.config;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ConfigVigame {
    private static final ConfigVigame INSTANCE = new ConfigVigame();

    public static ConfigVigame getInstance() {
        return INSTANCE;
    }

    /**
     * A full-screen view with a light background and the app's label centred in dark text. The
     * flag is accepted for the callers' sake and not used by this stand-in (they all pass false).
     */
    public View createSplashView(Context context, boolean flag) {
        FrameLayout splash = new FrameLayout(context);
        splash.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        splash.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView label = new TextView(context);
        label.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        label.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        label.setGravity(Gravity.CENTER);
        splash.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return splash;
    }
}
