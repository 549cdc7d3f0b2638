/*
 * Stand-in for the GDT SDK's SplashAD: fetches the creative stored in AdServer for its code and
 * later shows it as AdServer's full-screen ad view inside a container.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adserver.AdServer;

public class SplashAD {
    /** How long after the fetch onADLoaded says the ad may be shown; the stand-in does not enforce it. */
    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final String code;
    private final SplashADListener listener;
    /** The fetched creative, until showAd uses it. */
    private AdServer.Creative loaded;

    public SplashAD(Context context, String code, SplashADListener listener) {
        this.code = code;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        final AdServer.Creative creative = AdServer.fill(code);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null) {
                    listener.onNoAD(new AdError(AdServer.NO_FILL_CODE, AdServer.NO_FILL_MSG + code));
                    return;
                }
                loaded = creative;
                listener.onADLoaded(System.currentTimeMillis() + VALID_MILLIS);
            }
        });
    }

    /**
     * Shows the fetched ad full size in container; each fetched ad shows once. Reports onNoAD with
     * code 4004 when there is none.
     */
    public void showAd(ViewGroup container) {
        final AdServer.Creative creative = loaded;
        if (creative == null) {
            AdServer.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(4004, "no splash ad to show"));
                }
            });
            return;
        }
        loaded = null;
        FrameLayout view = AdServer.fullScreenView(container.getContext(), creative, new AdServer.Ending() {
            @Override
            public void onEnd(boolean completed) {
                listener.onADDismissed();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This stub never calls onADTick. The GDT SDK calls it while the splash counts down.
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
            }
        });
    }
}
