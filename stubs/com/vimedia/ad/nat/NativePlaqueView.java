/*
 * Stand-in for the mediation host's NativePlaqueView: a native interstitial ("plaque") card of
 * picture, title, description, button and close control, centred over its activity.
 */
package com.vimedia.ad.nat;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.UIConmentUtil;

public class NativePlaqueView extends FrameLayout {
    public interface CloseClickListener {
        void closeClicked();
    }

    private CloseClickListener closeClickListener;

    public NativePlaqueView(Context context) {
        super(context);
    }

    public void setClickCloseListener(CloseClickListener listener) {
        this.closeClickListener = listener;
    }

    /**
     * Builds the card for data and puts this view, width x height and centred, over its activity
     * (the current activity when it wasn't made with one). Tapping the close control takes it off
     * and calls closeClicked().
     */
    public void renderView(NativeData data, int width, int height) {
        removeAllViews();
        addView(NativeViewParts.card(getContext(), data, new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIConmentUtil.removeView(NativePlaqueView.this);
                if (closeClickListener != null) {
                    closeClickListener.closeClicked();
                }
            }
        }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : SDKManager.getInstance().getCurrentActivity();
        if (activity == null) {
            throw new IllegalStateException("no activity to show the plaque over");
        }
        UIConmentUtil.removeView(this);
        activity.addContentView(this, new LayoutParams(width, height, Gravity.CENTER));
    }
}
