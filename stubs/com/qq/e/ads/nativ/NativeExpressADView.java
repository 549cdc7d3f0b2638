/*
 * Stand-in for the GDT SDK's NativeExpressADView: one loaded native express ad. render() shows the
 * creative's title as plain text; exposure is reported once the view is on a window. Its "video"
 * lasts AdServer.SHOW_MILLIS and never plays.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import adserver.AdServer;

public class NativeExpressADView extends FrameLayout {
    private final AdServer.Creative creative;
    private NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, AdServer.Creative creative, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.creative = creative;
        this.listener = listener;
    }

    /** What getBoundData() returns: the ad's pattern type (2 is video). */
    public static final class BoundData {
        private final int adPatternType;

        BoundData(int adPatternType) {
            this.adPatternType = adPatternType;
        }

        public int getAdPatternType() {
            return adPatternType;
        }
    }

    public BoundData getBoundData() {
        return new BoundData(creative.patternType);
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        TextView title = new TextView(getContext());
        title.setText(creative.title);
        title.setTextColor(Color.BLACK);
        title.setBackgroundColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
        // Only onRenderSuccess is ever reported here. In the GDT SDK, a render can also end in
        // onRenderFail.
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRenderSuccess(NativeExpressADView.this);
                AdServer.whenAttached(NativeExpressADView.this, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onADExposure(NativeExpressADView.this);
                        }
                    }
                });
            }
        });
    }

    /** Reports the video init, loading, cached and ready to the media listener set by the time it answers. */
    public void preloadVideo() {
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                NativeExpressMediaListener media = mediaListener;
                if (media == null) {
                    return;
                }
                media.onVideoInit(NativeExpressADView.this);
                media.onVideoLoading(NativeExpressADView.this);
                media.onVideoCached(NativeExpressADView.this);
                media.onVideoReady(NativeExpressADView.this, AdServer.SHOW_MILLIS);
            }
        });
    }

    /** Stops reporting. */
    public void destroy() {
        listener = null;
        mediaListener = null;
    }
}
