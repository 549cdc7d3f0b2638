/*
 * Stand-in for the mediation host's NativeBannerView: a native banner row of icon, title,
 * description and close control, which registers its parts with the ad's data.
 */
package com.vimedia.ad.nat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.vimedia.core.common.ui.DipUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerView extends LinearLayout {
    public interface CloseClickListener {
        void closeClicked();
    }

    private CloseClickListener closeClickListener;

    public NativeBannerView(Context context) {
        super(context);
    }

    public void setClickCloseListener(CloseClickListener listener) {
        this.closeClickListener = listener;
    }

    /**
     * Builds the row for data, then registers it with data.registerView(this, [icon, title,
     * description], null); the close control is left out and calls closeClicked() when tapped.
     * The two flags are accepted for the callers' sake and not used by this stand-in (the caller
     * passes false for both).
     */
    public void renderView(NativeData data, boolean flag1, boolean flag2) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(NativeViewParts.BACKGROUND);
        int padding = DipUtils.dip2px(getContext(), 4);
        setPadding(2 * padding, padding, 2 * padding, padding);

        View icon = NativeViewParts.picture(getContext(), data.getIconBitmapUrl());
        int iconSize = DipUtils.dip2px(getContext(), 40);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = 2 * padding;
        addView(icon, iconParams);

        LinearLayout texts = NativeViewParts.texts(getContext(), data);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        int closeSize = DipUtils.dip2px(getContext(), 24);
        addView(NativeViewParts.closeControl(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.closeClicked();
                }
            }
        }), new LayoutParams(closeSize, closeSize));

        List<View> parts = new ArrayList<>();
        parts.add(icon);
        parts.add(texts.getChildAt(0));
        parts.add(texts.getChildAt(1));
        data.registerView(this, parts, null);
    }
}
