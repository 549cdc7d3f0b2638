/*
 * Stand-in for the mediation host's ADContainer: the activity an ad is shown on, and named
 * full-screen layers over it that ad views are put into.
 */
package com.vimedia.ad.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Puts view into the layer named layer over this container's activity, with the view's own
     * LayoutParams when it has them. Without them, a view in the "banner" layer is placed as a
     * banner (full width, its own height, at the bottom centre); in any other layer it fills it.
     */
    public void addADView(View view, String layer) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null && "banner".equals(layer)) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
        } else if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        SDKManager.layerOver(activity, layer).addView(view, params);
    }
}
