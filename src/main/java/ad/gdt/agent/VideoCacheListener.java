/*
 * Logs the outcome of a native video preload together with the ad param id. Neither success nor
 * failure changes the ad's load status, which NativeLoadListener reports on its own.
 */
package ad.gdt.agent;

import android.util.Log;

import com.qq.e.ads.nativ.VideoPreloadListener;

class VideoCacheListener implements VideoPreloadListener {
    final NativeLoadListener loadListener;

    VideoCacheListener(NativeLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void onVideoCached() {
        Log.i(loadListener.agent.logTag, "Video cached,id:" + this.loadListener.param.getId());
    }

    public void onVideoCacheFailed(int code, String msg) {
        Log.i(this.loadListener.agent.logTag, "Video cache failed,id:" + this.loadListener.param.getId() + ",errorCode=" + code + ",errorMsg=" + msg);
    }
}
