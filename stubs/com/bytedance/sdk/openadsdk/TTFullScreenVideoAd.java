/*
 * Stand-in for the Pangle SDK's TTFullScreenVideoAd. Showing it puts AdServer's full-screen view
 * over the activity in place of the video: running its full time completes the video, a tap on
 * its close control skips it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import adserver.AdServer;

public final class TTFullScreenVideoAd {
    private final AdServer.Creative creative;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdServer.Creative creative) {
        this.creative = creative;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Posts onAdShow; a tap on the body is onAdVideoBarClick. At the end: onVideoComplete then
     * onAdClose when it ran its full time, onSkippedVideo then onAdClose when its close control was
     * tapped.
     */
    public void showFullScreenVideoAd(Activity activity) {
        FrameLayout view = AdServer.fullScreenView(activity, creative, new AdServer.Ending() {
            @Override
            public void onEnd(boolean completed) {
                if (listener == null) {
                    return;
                }
                if (completed) {
                    listener.onVideoComplete();
                } else {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        AdServer.showOver(activity, view);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }
}
