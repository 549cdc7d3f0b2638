/*
 * Stand-in for the mediation host's UIConmentUtil: taking a view off screen, and telling whether
 * the screen is in portrait.
 */
package com.vimedia.core.common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class UIConmentUtil {
    /** Removes view from its parent, if it has one; a null view is ignored. */
    public static void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** From the configuration's orientation, or when that is undefined, width < height. */
    public static boolean isScreenPortrait(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels < metrics.heightPixels;
    }
}
