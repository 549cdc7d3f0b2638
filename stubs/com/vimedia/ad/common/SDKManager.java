/*
 * Stand-in for the mediation host's SDKManager: holds the application and the current activity
 * (both set by the host), and makes the named full-screen layers that ads are shown in.
 */
package com.vimedia.ad.common;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();
    private static final String LAYER_TAG = "vimedia.layer:";

    private Application application;
    private Activity currentActivity;

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The full-screen layer named name over the current activity; see layerOver. */
    public FrameLayout getLayout(String name) {
        return layerOver(currentActivity, name);
    }

    /** True when the current activity is gone: none set, or finishing. */
    public boolean isBannerActivityChanged() {
        return currentActivity == null || currentActivity.isFinishing();
    }

    /**
     * The full-screen layer named name over activity. It is found among the activity's content
     * children by its tag, so it is made once per name and activity, and made anew (with
     * addContentView) once it has been taken off.
     */
    static FrameLayout layerOver(Activity activity, String name) {
        if (activity == null) {
            throw new IllegalStateException("no activity to put the layer \"" + name + "\" over");
        }
        String tag = LAYER_TAG + name;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            for (int i = 0; i < content.getChildCount(); i++) {
                View child = content.getChildAt(i);
                if (child instanceof FrameLayout && tag.equals(child.getTag())) {
                    return (FrameLayout) child;
                }
            }
        }
        FrameLayout layer = new FrameLayout(activity);
        layer.setTag(tag);
        activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }
}
