/*
 * Stand-in for the Pangle SDK's TTNativeExpressAd, an ad the SDK renders itself. render() builds a
 * plain view with the creative's title and a small close control, sized to the slot's accepted
 * express size; showInteractionExpressAd shows the creative as a full-screen interstitial.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import adserver.AdServer;

public final class TTNativeExpressAd {
    private final Context context;
    private final AdServer.Creative creative;
    private final AdSlot slot;
    private final int type;
    private final TTAdDislike dislike = new TTAdDislike();
    private ExpressAdInteractionListener listener;
    private FrameLayout expressView;

    TTNativeExpressAd(Context context, AdServer.Creative creative, AdSlot slot) {
        this.context = context;
        this.creative = creative;
        this.slot = slot;
        this.type = TTAdNative.interactionType(creative);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The listener of an interstitial, which is also told when it is dismissed. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Its close control (the express view's) reports the dislike through this callback. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike.setDislikeInteractionCallback(callback);
    }

    /**
     * Builds the express view (once) and posts onRenderSuccess with its size in dp: the slot's
     * accepted width (360 if unset) and height (width * 9 / 16 if unset). onAdShow follows once
     * the view is attached to a window (posted).
     */
    public void render() {
        final float width = slot.expressWidth > 0 ? slot.expressWidth : 360;
        final float height = slot.expressHeight > 0 ? slot.expressHeight : width * 9 / 16;
        if (expressView == null) {
            expressView = buildExpressView(width, height);
        }
        final View view = expressView;
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, width, height);
                }
            }
        });
    }

    private FrameLayout buildExpressView(float widthDp, float heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        final FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.WHITE);
        view.setMinimumWidth((int) (widthDp * density + 0.5f));
        view.setMinimumHeight((int) (heightDp * density + 0.5f));
        TextView title = new TextView(context);
        title.setText(creative.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        view.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("X");
        close.setTextColor(Color.DKGRAY);
        close.setPadding(12, 4, 12, 4);
        close.setTag(AdServer.CLOSE_TAG);
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislike.showDislikeDialog();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, type);
                }
            }
        });
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, type);
                }
            }
        };
        AdServer.whenAttached(view, show);
        return view;
    }

    /**
     * Shows the creative as AdServer's full-screen view over activity and posts onAdShow. When it
     * ends (its time ran out or its close control was tapped), an AdInteractionListener is told
     * onAdDismiss.
     */
    public void showInteractionExpressAd(Activity activity) {
        final FrameLayout view = AdServer.fullScreenView(activity, creative, new AdServer.Ending() {
            @Override
            public void onEnd(boolean completed) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, type);
                }
            }
        });
        AdServer.showOver(activity, view);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, type);
                }
            }
        });
    }
}
