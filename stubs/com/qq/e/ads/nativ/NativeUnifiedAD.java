/*
 * Stand-in for the GDT SDK's NativeUnifiedAD: loads the creative stored in AdServer for its code as
 * one NativeUnifiedADData. The video options are accepted and not kept.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

public class NativeUnifiedAD {
    private final String code;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String code, NativeADUnifiedListener listener) {
        this.code = code;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    /** Answers with one ad whatever count asks for: AdServer holds one creative per code. */
    public void loadData(int count) {
        final AdServer.Creative creative = AdServer.fill(code);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null) {
                    listener.onNoAD(new AdError(AdServer.NO_FILL_CODE, AdServer.NO_FILL_MSG + code));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<NativeUnifiedADData>();
                ads.add(new NativeUnifiedADData(creative));
                listener.onADLoaded(ads);
            }
        });
    }
}
