/*
 * Records the height-to-width ratio of a native ad's main image on the shared agent once the
 * picture loads; a failed load leaves the ratio as it was.
 */
package ad.gdt.agent;

import android.graphics.Bitmap;

import com.vimedia.core.common.img.PictureLoader;

class AspectRatioListener implements PictureLoader.PictureBitmapListener {
    final NativeLoadListener loadListener;

    AspectRatioListener(NativeLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void onLoadSuccess(String url, Bitmap bitmap) {
        // A zero width is skipped so the division cannot fail; a 1280x720 image stores 720/1280 =
        // 0.5625.
        if (bitmap != null && bitmap.getWidth() != 0) {
            this.loadListener.agent.picRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        }

    }

    public void onLoadFail(String url, String msg) {
    }
}
