/*
 * Stand-in for the Pangle SDK's TTAdNative, the ad loader. Each load looks up the slot's code id
 * in AdServer and answers on the main looper: one ad built from the creative, or onError for no
 * fill.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adserver.AdServer;

import java.util.ArrayList;
import java.util.List;

public final class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The interaction type the ads report: 4 (download) for an app ad, 3 (landing page) otherwise. */
    static int interactionType(AdServer.Creative creative) {
        return creative.appAd ? 4 : 3;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        final AdServer.Creative creative = AdServer.fill(slot.codeId);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null) {
                    listener.onError(AdServer.NO_FILL_CODE, AdServer.NO_FILL_MSG + slot.codeId);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                ads.add(new TTNativeExpressAd(context, creative, slot));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** Answers at once, so onTimeout is never called and timeoutMs is not used. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        final AdServer.Creative creative = AdServer.fill(slot.codeId);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null) {
                    listener.onError(AdServer.NO_FILL_CODE, AdServer.NO_FILL_MSG + slot.codeId);
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context, creative));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final AdServer.Creative creative = AdServer.fill(slot.codeId);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null) {
                    listener.onError(AdServer.NO_FILL_CODE, AdServer.NO_FILL_MSG + slot.codeId);
                    return;
                }
                // onRewardVideoCached follows the load at once because nothing is downloaded here.
                // In Pangle it comes only after the video is cached.
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(creative, slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        final AdServer.Creative creative = AdServer.fill(slot.codeId);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null) {
                    listener.onError(AdServer.NO_FILL_CODE, AdServer.NO_FILL_MSG + slot.codeId);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(creative));
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        final AdServer.Creative creative = AdServer.fill(slot.codeId);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null) {
                    listener.onError(AdServer.NO_FILL_CODE, AdServer.NO_FILL_MSG + slot.codeId);
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                ads.add(new TTFeedAd(creative));
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        final AdServer.Creative creative = AdServer.fill(slot.codeId);
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                if (creative == null) {
                    listener.onError(AdServer.NO_FILL_CODE, AdServer.NO_FILL_MSG + slot.codeId);
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<>();
                ads.add(new TTFeedAd(creative));
                listener.onNativeAdLoad(ads);
            }
        });
    }
}
