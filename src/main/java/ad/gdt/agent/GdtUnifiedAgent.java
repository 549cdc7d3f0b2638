/*
 * Handles GDT unified interstitials and banners for ADParam requests. Interstitials follow a
 * load-then-show order. loadInterstitial creates the ad, stores it under the param id and starts
 * loading. showInterstitial later shows the stored ad in the container's activity. The close
 * callback destroys and removes the ad without loading a new one. Banners are created and loaded
 * in one step by showBanner, wrapped in a FrameLayout that is added to the container and
 * remembered per param id, so closeBanner can remove and destroy it. SDK callbacks report load,
 * exposure, click and open outcomes to the ADParam.
 */
package ad.gdt.agent;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qq.e.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.DipUtils;
import com.vimedia.core.common.ui.UIConmentUtil;

public class GdtUnifiedAgent {
	private String tag = "GDTUnifiedAgent"; //GDT广点通
	/**
	 * Interstitial per param id, kept until onADClosed; onNoAD leaves the entry in place.
	 */
	private SparseArray<UnifiedInterstitialAD> unifiedInterstitialADSparseArray = new SparseArray<UnifiedInterstitialAD>();
	// 上报成功插屏的标记
	private SparseArray<Boolean> interOpenSuccessArrays = new SparseArray<Boolean>();
	/**
	 * Most recently created banner view; every showBanner call replaces it.
	 */
	private UnifiedBannerView bannerView;
	/**
	 * Set to true by showBanner and false by closeBanner; showBanner attaches the new view only if
	 * it is still true after loadAD.
	 */
	private boolean isShowBanner = true;
	/**
	 * Wrapper layout per param id, each holding the banner view as its first child, which
	 * closeBanner relies on when it destroys the view.
	 */
	private SparseArray<FrameLayout> bannerContainers = new SparseArray<FrameLayout>();

	/**
	 * Width is the full display width and height is that width divided by 6.4, rounded. For
	 * example, a 1080 px wide display gives 1080 / 6.4 = 168.75, so 169 px, centered in the
	 * wrapper.
	 */
	private FrameLayout.LayoutParams getBannerParams(Activity activity) {
		Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(point);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	public void loadInterstitial(final ADParam param) {
		Log.d(tag, "code = " + param.getCode());
		final UnifiedInterstitialAD iad = new UnifiedInterstitialAD(SDKManager.getInstance().getCurrentActivity(), param.getCode(),
				new UnifiedInterstitialADListener() {

					@Override
					public void onADReceive() {
						Log.d(tag, "unified plaque load success,id=" + param.getId());
						param.setStatusLoadSuccess();
						// Starts at FALSE so a close counts as openSuccess only after onADOpened
						// sets it to TRUE.
						interOpenSuccessArrays.put(param.getId(), Boolean.FALSE);
					}

					@Override
					public void onVideoCached() {
						Log.d(tag, "unified plaque video cached");
					}

					@Override
					public void onNoAD(AdError error) {
						Log.d(tag, "unified plaque load fail,errorCode="+error.getErrorCode()+",errorMsg="+error.getErrorMsg());
						param.setStatusLoadFail(String.valueOf(error.getErrorCode()),error.getErrorMsg());
					}

					@Override
					public void onADOpened() {
						Log.d(tag, "unified plaque opened,id=" + param.getId());
						interOpenSuccessArrays.put(param.getId(), Boolean.TRUE);
					}

					@Override
					public void onADExposure() {
						Log.d(tag, "unified plaque onADExposure,id="+param.getId());
						param.onADShow();
					}

					@Override
					public void onADClicked() {
						Log.d(tag, "unified plaque clicked,id="+param.getId());
						param.onClicked();
					}

					@Override
					public void onADLeftApplication() {

					}

					@Override
					public void onADClosed() {
						Log.d(tag, "unified plaque closed");
						// Only a TRUE flag reports openSuccess and is removed; a FALSE entry stays
						// until the next successful load overwrites it.
						if (interOpenSuccessArrays.get(param.getId()) != null && interOpenSuccessArrays.get(param.getId())) {
							interOpenSuccessArrays.remove(param.getId());
							param.openSuccess();
						}
						param.setStatusClosed();
						// The closed ad is destroyed and removed without a reload, so the next
						// show for this id needs another loadInterstitial call first.
						UnifiedInterstitialAD iad = unifiedInterstitialADSparseArray.get(param.getId());
						unifiedInterstitialADSparseArray.remove(param.getId());
						if (iad != null) {
							Log.d(tag, "unified plaque destroy");
							iad.close();
							iad.destroy();
						}
					}

					@Override
					public void onRenderSuccess() {

					}

					@Override
					public void onRenderFail() {

					}

				});
		// The video plays muted with autoplay policy 1, has no detail page, shows a cover image
		// and progress bar, and has a maximum duration of 10.
		VideoOption.Builder builder = new VideoOption.Builder()
				.setAutoPlayMuted(true)
				.setAutoPlayPolicy(1)
				.setEnableDetailPage(false)
				.setNeedCoverImage(true)
				.setNeedProgressBar(true);
		iad.setVideoOption(builder.build());
		Log.i(tag, "Plaque type is video");
		iad.setVideoPlayPolicy(1);
		iad.setMaxVideoDuration(10);
		iad.setMediaListener(new UnifiedInterstitialMediaListener() {
			@Override
			public void onVideoInit() {
				Log.i(tag, "Plaque video init");
			}

			@Override
			public void onVideoLoading() {
				Log.i(tag, "Plaque video loading");
			}

			@Override
			public void onVideoReady(long videoDuration) {
				Log.i(tag, "Plaque video ready,duration-" + videoDuration);
			}

			@Override
			public void onVideoStart() {
				Log.i(tag, "Plaque video start");
			}

			@Override
			public void onVideoPause() {
				Log.i(tag, "Plaque video pause");
			}

			@Override
			public void onVideoComplete() {
				Log.i(tag, "Plaque video complete");
			}

			@Override
			public void onVideoError(AdError adError) {
				Log.i(tag, "Plaque video Error,errorCode=" + adError.getErrorCode() + ",Msg=" + adError.getErrorMsg());
			}

			@Override
			public void onVideoPageOpen() {
				Log.i(tag, "Plaque video page open");
			}

			@Override
			public void onVideoPageClose() {
				Log.i(tag, "Plaque video page close");
			}
		});

		// The listener looks the ad up by param id only when closing, so storing the ad after
		// starting the load is enough.
		iad.loadAD();
		unifiedInterstitialADSparseArray.put(param.getId(), iad);
	}

	/**
	 * Marks load success directly, without waiting for any SDK callback.
	 */
	public void reportLoadSuccess(final ADParam param) {
		param.setStatusLoadSuccess();
	}

	public void showInterstitial(ADParam param, ADContainer container) {
		UnifiedInterstitialAD iad = unifiedInterstitialADSparseArray.get(param.getId());
		// A missing ad, container or activity reports openFail; unlike the full-screen show, the
		// stored entry is kept.
		if (iad == null || container == null || container.getActivity() == null) {
			param.openFail("", "unifiedInterstitialAD is null or container|container's activity is null");
		} else {
			iad.show(container.getActivity());
		}
	}

	public void showBanner(final ADParam param, final ADContainer container) {
		// Set before the checks, so a new show re-enables attaching after an earlier closeBanner.
		isShowBanner = true;
		if (container == null || container.getActivity() == null) {
			param.openFail("", "container or container's activity is null");
			Log.i(tag, "container or container's activity is null");
			return;
		}
		// bannerView holds only the most recent banner. closeBanner destroys the view in the param's
		// own wrapper.
		bannerView = new UnifiedBannerView(container.getActivity(), param.getCode(), new UnifiedBannerADListener() {

			@Override
			public void onNoAD(AdError error) {
				Log.d(tag, "unified banner load fail,errorCode=" + error.getErrorCode() + ",errorMsg=" + error.getErrorMsg());
				// Because loading and showing are a single step for banners, a load failure is
				// reported as an open failure.
				param.openFail(String.valueOf(error.getErrorCode()), error.getErrorMsg());
			}

			@Override
			public void onADReceive() {
				Log.d(tag, "unified banner load success");
				param.onDataLoaded();
			}

			@Override
			public void onADOpenOverlay() {

			}

			@Override
			public void onADExposure() {
				Log.d(tag, "unified banner show");
				param.onADShow();
				// For banners, exposure counts as both a show and an open success.
				param.openSuccess();   //上报成功

			}

			@Override
			public void onADCloseOverlay() {

			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADClosed() {
				Log.d(tag, "unified banner close");
				// A close from the SDK goes through the same teardown as an external closeBanner
				// call.
				closeBanner(param);
			}

			@Override
			public void onADClicked() {
				Log.d(tag, "unified banner clicked");
				param.onClicked();
			}
		});
		bannerView.loadAD();
		if (isShowBanner) {
			// The outer wrapper fills the width and is 50 dp tall at the bottom, while the inner
			// banner view is sized by getBannerParams and centered inside it.
			FrameLayout bannerContainer = new FrameLayout(container.getActivity());
			bannerContainer.setId(R.id.dn_id_banner);
			bannerContainer.addView(bannerView, getBannerParams(container.getActivity()));
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50));
			layoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER;
			bannerContainer.setLayoutParams(layoutParam);
			container.addADView(bannerContainer, "banner");
			// Recorded per param id, so a second showBanner for the same id replaces the stored
			// wrapper.
			bannerContainers.put(param.getId(), bannerContainer);
		}
	}

	/**
	 * 关闭banner广告
	 */
	public void closeBanner(ADParam param) {
		isShowBanner = false;
		// Removes the wrapper from the view tree, forgets it, and then destroys its first child,
		// the banner view; a param with no wrapper only gets its status set to closed.
		FrameLayout bannerContainer = bannerContainers.get(param.getId());
		UIConmentUtil.removeView(bannerContainer);
		bannerContainers.remove(param.getId());
		if (null != bannerContainer) {
			((UnifiedBannerView) bannerContainer.getChildAt(0)).destroy();
		}
		param.setStatusClosed();
	}

	/**
	 * Does nothing; banners are torn down only through closeBanner.
	 */
	public void dismissBanner(ADParam param) {

	}
}
