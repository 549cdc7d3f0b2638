/*
 * Loads and shows GDT full-screen interstitial video ads, one per ADParam id, and passes the SDK's
 * load, show, click and close events back to that ADParam. loadFullScreen creates the ad,
 * registers the event listener and stores the ad under the param id. showFullScreen later looks it
 * up there and shows it in the container's activity. Two SparseArrays keyed by param id are shared
 * between these calls and the SDK callbacks: one holds the live ad, and the other records whether
 * an opened event arrived so the close callback knows whether to report an open success.
 */
package ad.gdt.agent;

import android.util.Log;
import android.util.SparseArray;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;

/**
 * Manages GDT full screen interstitials keyed by ADParam id. After each close, it loads a new ad
 * for the param that was closed.
 */
public class GdtFullScreenAgent {
	/**
	 * Log tag used by every message in this class.
	 */
	private String tag = "GDTUnifiedFullScreenAgent"; //GDT广点通

	/**
	 * Live ad per param id, written at the end of loadFullScreen and removed by onNoAD, onADClosed
	 * and a failed showFullScreen.
	 */
	private SparseArray<UnifiedInterstitialAD> fullScreenADSparseArray = new SparseArray<UnifiedInterstitialAD>();
	/**
	 * Open flag per param id, set to FALSE once the video is cached and to TRUE after onADOpened;
	 * onADClosed reads it to decide whether to report openSuccess, then deletes it.
	 */
	private SparseArray<Boolean> fullscreenOpenSuccessArrays = new SparseArray<Boolean>();

	public GdtFullScreenAgent() {
	}

	public void loadFullScreen(ADParam param){
		final UnifiedInterstitialAD iad = new UnifiedInterstitialAD(SDKManager.getInstance().getCurrentActivity(), param.getCode(),
				new UnifiedInterstitialADListener() {
					@Override
					public void onADReceive() {
						// Ad data has arrived, but load success is reported only later, in
						// onVideoCached.
						param.onDataLoaded();
						Log.d(tag, "unifiedFullScreen plaque load success,id=" + param.getId());

					}

					@Override
					public void onVideoCached() {
						//此处作为插屏加载成功回调
						Log.d(tag, "unifiedFullScreen plaque video cached");
						param.setStatusLoadSuccess();   //上报加载成功
						// Starting at FALSE means a close with no preceding open clears the flag
						// without reporting success.
						fullscreenOpenSuccessArrays.put(param.getId(), Boolean.FALSE);
					}

					@Override
					public void onNoAD(AdError error) {
						Log.d(tag, "unifiedFullScreen plaque load fail,errorCode="+error.getErrorCode()+",errorMsg="+error.getErrorMsg());
						param.setStatusLoadFail(String.valueOf(error.getErrorCode()),error.getErrorMsg());
						// Dropping the failed ad makes a later showFullScreen for this id report
						// openFail instead of showing it.
						fullScreenADSparseArray.remove(param.getId());
					}

					@Override
					public void onADOpened() {
						Log.d(tag, "unifiedFullScreen plaque opened,id=" + param.getId());
						fullscreenOpenSuccessArrays.put(param.getId(), Boolean.TRUE);
					}

					@Override
					public void onADExposure() {
						Log.d(tag, "unifiedFullScreen plaque onADExposure,id="+param.getId());
						param.onADShow();   //上报广告展示

					}

					@Override
					public void onADClicked() {
						Log.d(tag, "unifiedFullScreen plaque clicked,id="+param.getId());
						param.onClicked();  //上报广告点击
					}

					@Override
					public void onADLeftApplication() {

					}

					@Override
					public void onADClosed() {
						Log.d(tag, "unified plaque closed");
						//关闭广告时回调
						if (fullscreenOpenSuccessArrays.get(param.getId()) != null) {
							if (fullscreenOpenSuccessArrays.get(param.getId())) {
								param.openSuccess();
							}
							fullscreenOpenSuccessArrays.remove(param.getId());
						}
						param.setStatusClosed();
						// The ad is taken out of the map before it is destroyed, so a
						// showFullScreen for this id finds nothing until the reload stores a new
						// ad.
						UnifiedInterstitialAD iad = fullScreenADSparseArray.get(param.getId());
						fullScreenADSparseArray.remove(param.getId());
						if (iad != null) {
							Log.d(tag, "unified plaque destroy");
							iad.close();
							iad.destroy();
						}
						// Reloading right after the close keeps a fresh ad ready for the next
						// show of this param; another param's loaded ad is left as it is.
						loadFullScreen(param);
					}

					@Override
					public void onRenderSuccess() {
						Log.d(tag, "unifiedFullScreen plaque onRenderSuccess,id="+param.getId());
					}

					@Override
					public void onRenderFail() {
						Log.d(tag, "unifiedFullScreen plaque onRenderFail,id="+param.getId());
					}

				});
		// The video starts muted with autoplay policy 1, has no detail page, and shows a cover
		// image and a progress bar.
		VideoOption.Builder builder = new VideoOption.Builder()
				.setAutoPlayMuted(true).setEnableDetailPage(false)
				.setAutoPlayPolicy(1)
				.setNeedCoverImage(true)
				.setNeedProgressBar(true);
		iad.setVideoOption(builder.build());
		// Limits accepted video duration to the range 5 to 60.
		iad.setMinVideoDuration(5);
		iad.setMaxVideoDuration(60);
		iad.loadFullScreenAD();
		iad.setMediaListener(new UnifiedInterstitialMediaListener() {
			@Override
			public void onVideoInit() {
				Log.i(tag, "onVideoInit");
			}

			@Override
			public void onVideoLoading() {
				Log.i(tag, "onVideoLoading");
			}

			@Override
			public void onVideoReady(long videoDuration) {
				Log.i(tag, "onVideoReady," + videoDuration);
			}

			@Override
			public void onVideoStart() {
				Log.i(tag, "onVideoStart");
			}

			@Override
			public void onVideoPause() {
				Log.i(tag, "onVideoPause");
			}

			@Override
			public void onVideoComplete() {
				Log.i(tag, "onVideoComplete");
			}

			@Override
			public void onVideoError(AdError adError) {
				Log.i(tag, "onVideoError,errorCode=" + adError.getErrorCode() + ",message=" + adError.getErrorMsg());
			}

			@Override
			public void onVideoPageOpen() {
				Log.i(tag, "onVideoPageOpen");
			}

			@Override
			public void onVideoPageClose() {
				Log.i(tag, "onVideoPageClose");
			}
		});
		// Stored after both listeners are set; any entry already stored for this id is
		// overwritten.
		fullScreenADSparseArray.put(param.getId(), iad);
	}



	public void showFullScreen(final ADParam param, ADContainer container) {
		Log.i(tag,"open unified FullScreenIntersitial");
		UnifiedInterstitialAD iad = fullScreenADSparseArray.get(param.getId());
		// A missing ad, container or activity all lead to openFail, and the id's entry is cleared
		// as well.
		if (iad == null || container == null || container.getActivity() == null) {
			fullScreenADSparseArray.remove(param.getId());
			param.openFail("","unifiedInterstitialAD is null");
		}else{
			iad.showFullScreenAD(container.getActivity());
		}
	}

	/**
	 * Does nothing; ads are destroyed in onADClosed instead.
	 */
	public void releaseFullScreen(ADParam param) {

	}
}
