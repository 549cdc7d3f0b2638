/*
 * Stand-in for the mediation host's NativeData: what an agent loaded for a native ad (texts,
 * picture URLs, media view, the network's own ad object) and the listeners the agent and the host
 * hang on it. registerView hands the host's rendered views to the agent's RegisterListener.
 */
package com.vimedia.ad.nat;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class NativeData {
    public interface RegisterListener {
        void registerAd(ViewGroup group, List<View> clickViews, FrameLayout.LayoutParams params);
    }

    public interface MediaListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdComplete();
    }

    public interface DownloadListener {
        void appInstalled();

        void downloadActive(int progress);

        void downloadFinished();
    }

    private Object data;
    private String tittle;
    private String desc;
    private String buttonText;
    private String iconBitmapUrl;
    private List<String> imageList;
    private String renderType;
    private View mediaView;
    private Bitmap adLogo;
    private RegisterListener registerListener;
    private MediaListener mediaListener;
    private DownloadListener downloadListener;

    /**
     * Hands the rendered group and its click views on to the RegisterListener, if one is set.
     * Params that are not FrameLayout.LayoutParams are copied into FrameLayout.LayoutParams.
     */
    public void registerView(ViewGroup group, List<View> views, ViewGroup.LayoutParams params) {
        if (registerListener == null) {
            return;
        }
        FrameLayout.LayoutParams frameParams;
        if (params == null || params instanceof FrameLayout.LayoutParams) {
            frameParams = (FrameLayout.LayoutParams) params;
        } else {
            frameParams = new FrameLayout.LayoutParams(params);
        }
        registerListener.registerAd(group, views, frameParams);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getIconBitmapUrl() {
        return iconBitmapUrl;
    }

    public void setIconBitmapUrl(String iconBitmapUrl) {
        this.iconBitmapUrl = iconBitmapUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
