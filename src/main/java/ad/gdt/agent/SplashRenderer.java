/*
 * Keeps at most one splash at a time: show() first calls close(), then stores the param, builds a
 * black layer with the picture filling it and a text skip control at the top right, and adds it to
 * the container's splash layer. Binding the native data registers only the picture as a click
 * view. finishSplash, reached from the skip tap or the five-second timer, reports to the stored
 * param and then calls close(), which cancels the timer and drops both the layer and the param.
 */
package ad.gdt.agent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.core.common.ui.UIConmentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a loaded native ad's picture as a full-screen splash. It ends with openSuccess and closed
 * when the skip control is tapped or after 5 seconds, the way HeadlineNativeSplash ends.
 */
public class SplashRenderer {
    private static SplashRenderer instance;

    /**
     * Main-looper handler for the five-second timer; close() removes the pending timer from it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdContainer splashLayout;
    /**
     * Param of the splash on screen, or null when none; the null check in finishSplash keeps it
     * from reporting once the splash is gone.
     */
    private ADParam splashParam;

    /**
     * One Runnable instance, so removeCallbacks in close() finds and cancels exactly the posted
     * timer.
     */
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            finishSplash();
        }
    };

    public static SplashRenderer getInstance() {
        if (instance == null) {
            instance = new SplashRenderer();
        }
        return instance;
    }

    /**
     * Puts the picture and a skip control into the container's "splash" layer, and binds the
     * native data so that its exposure and clicks reach param. A splash still on screen is taken
     * off first.
     */
    public void show(ADContainer adContainer, NativeUnifiedADData adData, final ADParam param, Bitmap bitmap) {
        // close() runs first so an earlier splash's timer and layer are gone and cannot report for
        // this param.
        close();
        Activity activity = adContainer.getActivity();
        splashParam = param;
        splashLayout = new NativeAdContainer(activity);
        // The black shows around the picture wherever FIT_CENTER leaves room.
        splashLayout.setBackgroundColor(Color.BLACK);

        ImageView pictureView = new ImageView(activity);
        pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pictureView.setImageBitmap(bitmap);
        splashLayout.addView(pictureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView skipView = new TextView(activity);
        skipView.setText("跳过");
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        skipView.setPadding(24, 12, 24, 12);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSplash();
            }
        });
        splashLayout.addView(skipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        adContainer.addADView(splashLayout, "splash");

        // Only the picture counts as a click; the skip control is left out, so tapping it ends the
        // splash without a click report.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(pictureView);
        adData.bindAdToView(activity, splashLayout, null, clickViews);
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                param.onADShow();
            }

            @Override
            public void onADClicked() {
                param.onClicked();
            }

            @Override
            public void onADError(AdError adError) {
                Log.i("GDTNativeRendererAgent", "Splash AdError = " + adError.getErrorMsg());
            }

            public void onADStatusChanged() {
            }
        });
        // Ends the splash through finishSplash after 5000 ms unless the skip tap comes first.
        handler.postDelayed(timeOver, 5000);
    }

    /**
     * Reports openSuccess then setStatusClosed, in that order, and only when a splash is still on
     * screen.
     */
    private void finishSplash() {
        if (splashParam != null) {
            splashParam.openSuccess();
            splashParam.setStatusClosed();
        }
        close();
    }

    /**
     * Takes the splash off the screen without reporting anything.
     */
    public void close() {
        // The timer is removed first so it cannot fire for a splash already taken off.
        handler.removeCallbacks(timeOver);
        UIConmentUtil.removeView(splashLayout);
        splashLayout = null;
        splashParam = null;
    }
}
