/*
 * Stand-in for the GDT SDK's NativeUnifiedADData: one loaded native ad. Its getters read the
 * creative from AdServer; once bound to a container it reports taps on the click views and
 * exposure when the container is on a window. Its "video" lasts AdServer.SHOW_MILLIS and never
 * plays.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

public class NativeUnifiedADData {
    private final AdServer.Creative creative;
    /** At most one of the two event listeners is set: the last one given. */
    private NativeADEventListener eventListener;
    private NativeADEventListenerWithClickInfo clickInfoListener;
    private NativeADMediaListener mediaListener;

    NativeUnifiedADData(AdServer.Creative creative) {
        this.creative = creative;
    }

    public String getTitle() {
        return creative.title;
    }

    public String getDesc() {
        return creative.desc;
    }

    public String getIconUrl() {
        return creative.iconUrl;
    }

    /** The first image URL, or null when the creative has none. */
    public String getImgUrl() {
        List<String> images = getImgList();
        return images.isEmpty() ? null : images.get(0);
    }

    public List<String> getImgList() {
        return creative.imageUrls == null ? new ArrayList<String>() : new ArrayList<String>(creative.imageUrls);
    }

    public int getAdPatternType() {
        return creative.patternType;
    }

    public boolean isAppAd() {
        return creative.appAd;
    }

    public int getPictureWidth() {
        return creative.pictureWidth;
    }

    public int getPictureHeight() {
        return creative.pictureHeight;
    }

    /** Always 0: the stand-in downloads and installs nothing. */
    public int getAppStatus() {
        return 0;
    }

    /**
     * Always 0 in this stub. The GDT SDK reports an app ad's download progress here.
     */
    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
        clickInfoListener = null;
    }

    public void setNativeAdEventListener(NativeADEventListenerWithClickInfo listener) {
        clickInfoListener = listener;
        eventListener = null;
    }

    /**
     * A tap on any of clickViews reports a click, and exposure is reported once container is on a
     * window, each to the event listener set by then. layoutParams is not used.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams layoutParams,
                             List<View> clickViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInfoListener != null) {
                    clickInfoListener.onADClicked(v);
                } else if (eventListener != null) {
                    eventListener.onADClicked();
                }
            }
        };
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(click);
            }
        }
        AdServer.whenAttached(container, new Runnable() {
            @Override
            public void run() {
                if (clickInfoListener != null) {
                    clickInfoListener.onADExposed();
                } else if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
    }

    /**
     * This stub always reports onVideoCached and never onVideoCacheFailed, which the GDT SDK
     * reports when the video cannot be cached.
     */
    public void preloadVideo(final VideoPreloadListener listener) {
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoCached();
            }
        });
    }

    /** Reports the video init, loading, ready and loaded to listener; the MediaView stays empty. */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                NativeADMediaListener media = mediaListener;
                if (media == null) {
                    return;
                }
                media.onVideoInit();
                media.onVideoLoading();
                media.onVideoReady();
                media.onVideoLoaded((int) AdServer.SHOW_MILLIS);
            }
        });
    }

    public void startVideo() {
        final NativeADMediaListener media = mediaListener;
        if (media == null) {
            return;
        }
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                media.onVideoStart();
            }
        });
    }

    /** Does nothing until bindMediaView has given a media listener. */
    public void pauseVideo() {
        final NativeADMediaListener media = mediaListener;
        if (media == null) {
            return;
        }
        AdServer.post(new Runnable() {
            @Override
            public void run() {
                media.onVideoPause();
            }
        });
    }
}
