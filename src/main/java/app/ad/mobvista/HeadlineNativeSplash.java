/*
 * Shows a full-screen splash built from a feed ad of the TTAdSdk library, with a countdown button
 * that closes it. Two entry points share one set of view fields. openSplash inflates the layout
 * into the shared "splash" layer, then loads a feed ad, fetches its first image and renders it.
 * show instead renders an ad and bitmap already in hand into a given container. While splashLayout
 * is non-null a splash counts as open, and initView refuses a second one until dismissNativeSplash
 * clears it. Load errors, image failures, the countdown's end and countdown taps all end in
 * finishSplash, which reports the outcome and removes the view.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.libAD.HeadlineNativeAD.TTCountDownView;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.kinetic.config.ConfigVigame;
import com.vimedia.mediation.ad.headline.R;

import java.util.List;

public class HeadlineNativeSplash {
    private RelativeLayout splashLayout;
    private ImageView pictureView;
    private ImageView logoView;
    private RelativeLayout backgroundContainer;
    private String codeId;
    private String logTag = "HeadlineNativeSplash";
    private TTCountDownView countDownView = null;
    private ImageView landscapeImage;
    private ImageView verticalImage;
    private ImageView checkImage;
    private ImageView appIconView;
    private TextView appNameView;
    /**
     * Read once per splash in initView. It sets the accepted ad size in loadNativeAd and picks the
     * layout branch in renderNativeAd.
     */
    private boolean isPortrait;
    /**
     * Set only by show. While it is null, clicks, shows and results go to ADParam.splashTrack
     * under codeId instead of to a param.
     */
    private ADParam currentParam = null;
    /**
     * True from openSplash or show until dismissNativeSplash. The countdown tap passes it to
     * finishSplash as the success flag, so a tap while it is true reports success.
     */
    public boolean adActive = false;
    /**
     * Holds the last constructed object: the constructor writes it, and getInstance creates one
     * only when none exists yet.
     */
    private static HeadlineNativeSplash instance;

    public HeadlineNativeSplash() {
        instance = this;
    }

    /**
     * Called only after loadNativeAd has checked that the image list has a first entry with a URL.
     * A failed fetch ends the splash as a failure; a fetched bitmap goes to renderNativeAd.
     */
    private void loadPicture(Activity activity,final TTNativeAd nativeAd) {
        Log.i(this.logTag, "开始加载图片");
        PictureLoader.getInstance().getPictureBitmap(activity, nativeAd.getImageList().get(0).getImageUrl(), new PictureLoader.PictureBitmapListener() {
            public void onLoadFail(String url, String message) {
                Log.e(HeadlineNativeSplash.this.logTag, "Ad picture is null");
                HeadlineNativeSplash.this.finishSplash(false);
            }

            public void onLoadSuccess(String url, Bitmap bitmap) {
                HeadlineNativeSplash.this.renderNativeAd(activity,nativeAd, bitmap);
                Log.i(HeadlineNativeSplash.this.logTag, "加载图片成功");
            }
        });
    }
    private void renderNativeAd(Activity activity , TTNativeAd nativeAd, Bitmap bitmap)
    {
        // The splash may already have been dismissed while the picture was loading, by countdown
        // end, a tap or a failure; then there is no layout to draw into.
        if (splashLayout == null) {
            return;
        }
        // startCountDown was already called in initView and is called again here once the ad is
        // drawn; bringToFront keeps the button above the ad images.
        countDownView.startCountDown();
        countDownView.bringToFront();
        if (isPortrait) {
            // On a portrait screen, a bitmap taller than it is wide goes into landscapeImage as it
            // is. A square or wide one is centred at nine tenths of the screen width over the
            // vigame_splash_bg drawable, with the app icon, the app name and checkImage shown too.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                landscapeImage.setImageBitmap(bitmap);
            }
            else {
                splashLayout.setBackgroundResource(activity.getResources().getIdentifier("vigame_splash_bg", "drawable", activity.getPackageName()));
                WindowManager windowManager = activity.getWindowManager();
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                // For example, a 1080 px wide screen gives 1080*9/10 = 972, and a 1280x720 bitmap
                // then gets a height of 720*972/1280 = 546, because integer division drops the
                // .75; the aspect ratio is kept.
                int imageWidth = metrics.widthPixels * 9 / 10;
                int imageHeight = bitmap.getHeight() * imageWidth / bitmap.getWidth();
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                verticalImage.setLayoutParams(relativeParams);
                verticalImage.setImageBitmap(bitmap);
                checkImage.setVisibility(View.VISIBLE);
                appIconView.setImageBitmap(HeadlineNativeSplash.this.getAppIcon(activity));
                appNameView.setText(HeadlineNativeSplash.this.getAppName(activity));
            }
        } else {
            landscapeImage.setImageBitmap(bitmap);
        }
        // Hides the placeholder splash view added in initView and reveals the ad views and
        // countdown that initView left invisible.
        this.backgroundContainer.setVisibility(View.INVISIBLE);
        logoView.setVisibility(View.VISIBLE);
        pictureView.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.VISIBLE);

        // The whole layout serves as both the container and the clickable view. Clicks and shows
        // go to currentParam when there is one, else to the tracker; adActive is set on show
        // through notifyShow.
        nativeAd.registerViewForInteraction(splashLayout, splashLayout, new TTNativeAd.AdInteractionListener() {
            public void onAdClicked(View view, TTNativeAd ad) {
                HeadlineNativeSplash.this.onAdClick(HeadlineNativeSplash.this.currentParam);
            }

            public void onAdCreativeClick(View view, TTNativeAd ad) {
                HeadlineNativeSplash.this.onAdClick(HeadlineNativeSplash.this.currentParam);
            }

            public void onAdShow(TTNativeAd ad) {
                HeadlineNativeSplash.this.notifyShow(HeadlineNativeSplash.this.currentParam);
                Log.i(HeadlineNativeSplash.this.logTag, "展示成功");
            }
        });
    }

    /**
     * Both ids must be non-empty. Otherwise the splash that initView has already shown is closed
     * as a failure before any SDK call.
     */
    private boolean checkIds(String codeId, String appId) {
        if (TextUtils.isEmpty(codeId) || TextUtils.isEmpty(appId))
        {
            this.finishSplash(false);
            return false;
        }
        return true;
    }

    /**
     * A tap on the countdown closes the splash at once and reports success only while adActive is
     * true.
     */
    private void bindCountDownClick()
    {
        this.countDownView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                HeadlineNativeSplash.this.finishSplash(HeadlineNativeSplash.this.adActive);
            }
        });
    }

    /**
     * A click goes to the param from show, or, when there is none, is tracked under the code id of
     * the last load.
     */
    private void onAdClick(ADParam param)
    {
        Log.d(this.logTag, "clickedAD");
        if (param != null) {
            param.onClicked();
        }
        else {
            ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED, this.codeId);
        }
    }

    /**
     * Reads the icon of this app's own package. On API 26 and later an adaptive icon is not a
     * BitmapDrawable, so it is drawn onto a new ARGB_8888 bitmap of its intrinsic size. Any other
     * icon is cast to BitmapDrawable and its bitmap is returned.
     */
    private Bitmap getAppIcon(Activity activity)
    {
        PackageManager packageManager = null;
        ApplicationInfo appInfo = null;
        try {
            packageManager = activity.getPackageManager();
            appInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        Drawable icon = packageManager.getApplicationIcon(appInfo);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && ((icon instanceof AdaptiveIconDrawable))) {
            Bitmap result = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            return result;
        } else {
            return ((BitmapDrawable) icon).getBitmap();
        }
    }

    /**
     * Label of this app's own package, shown beside the icon in the portrait layout for wide
     * bitmaps.
     */
    private String getAppName(Activity activity)
    {
        PackageManager packageManager = null;
        ApplicationInfo appInfo = null;
        try {
            packageManager = activity.getPackageManager();
            appInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageManager.getApplicationLabel(appInfo).toString();
    }

    public static HeadlineNativeSplash getInstance() {
        if (instance == null){
            instance = new HeadlineNativeSplash();
        }
        return instance;
    }

    /**
     * Returns false without changing anything while a splash layout is still attached, which keeps
     * one splash at a time; both callers stop on false.
     */
    private boolean initView(Activity activity, ADContainer adContainer)
    {
        if (this.splashLayout != null) {
            return false;
        }
        this.isPortrait = UIConmentUtil.isScreenPortrait(activity);
        this.splashLayout = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.tt_native_splash, null);
        // A supplied container takes the view. Otherwise it goes into the shared "splash" layer,
        // filling it.
        if (adContainer != null) {
            adContainer.addADView(this.splashLayout, "splash");
        } else {
            SDKManager.getInstance().getLayout("splash").addView(this.splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.backgroundContainer = this.splashLayout.findViewById(R.id.tt_native_splash_bg);
        // A placeholder splash view from the app config fills the background until renderNativeAd
        // hides it.
        this.backgroundContainer.addView(ConfigVigame.getInstance().createSplashView(SDKManager.getInstance().getCurrentActivity(), false));
        this.pictureView = this.splashLayout.findViewById(R.id.iv_ad_picture);
        this.logoView = this.splashLayout.findViewById(R.id.iv_ad_logo);
        this.countDownView = this.splashLayout.findViewById(R.id.countDownView);
        this.landscapeImage = this.splashLayout.findViewById(R.id.img_landscape_big);
        this.verticalImage = this.splashLayout.findViewById(R.id.img_vertical_big);
        this.checkImage = this.splashLayout.findViewById(R.id.img_check_immediately);
        this.appIconView = this.splashLayout.findViewById(R.id.img_app_icon);
        this.appNameView = this.splashLayout.findViewById(R.id.tv_app_name);
        // When the countdown runs out, the splash ends as a success.
        this.countDownView.setCountDownTimerListener(new TTCountDownView.CountDownTimerListener()
        {
            @Override
            public void onStartCount()
            {
                Log.d(HeadlineNativeSplash.this.logTag, "Start time Count");
            }

            @Override
            public void onFinishCount()
            {
                // 倒计时完成
                Log.d(HeadlineNativeSplash.this.logTag, "Countdown time finish");
                HeadlineNativeSplash.this.finishSplash(true);
            }
        });
        bindCountDownClick();
        // The countdown is started here while it is invisible, together with the hidden logo and
        // picture views; renderNativeAd makes them visible once an ad is drawn.
        this.countDownView.startCountDown();
        this.countDownView.bringToFront();
        this.countDownView.setVisibility(View.INVISIBLE);
        this.logoView.setVisibility(View.INVISIBLE);
        this.pictureView.setVisibility(View.INVISIBLE);
        return true;
    }

    private void loadNativeAd(final Activity activity, final String adCodeId)
    {
        int width;
        int height;
        // Asks for a 1080x1920 image in portrait and 1920x1080 in landscape, with only one ad, and
        // keeps the code id for later tracker calls.
        if (this.isPortrait)
        {
            width = 1080;
            height = 1920;
        }
        else
        {
            width = 1920;
            height = 1080;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adCodeId).setSupportDeepLink(true).setImageAcceptedSize(width, height).setAdCount(1).build();
        this.codeId = adCodeId;

        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(adSlot, new TTAdNative.FeedAdListener()
        {
            public void onError(int code, String message)
            {
                Log.e(HeadlineNativeSplash.this.logTag, "load natvie splash Ad error.Msg=" + message);
                HeadlineNativeSplash.this.finishSplash(false);
            }

            public void onFeedAdLoad(List<TTFeedAd> ads)
            {
                // LOADDATA is tracked on every load callback, even when the returned list turns
                // out to be empty.
                ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADDATA, adCodeId);
                if ((ads == null) || (ads.isEmpty()) || (ads.get(0) == null))
                {
                    Log.e(HeadlineNativeSplash.this.logTag, "Ad data is null");
                    HeadlineNativeSplash.this.finishSplash(false);
                    return;
                }
                Log.i(HeadlineNativeSplash.this.logTag, "natvie splash Ad load success");
                TTNativeAd nativeAd = ads.get(0);
                // Only an ad whose first image has a URL goes on to the picture fetch. LOADSUCC is
                // tracked right after the fetch starts, and only when no param is attached.
                if ((nativeAd.getImageList() != null) && (nativeAd.getImageList().size() > 0) && (nativeAd.getImageList().get(0).getImageUrl() != null)) {
                    loadPicture(activity, nativeAd);
                    if (currentParam == null) {
                        ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADSUCC, adCodeId);
                    }
                }
            }
        });
    }
    /**
     * Sends the result to the ADParam if there is one, and otherwise reports LOADFAIL through the
     * tracker when isSuccess is false. The view is removed in both cases.
     */
    private void finishSplash(boolean isSuccess) {
        // With a param, a failure is reported through openFail with an empty code and message, and
        // the param is then closed. A success without a param sends nothing to the tracker.
        if (this.currentParam != null) {
            if (isSuccess) {
                this.currentParam.openSuccess();
            } else {
                this.currentParam.openFail("", "");
            }
            this.currentParam.setStatusClosed();
        }else if (!isSuccess) {
            ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, this.codeId);
        }
        dismissNativeSplash();
    }
    /**
     * Called from the SDK's onAdShow; it marks the ad active, so a countdown tap from now on
     * counts as success.
     */
    private void notifyShow(ADParam param)
    {
        Log.d(this.logTag, "showAD");
        this.adActive = true;
        if (param != null) {
            param.onADShow();
        }else {
            ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW, this.codeId);
        }
    }

    /**
     * Clearing splashLayout lets initView build a new one next time and makes late renderNativeAd
     * calls return early. The param is let go with it, so a later openSplash reports to the tracker.
     */
    public void dismissNativeSplash() {
        this.adActive = false;
        this.currentParam = null;
        UIConmentUtil.removeView(this.splashLayout);
        this.splashLayout=null;
    }


    /**
     * Package-private path for an ad and bitmap fetched elsewhere. If another splash is still
     * attached, initView refuses and the param is failed and closed at once. Otherwise the param
     * is attached before rendering, so the callbacks report to it.
     */
    void show(ADContainer adContainer, TTNativeAd nativeAd, ADParam param, Bitmap pictureBitmap) {
        if( initView(adContainer.getActivity(), adContainer)) {
            adActive = true;
            this.currentParam = param;
            this.renderNativeAd(adContainer.getActivity(), nativeAd, pictureBitmap);
        }else {
            param.openFail("", "init ui failed");
            param.setStatusClosed();
        }
    }

    /**
     * Ignored, with nothing reported, while a splash is already open. The layout is shown and
     * adActive set before the id check, so empty ids still end through finishSplash and are
     * tracked as LOADFAIL.
     */
    public void openSplash(final String spaceId, String appId, String secretKey)
    {
        Log.i("SHLog", "头条开屏");
        if( ! initView(SDKManager.getInstance().getCurrentActivity(), null)) {
            return;
        }

        adActive = true;
        Log.i(this.logTag, "appId=" + appId + " codeId=" + spaceId);
        if ( ! checkIds(spaceId,appId)) {
            return;
        }


        // The SDK is set up with the app id before the request, and the ad is then loaded for the
        // current activity.
        HeadlineManager.getInstance().initSdk(appId);

        Activity activity = SDKManager.getInstance().getCurrentActivity();
        loadNativeAd(activity, spaceId);

    }

}
