package app.ad.mobvista;

import com.bytedance.sdk.openadsdk.TTAdDislike;

/**
 * Choosing any dislike reason closes the banner. Cancelling leaves the banner on screen. The
 * dialog's own show is no ad show: the banner's show is reported by BannerInteractionListener.
 */
class DislikeCallback implements TTAdDislike.DislikeInteractionCallback{
    final NativeBannerListener listener;
    DislikeCallback(NativeBannerListener bannerListener){
        listener = bannerListener;
    }
    public void onCancel() {
    }

    public void onSelected(int position, String value, boolean enforce) {
        listener.agent.closeBanner(listener.param);
    }

    public void onShow() {
    }
}
