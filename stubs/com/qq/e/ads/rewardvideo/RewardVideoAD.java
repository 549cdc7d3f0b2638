/*
 * Stand-in for the GDT SDK's RewardVideoAD: loads the creative stored in AdServer for its code and
 * shows it once as AdServer's full-screen ad view; running the full time earns the reward.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import adserver.AdServer;

public class RewardVideoAD {
    // Must stay the first declared field: GdtAdAgent reads the first String field by reflection.
    private final String code;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private AdServer.Creative loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String code, RewardVideoADListener listener) {
        this.code = code;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        final AdServer.Creative creative = AdServer.fill(code);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null) {
                    listener.onError(new AdError(AdServer.NO_FILL_CODE, AdServer.NO_FILL_MSG + code));
                    return;
                }
                loaded = creative;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * Shows the loaded ad over activity. A second show reports error 4015; a show before the load
     * has answered reports error 4014.
     */
    public void showAD(Activity activity) {
        if (shown) {
            postError(new AdError(4015, "同一条广告不允许多次展示"));
            return;
        }
        if (loaded == null) {
            postError(new AdError(4014, "no reward video to show"));
            return;
        }
        shown = true;
        FrameLayout view = AdServer.fullScreenView(activity, loaded, new AdServer.Ending() {
            @Override
            public void onEnd(boolean completed) {
                if (completed) {
                    listener.onVideoComplete();
                    Map<String, Object> reward = new HashMap<String, Object>();
                    reward.put("userId", options == null ? null : options.userId);
                    reward.put("customData", options == null ? null : options.customData);
                    listener.onReward(reward);
                }
                listener.onADClose();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        AdServer.showOver(activity, view);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
            }
        });
    }

    private void postError(final AdError error) {
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
