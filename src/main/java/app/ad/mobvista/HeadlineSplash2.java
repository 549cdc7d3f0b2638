/*
 * Shows a loaded native feed ad as a full-screen splash with a countdown. showNativeSplash records
 * the param and loads the ad's first image. Once the bitmap arrives, createSplashView inflates the
 * layout and starts the countdown, and showSplash places the bitmap by orientation and registers
 * the whole view for clicks and shows. The countdown ending or being tapped calls closeSplash,
 * which reports the outcome and removes the view. currentParam, rootLayout and isAdShowing are
 * shared by all these callbacks, and a single instance is reached through getInstance.
 */
package app.ad.mobvista;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.libAD.HeadlineNativeAD.TTCountDownView;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.mediation.ad.headline.R;

public class HeadlineSplash2 {

    private String tag = "HeadlineMessageSplash";
    /**
     * Set by every constructor call, so getInstance returns the most recently built object.
     */
    private static HeadlineSplash2 instance;
    private boolean splashLoading;
    private String slotCode;
    /**
     * Non-null from createSplashView until closeSplash; while it is set, no second splash view is
     * built.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout splashBgLayout;
    private ImageView landscapeImage;
    private ImageView verticalImage;
    private ImageView clickHintImage;
    private ImageView appIconImage;
    private TextView appNameText;
    private TTCountDownView countDownView = null;
    /**
     * Sampled when the view is built, and used by showSplash to choose the image layout.
     */
    private boolean isPortrait;
    /**
     * The param of the splash being shown; the picture and interaction callbacks read it at call
     * time, not when they were created.
     */
    private ADParam currentParam = null;
    /**
     * Set once the bitmap is ready and again on the SDK's show callback, and cleared by
     * closeSplash; it decides whether a tap on the countdown reports success or failure.
     */
    public boolean isAdShowing = false;

    public HeadlineSplash2() {
        instance = this;
    }

    /**
     * Reports the show through the param when there is one. With no param, it falls back to a
     * "headline" SHOW track for slotCode.
     */
    private void onAdShown(ADParam param) {
            Log.d(tag, "showAD");
            isAdShowing = true;
            if (param != null) {
                param.onADShow();
            } else {
                ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW, slotCode);
            }
    }

    private void bindCountDownClick() {
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the countdown skips the splash; because onLoadSuccess sets isAdShowing
                // before showSplash, a skip after display reports openSuccess, while isAdShowing
                // false reports openFail.
                closeSplash(isAdShowing);
            }
        });
    }

    private void handleClick(ADParam param) {
            Log.d(tag, "clickedAD");
            if (param != null) {
                param.onClicked();
            } else {
                ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED, slotCode);
            }
    }

    /**
     * Reports the outcome once, then detaches and drops rootLayout so that a later
     * createSplashView can build a fresh view. With no current param, the close is tracked as
     * LOADFAIL instead.
     */
    private void closeSplash(boolean successful) {
        if (currentParam != null) {
            if (successful) {
                currentParam.openSuccess();
            } else {
                currentParam.openFail("", "");
            }
            currentParam.setStatusClosed();
        } else {
            ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, slotCode);
        }
        isAdShowing = false;
        // A repeat call finds rootLayout null and skips the view removal, though the reporting
        // above runs again.
        if (rootLayout != null) {
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            if (parent != null) {
                parent.removeView(rootLayout);
            }
            rootLayout = null;
        }
    }

    private boolean createSplashView(Activity activity, ADContainer container) {
        // A view already exists, so the caller reports this load as a failed open.
        if (rootLayout != null) {
            return false;
        }
        isPortrait = UIConmentUtil.isScreenPortrait(activity);
        rootLayout = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.tt_native_splash, null);
        if (container != null) {
            container.addADView(rootLayout, "splash");
        } else {
            // The view covers the whole content area.
            activity.addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        splashBgLayout = rootLayout.findViewById(R.id.tt_native_splash_bg);

        countDownView = rootLayout.findViewById(R.id.countDownView);

        landscapeImage = rootLayout.findViewById(R.id.img_landscape_big);
        verticalImage = rootLayout.findViewById(R.id.img_vertical_big);
        clickHintImage = rootLayout.findViewById(R.id.img_check_immediately);
        appIconImage = rootLayout.findViewById(R.id.img_app_icon);
        appNameText = rootLayout.findViewById(R.id.tv_app_name);

        // Letting the countdown run out counts as a successful show.
        countDownView.setCountDownTimerListener(new TTCountDownView.CountDownTimerListener() {
            public void onStartCount() {
                Log.d(tag, "Start time Count");
            }

            public void onFinishCount() {
                Log.d(tag, "Countdown time finish");
                closeSplash(true);
            }
        });
        bindCountDownClick();
        // The countdown starts as soon as the view exists, before the bitmap is placed, and is
        // raised so it is drawn above the other children.
        countDownView.startCountDown();
        countDownView.bringToFront();
        return true;
    }

    /**
     * Returns the app's launcher icon as a bitmap; on API 26 and above an adaptive icon is
     * rendered at its intrinsic size, and any other drawable is expected to be a BitmapDrawable.
     */
    private Bitmap getAppIconBitmap(Activity activity) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = activity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        Drawable drawable = packageManager.getApplicationIcon(applicationInfo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (drawable instanceof AdaptiveIconDrawable) {
                // Adaptive icons are not BitmapDrawables, so draw them onto a bitmap
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }
        }
        return ((BitmapDrawable)drawable).getBitmap();
    }

    /**
     * Returns the app's label as given by the package manager.
     */
    private String getAppLabel(Activity activity) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = activity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    /**
     * Does nothing if the view was already closed. Otherwise it chooses where the bitmap goes from
     * the orientation and the bitmap's shape, hides the placeholder background and registers
     * rootLayout for interaction, routing the callbacks through currentParam.
     */
    private void showSplash(Activity activity, TTFeedAd ad, Bitmap bitmap) {
            if(rootLayout==null){
                return;
            }
            countDownView.startCountDown();
            countDownView.bringToFront();

            if (isPortrait) {
                // In portrait, a taller-than-wide bitmap fills the big image view; a wider one is
                // shown framed on the app's splash background.
                boolean isBigImage = bitmap.getHeight() > bitmap.getWidth();
                if (isBigImage) {
                    landscapeImage.setImageBitmap(bitmap);
                } else {
                    rootLayout.setBackgroundResource(
                            activity.getResources().getIdentifier("vigame_splash_bg", "drawable", activity.getPackageName()));
                    WindowManager windowManager = activity.getWindowManager();
                    DisplayMetrics dm = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    // The framed image takes 90% of the screen width and keeps the bitmap's aspect
                    // ratio in integer math: a 1080-pixel-wide screen and a 1280x720 bitmap give
                    // 972 by 720*972/1280 = 546 pixels.
                    int setWidth = width * 9 / 10;
                    int setHeight = bitmap.getHeight() * setWidth / bitmap.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            setWidth, setHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    verticalImage.setLayoutParams(params);
                    verticalImage.setImageBitmap(bitmap);
                    clickHintImage.setVisibility(View.VISIBLE);

                    // The framed layout also shows the app's own icon and name.
                    appIconImage.setImageBitmap(getAppIconBitmap(activity));
                    appNameText.setText(getAppLabel(activity));
                }
            } else {
                // In landscape the bitmap goes into the big image view whatever its shape.
                landscapeImage.setImageBitmap(bitmap);
            }
            // The placeholder background is hidden once the ad content is in place.
            splashBgLayout.setVisibility(View.INVISIBLE);
            // The whole splash serves as both the click and the creative-click area; the callbacks
            // read currentParam when they fire.
            ad.registerViewForInteraction(rootLayout, rootLayout, new TTNativeAd.AdInteractionListener() {
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    handleClick(currentParam);
                }

                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    handleClick(currentParam);
                }

                public void onAdShow(TTNativeAd ttNativeAd) {
                    onAdShown(currentParam);
                }
            });
    }

    /**
     * currentParam is set first because the picture callbacks and the interaction listeners all
     * read it. Only the first image URL is loaded.
     */
    void showNativeSplash(ADContainer adContainer, ADParam adParam, NativeAdData nativeAdData) {
        currentParam = adParam;
        // Reported before the picture loads, so it happens even when the load later fails.
        adParam.onSelfShow();
        // The NativeAdData must wrap a TTFeedAd, or this cast throws.
        TTFeedAd ad = (TTFeedAd)nativeAdData.getData();
        // Requires a non-empty image list; the picture is loaded against the container's activity.
        PictureLoader.getInstance().getPictureBitmap(adContainer.getActivity(), nativeAdData.getImageList().get(0), new PictureLoader.PictureBitmapListener() {
            public void onLoadFail(String url, String msg) {
                // A failed picture load ends the open without building any view.
                currentParam.openFail("", "Bitmap load failed");
            }

            public void onLoadSuccess(String url, Bitmap bitmap) {
                    // If a splash view already exists, this ad is reported as a failed open and
                    // closed instead of replacing it.
                    if (createSplashView(adContainer.getActivity(), adContainer)) {
                        splashLoading = false;
                        isAdShowing = true;
                        showSplash(adContainer.getActivity(), ad, bitmap);
                    } else {
                        currentParam.openFail("", "Native splash open failed,init failed");
                        currentParam.setStatusClosed();
                    }

            }
        });
    }

    /**
     * Builds the object on first use; the constructor itself stores it in instance.
     */
    public static HeadlineSplash2 getInstance() {
        if (instance == null) {
            new HeadlineSplash2();
        }
        return instance;
    }
}
