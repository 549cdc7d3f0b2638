/*
 * Stand-in for the mediation host's NativeMsgView: a native feed ("msg") card of picture, title,
 * description, button and close control, laid out where the host's param says; the caller adds it.
 */
package com.vimedia.ad.nat;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.vimedia.ad.common.ADParam;

public class NativeMsgView extends FrameLayout {
    public interface CloseClickListener {
        void closeClicked();
    }

    private CloseClickListener closeClickListener;

    public NativeMsgView(Context context) {
        super(context);
    }

    public void setClickCloseListener(CloseClickListener listener) {
        this.closeClickListener = listener;
    }

    /**
     * Builds the card for data and sets this view's FrameLayout.LayoutParams to the param's width
     * and height at left/top margins x and y. A width or height that is missing or not above 0
     * fills the parent instead. Tapping the close control calls closeClicked().
     */
    public void renderView(NativeData data, ADParam param) {
        removeAllViews();
        addView(NativeViewParts.card(getContext(), data, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.closeClicked();
                }
            }
        }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int width = param.getIntValue("width");
        int height = param.getIntValue("height");
        LayoutParams params = new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, height > 0 ? height : LayoutParams.MATCH_PARENT);
        params.leftMargin = param.getIntValue("x");
        params.topMargin = param.getIntValue("y");
        setLayoutParams(params);
    }
}
