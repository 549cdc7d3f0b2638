/*
 * Stand-in for the GDT SDK's NativeExpressAD: loads the creative stored in AdServer for its code as
 * one NativeExpressADView. The size, video and browser options are accepted and not kept.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/**
 * Loading looks up the code's creative at once and answers later through AdServer.post, with
 * either onNoAD or a one-element list. The listener is handed on to the view, which makes the
 * render, exposure and click calls.
 */
public class NativeExpressAD {
    private final Context context;
    private final String code;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String code, NativeExpressADListener listener) {
        this.context = context;
        this.code = code;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setBrowserType(BrowserType type) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    /** Answers with one view whatever count asks for: AdServer holds one creative per code. */
    public void loadAD(int count) {
        final AdServer.Creative creative = AdServer.fill(code);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null) {
                    listener.onNoAD(new AdError(AdServer.NO_FILL_CODE, AdServer.NO_FILL_MSG + code));
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<NativeExpressADView>();
                views.add(new NativeExpressADView(context, creative, listener));
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError error);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
