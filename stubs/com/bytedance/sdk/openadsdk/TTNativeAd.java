/*
 * Stand-in for the Pangle SDK's TTNativeAd, a native ad the app lays out itself. Its data comes
 * from the AdServer creative; registering views makes taps on them clicks, and the ad is shown
 * once the container is attached to a window.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import adserver.AdServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    private final AdServer.Creative creative;
    private Bitmap adLogo;
    private TTAdDislike dislike;

    TTNativeAd(AdServer.Creative creative) {
        this.creative = creative;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return creative.title;
    }

    public String getDescription() {
        return creative.desc;
    }

    public String getButtonText() {
        return creative.appAd ? "Download" : "View";
    }

    /** The creative's icon URL, or null when it has none; its size is unknown, so 0 x 0. */
    public TTImage getIcon() {
        if (creative.iconUrl == null || creative.iconUrl.isEmpty()) {
            return null;
        }
        return new TTImage(creative.iconUrl, 0, 0);
    }

    /**
     * One image per image URL of the creative, each with the creative's picture size; null for a
     * creative without an image list.
     */
    public List<TTImage> getImageList() {
        if (creative.imageUrls == null) {
            return null;
        }
        List<TTImage> images = new ArrayList<>();
        for (String url : creative.imageUrls) {
            images.add(new TTImage(url, creative.pictureWidth, creative.pictureHeight));
        }
        return images;
    }

    /** A small solid grey square standing in for the ad-source logo. */
    public Bitmap getAdLogo() {
        if (adLogo == null) {
            adLogo = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            adLogo.eraseColor(Color.GRAY);
        }
        return adLogo;
    }

    /** The ad's dislike dialog (the same one on every call). */
    public TTAdDislike getDislikeDialog(Activity activity) {
        if (dislike == null) {
            dislike = new TTAdDislike();
        }
        return dislike;
    }

    /**
     * A tap on a creative view is onAdCreativeClick, on a click view that is not also a creative
     * view onAdClicked; onAdShow is posted once container is attached to a window.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        final TTNativeAd ad = this;
        if (clickViews != null) {
            for (View view : clickViews) {
                if (creativeViews != null && creativeViews.contains(view)) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(v, ad);
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdCreativeClick(v, ad);
                    }
                });
            }
        }
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(ad);
            }
        };
        AdServer.whenAttached(container, show);
    }

    /** The same with one click view and no creative views: a tap on clickView is onAdClicked. */
    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), null, listener);
    }
}
