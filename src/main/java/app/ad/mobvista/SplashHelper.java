/*
 * Shows MBridge splash ads in a full-screen container added to the current activity and reports
 * their events. showSplash serves two paths: with an ADParam, events go to that param; with null,
 * as openSplash passes, they are tracked through ADParam.splashTrack under the static splashId.
 * openSplash initializes the SDK if needed, preloads a splash for an id and shows it as soon as it
 * loads. The static splashShowing flag is shared by all splashes and is read when a splash is
 * dismissed.
 */
package app.ad.mobvista;

import android.content.res.Configuration;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.UIConmentUtil;

public class SplashHelper {
    /**
     * Id of the latest openSplash call; used to track events of splashes shown without an ADParam.
     */
    private static String splashId;
    /**
     * Set to true when a show starts, and to false on show failure or dismissal.
     */
    public static boolean splashShowing ;

    public static void showSplash(MBSplashHandler handler,ADParam adParam){
        splashShowing = true;
        // A new container is made for each show; it is removed on failure or dismissal.
        final FrameLayout container = new FrameLayout(SDKManager.getInstance().getApplication());
        SDKManager.getInstance().getCurrentActivity().addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.setSplashShowListener(new MBSplashShowListener() {
            @Override
            public void onShowSuccessed(MBridgeIds mBridgeIds) {
                Log.i("MVSplash", "Splash showed");
                if(adParam != null){
                    adParam.onADShow();
                }else{
                    ADParam.splashTrack("mobvista",ADParam.EVENTStatus.SHOW,splashId);
                }

            }

            @Override
            public void onShowFailed(MBridgeIds mBridgeIds, String errorMsg) {
                Log.i("MVSplash", "Splash open failed,errorMsg=" + errorMsg);
                if(adParam != null){
                    adParam.openFail("", errorMsg);
                }else{
                    ADParam.splashTrack("mobvista",ADParam.EVENTStatus.LOADDATAFAIL,splashId);
                }
                UIConmentUtil.removeView(container);
                splashShowing = false;
            }

            @Override
            public void onDismiss(MBridgeIds mBridgeIds, int i) {
                Log.i("MVSplash", "Splash dismiss,i=" + i);
                if(adParam != null){
                    // onShowFailed clears splashShowing, so openSuccess is reported only for
                    // splashes that did not fail to show.
                    if(splashShowing)
                    {
                        adParam.openSuccess();
                    }

                    adParam.setStatusClosed();
                }
                splashShowing = false;
                UIConmentUtil.removeView(container);
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                Log.i("MVSplash", "Splash clicked");
                if(adParam != null){
                    adParam.onClicked();
                }else{
                    ADParam.splashTrack("mobvista",ADParam.EVENTStatus.CLICKED,splashId);
                }
            }

            @Override
            public void onAdTick(MBridgeIds mBridgeIds, long l) {
                Log.i("MVSplash", "Splash onAdTick,i=" + l);
            }
        });
        handler.show(container);
    }

    /**
     * Returns without loading when any argument is null. The splash is shown as soon as the
     * preload succeeds, and the load success is tracked after the show call; a load failure is
     * tracked under the id argument.
     */
    public void openSplash(String id,String appId,String appKey) {
        Log.i("MVSplash","openSplash - id = " + id +" appId = " + appId);
        if (appId == null || id == null || appKey == null) return;
        splashId = id;
        SdkInitHelper.init(appId,appKey);
        MBSplashHandler splashHandler = new MBSplashHandler("", id, true, 5);
        if (SDKManager.getInstance().getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape orientation for the SDK
            splashHandler.setOrientation(2);
        }
        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
                Log.i("MVSplash", "Splash load success");
                showSplash(splashHandler,null);
                ADParam.splashTrack("mobvista",ADParam.EVENTStatus.LOADSUCC,splashId);
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String msg, int code) {
                Log.i("MVSplash", "Splash load fail,errorMsg=" + msg + ",errorCode=" + code);
                ADParam.splashTrack("mobvista",ADParam.EVENTStatus.LOADDATAFAIL,id);
            }
        });
        splashHandler.preLoad();
    }
}
