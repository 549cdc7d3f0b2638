/*
 * Drives splash and reward-video ads through the SDK and reports each ad's lifecycle back to its
 * ADParam. Loaded ad objects are kept in SparseArrays keyed by the ADParam id, so open calls must
 * use the id that was loaded. Reward-video loads go through loadRewardVideoAdUnique, which parks a
 * param in mParamWait while an ad with the same code is still held. Closing or failing that ad
 * drops it from the map and then loads the next waiting param of its code. One mRewarded flag is
 * reset on each open and decides at close whether the show counts as success, while splash ads are
 * fetched here but shown and dismissed through AdScreenManager.
 */
package ad.gdt.agent;

import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.kinetic.common.param.Utils;

import java.lang.reflect.Field;
import java.util.Map;

public class GdtAdAgent {

    /**
     * Set when the splash SDK reports the ad on screen; onADDismissed reports success only while
     * it is set and then clears it. One flag serves every splash ad of this instance.
     */
    private boolean mSplashPresented = false;

    // 播放完成或获得奖励后才算成功
    private boolean mRewarded = false;

    /**
     * Splash ads keyed by ADParam id; put right after fetchAdOnly is called, looked up by
     * openSplash, and removed only by onADDismissed or onNoAD.
     */
    private SparseArray<SplashAD> mSplashAdDic = new SparseArray<SplashAD>();

    /**
     * Reward-video ads keyed by ADParam id; loadRewardVideoAdUnique scans these values for an ad
     * with the same code, so an entry must be removed before the next waiting param of its code is
     * loaded, or that param would be parked again.
     */
    private SparseArray<RewardVideoAD> mRewardVideoAdsDic = new SparseArray<RewardVideoAD>();

    /**
     * ADParams held back because an ad with the same code was already loading; they are released
     * one at a time when an ad of their code closes or fails to load or show.
     */
    private SparseArray<ADParam> mParamWait = new SparseArray<ADParam>();

    // 通过反射取出广告对象中的第一个字符串字段，作为代码位
    private String getRVADCode(RewardVideoAD ad) {
        // Walks only the fields declared by the ad's runtime class, in the order getDeclaredFields
        // gives them, which the reflection API does not fix, and returns the first value that is a
        // String; null or non-String values fail instanceof and are skipped. Returns null when no
        // such field exists or access fails.
        try {
            Class<?> clazz = ad.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                // Lets private fields be read; only IllegalAccessException is caught, so any other
                // reflection exception propagates to the caller.
                field.setAccessible(true);
                Object fieldValue = field.get(ad);
                if (fieldValue instanceof String) {
                    return (String) fieldValue;
                }
            }
        } catch (IllegalAccessException e) {
            Log.i("GDTAgent", "IllegalAccessException:" + e.getMessage());
        }
        return null;
    }

    /**
     * Loads the waiting param with the smallest id among those of this code; only they were held
     * back by the ad of this code that just closed or failed.
     */
    private void loadNextWaiting(String code) {
        // SparseArray keeps keys in ascending order, so the first match is the lowest waiting id;
        // e.g. waiting ids 2 (code B), 5 (code A) and 9 (code A) with code A loads 5 and leaves 9
        // for the next close or failure.
        for (int i = 0; i < mParamWait.size(); i++) {
            ADParam tempParam = mParamWait.valueAt(i);
            if (tempParam.getCode().equals(code)) {
                // The entry is removed before the reload so loadRewardVideoAdUnique can park it
                // again if another ad of this code is still held; removing during the loop is
                // harmless because the loop returns right after.
                mParamWait.remove(tempParam.getId());

                loadRewardVideoAdUnique(tempParam);
                return;
            }
        }
    }

    /**
     * Builds one RewardVideoAD for the param's code, wires each SDK callback to the param's state
     * methods, starts the load and records the ad under the param's id. It is reached only from
     * loadRewardVideoAdUnique, which keeps a second ad of a held code from being built.
     */
    private void loadRewardVideoAd(final ADParam adParam) {
        if (null != adParam) {
            adParam.startLoad();
        }

        RewardVideoAD rewardVideoAD = new RewardVideoAD(SDKManager.getInstance().getApplication(),
                adParam.getCode(), new RewardVideoADListener() {

            @Override
            public void onADClick() {
                Log.i("GDTAgent", "loadVideo onADClick");

                adParam.onClicked();
            }

            @Override
            public void onADClose() {
                Log.i("GDTAgent", "loadVideo onADClose");
                // mRewarded was cleared by openRewardVideo and can be set by onReward,
                // onVideoComplete or the repeat-show error, so a close with none of them is
                // reported as an open failure and a toast says no reward was earned.
                if (mRewarded) {
                    adParam.openSuccess();
                } else {
                    adParam.openFail("", "Video is not complete or reward");
                    Toast.makeText(SDKManager.getInstance().getApplication(), "视频未播放完成,不能获取奖励",
                            Toast.LENGTH_SHORT).show();
                }

                adParam.setStatusClosed();

                // Removal has to come before loadNextWaiting, since the waiting param's reload
                // scans this map for an ad with the same code.
                mRewardVideoAdsDic.remove(adParam.getId());

                // 在这里去加载等待的广告
                loadNextWaiting(adParam.getCode());
            }

            @Override
            public void onADExpose() {
                Log.i("GDTAgent", "loadVideo onADExpose,id" + adParam.getId());

                // The same onADShow is also called from the onADShow callback below.
                adParam.onADShow();
            }

            @Override
            public void onADLoad() {
                Log.i("GDTAgent", "loadVideo onADLoad,id" + adParam.getId());

                // Only data is reported here; the param becomes load-success in onVideoCached.
                adParam.onDataLoaded();
            }

            @Override
            public void onADShow() {
                Log.i("GDTAgent", "loadVideo onADShow,id" + adParam.getId());
                adParam.onADShow();
            }

            @Override
            public void onError(AdError adError) {
                Log.i("GDTAgent", "loadVideo   adError " + adError.getErrorMsg());

                // Codes 4014 and 4015, or a param already opening or opened, are handled as a show
                // failure; any other error is handled as a load failure.
                if (adError.getErrorCode() == 4015
                        || adError.getErrorCode() == 4014
                        || adParam.getStatus() == ADParam.ADItemStaus_Opening || adParam.getStatus() == ADParam.ADItemStaus_Opened) {
                    // For the repeat-show message nothing is reported and the ad stays in the map;
                    // if onADClose follows, it reports success because mRewarded is now true.
                    if (adError.getErrorMsg().contains("同一条广告不允许多次展示")) {
                        // 同一条广告不允许多次展示，视为已经reward了
                        mRewarded = true;
                    } else {
                        adParam.openFail(String.valueOf(adError.getErrorCode()),
                                adError.getErrorMsg());

                        // No close follows a failed show, so the ad is dropped and the next
                        // waiting param of its code is loaded here.
                        mRewardVideoAdsDic.remove(adParam.getId());
                        loadNextWaiting(adParam.getCode());
                    }
                } else {
                    // Load failure: the ad is dropped and the next waiting param of the same code
                    // is loaded, so a failing code does not leave its waiting params stuck.
                    adParam.setStatusLoadFail(String.valueOf(adError.getErrorCode()),
                            adError.getErrorMsg());

                    mRewardVideoAdsDic.remove(adParam.getId());

                    // 在这里去加载等待的广告
                    loadNextWaiting(adParam.getCode());
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // A reward alone is enough for onADClose to report success, without
                // onVideoComplete.
                mRewarded = true;
                Log.i("GDTAgent", "Video onReward," + map.toString() + ",id" + adParam.getId());
                adParam.onADReward();
            }

            @Override
            public void onVideoCached() {
                Log.i("GDTAgent", "Video load success,id" + adParam.getId());
                // The reward video becomes load-success only here, once its video is cached, not
                // when onADLoad fires.
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onVideoComplete() {
                Log.i("GDTAgent", "loadVideo onVideoComplete");
                mRewarded = true;
            }

        });

        // Verification options carry Utils.get_androidid() as user id and the param's trade id as
        // custom data, and are set before loadAD is called.
        rewardVideoAD
                .setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                        .setUserId(Utils.get_androidid()).setCustomData(adParam.getTradeId())
                        .build());
        rewardVideoAD.loadAD();

        // From here until a close or load failure removes it, this ad blocks any other param with
        // the same code in loadRewardVideoAdUnique.
        mRewardVideoAdsDic.put(adParam.getId(), rewardVideoAD);
    }

    /**
     * Marks the param closed and tells AdScreenManager; the SplashAD is not removed here, only
     * onADDismissed or onNoAD removes it.
     */
    public void closeSplash(ADParam adParam) {
        adParam.setStatusClosed();
        AdScreenManager.getInstance().onSplashClosed();
    }

    /**
     * Needs a container with an Activity and a SplashAD fetched earlier by loadSplash under the
     * same id; either one missing ends in openFail, otherwise AdScreenManager does the showing.
     */
    public void openSplash(ADParam adParam, ADContainer adContainer) {
        if (null == adContainer || null == adContainer.getActivity()) {
            Log.i("GDTAgent", "Splash open failed,adContainer is null");
            adParam.openFail("", "adContainer is null");
            return;
        }

        if (null != mSplashAdDic.get(adParam.getId())) {
            AdScreenManager.getInstance()
                    .showSplash(adContainer, mSplashAdDic.get(adParam.getId()), adParam);
        } else {
            adParam.openFail("", "Splash is null");
        }
    }

    /**
     * fetchAdOnly fetches without showing, so onADLoaded here means only loaded; openSplash hands
     * the ad to AdScreenManager later.
     */
    public void loadSplash(final ADParam adParam) {
        SplashAD splashAD = new SplashAD(SDKManager.getInstance().getApplication(), adParam.getCode(), new SplashADListener() {
            @Override
            public void onADClicked() {
                Log.i("GDTAgent", "SplashADClicked");
                adParam.onClicked();
            }

            @Override
            public void onADDismissed() {
                Log.i("GDTAgent", "Splash onADDismissed");
                // A dismissal without a prior onADPresent reports nothing to the param;
                // AdScreenManager is told either way and the ad is forgotten.
                if (mSplashPresented) {
                    adParam.openSuccess();
                    mSplashPresented = false;
                }
                AdScreenManager.getInstance().onSplashDismissed();

                mSplashAdDic.remove(adParam.getId());
            }

            @Override
            public void onADExposure() {
                Log.i("GDTAgent", "SplashADExposure");
                adParam.onADShow();
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.i("GDTAgent", "Splash  onADLoaded  expireTimestamp = " + expireTimestamp);
                adParam.setStatusLoadSuccess();
                adParam.onDataLoaded();
            }

            @Override
            public void onADPresent() {
                Log.i("GDTAgent", "SplashADPresent");
                mSplashPresented = true;
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Log.i("GDTAgent", "SplashADTick " + millisUntilFinished + "ms");
            }

            @Override
            public void onNoAD(AdError adError) {
                // The ad is dropped first, so a later openSplash for this id fails with Splash is
                // null.
                mSplashAdDic.remove(adParam.getId());

                // Codes 5012, 4004, 4005 and 4015 are reported as an open failure and also end the
                // splash screen through onSplashDismissed; any other code is a plain load failure.
                if (adError.getErrorCode() == 5012
                        || adError.getErrorCode() == 4004
                        || adError.getErrorCode() == 4005
                        || adError.getErrorCode() == 4015) {
                    AdScreenManager.getInstance().onSplashDismissed();

                    adParam.openFail(String.valueOf(adError.getErrorCode()),
                            adError.getErrorMsg());
                } else {
                    Log.i("GDTAgent",
                            "LoadSplashADFail, eCode=" + adError.getErrorCode() + ", errorMsg="
                                    + adError.getErrorMsg());
                    adParam.setStatusLoadFail(String.valueOf(adError.getErrorCode()),
                            adError.getErrorMsg());
                }
            }
        });
        splashAD.fetchAdOnly();

        mSplashAdDic.put(adParam.getId(), splashAD);
    }

    public void stopSplash(ADParam adParam) {

    }

    /**
     * Clears mRewarded before each show so a reward from an earlier show cannot mark this one a
     * success. On failure the message names the first check that failed, in order; e.g. an ad that
     * exists but has already shown gives rewardVideoAD hasShown even when the container is null
     * too.
     */
    public void openRewardVideo(ADParam adParam, ADContainer adContainer) {
        // 让reward置为false
        mRewarded = false;
        // 取出rv广告来
        RewardVideoAD rewardVideoAD = mRewardVideoAdsDic.get(adParam.getId());

        // 检查各种各样错误情况
        if (null == rewardVideoAD || rewardVideoAD.hasShown() || null == adContainer
                || null == adContainer.getActivity()) {
            // 分别回调错误
            adParam.openFail(
                    "",
                    (null == rewardVideoAD) ? "rewardVideoAD is null"
                            : (rewardVideoAD.hasShown()) ? "rewardVideoAD hasShown" : (null == adContainer) ? "container is null" : (null == adContainer.getActivity()) ? "container.getActivity is null" : "openVideo  unknow error");
            return;
        }

        // 可以播放视频了
        rewardVideoAD.showAD(adContainer.getActivity());
    }

    /**
     * Loads at once when no held reward ad has this code, otherwise parks the param in mParamWait
     * until an ad of this code closes or fails. Example: id 3 with code A is loading and id 5 with
     * code A arrives, so id 5 waits; when id 3 closes it is removed and loadNextWaiting(A) loads
     * id 5.
     */
    public void loadRewardVideoAdUnique(ADParam adParam) {
        Log.i("GDTAgent", "loadVideo  adParam id =" + adParam.getId());

        // 核查一下是不是已经加载了相同代码位的广告了，如果已经有了就放入到等待队列中
        if (mRewardVideoAdsDic.size() >= 1) {
            // 相同代码位的广告个数
            int sameCodeCount = 0;

            // 在mRewardVideoAdsDic遍历查找相同代码位的广告，如果有则放到等待队列中
            for (int i = 0; i < mRewardVideoAdsDic.size(); i++) {
                RewardVideoAD item = mRewardVideoAdsDic.valueAt(i);

                // getRVADCode may return null, which never equals the code, so such an ad never
                // holds a load back.
                if (adParam.getCode().equals(getRVADCode(item))) {
                    Log.i("GDTAgent",
                            "Already have one same code ad,put it to the next load");
                    sameCodeCount++;
                    // Each match puts the same id under the same key, so sameCodeCount may go above
                    // 1 while only one waiting entry exists.
                    mParamWait.put(adParam.getId(), adParam);
                }
            }

            if (sameCodeCount != 0) {
                return;
            } else {
                Log.i("GDTAgent", "Don't have the same code ad,load it now");
            }
        }
        loadRewardVideoAd(adParam);
    }
}
