/*
 * Stand-in for the Pangle SDK's TTAdDislike, the "not interested" dialog. Showing it shows
 * nothing: it tells the callback onShow, then that the first reason was chosen.
 */
package com.bytedance.sdk.openadsdk;

import adserver.AdServer;

public final class TTAdDislike {
    /** The reason the stand-in dialog always reports as chosen. */
    static final String REASON = "Not interested";

    private DislikeInteractionCallback callback;

    TTAdDislike() {
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    /** Posts onShow, then onSelected(0, REASON, false), to the callback set at the time of the call. */
    public void showDislikeDialog() {
        final DislikeInteractionCallback cb = callback;
        if (cb == null) {
            return;
        }
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                cb.onShow();
                cb.onSelected(0, REASON, false);
            }
        });
    }
}
