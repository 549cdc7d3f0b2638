/*
 * Stand-in for the mediation host's PictureLoader: fetches a picture by URL (file: URLs work
 * offline), decodes it, and answers the listener on the main looper.
 */
package com.vimedia.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

public class PictureLoader {
    private static final PictureLoader INSTANCE = new PictureLoader();

    public interface PictureBitmapListener {
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFail(String url, String msg);
    }

    public static PictureLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Reads and decodes the picture on the calling thread, then posts the answer to the main
     * looper, so the listener is never called from inside this call. A null url, an I/O error or
     * an undecodable picture is answered with onLoadFail.
     */
    public void getPictureBitmap(Context context, final String url, final PictureBitmapListener listener) {
        Bitmap bitmap = null;
        String failure = null;
        if (url == null) {
            failure = "url is null";
        } else {
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    failure = "picture can't be decoded: " + url;
                }
            } catch (Exception e) {
                failure = e.toString();
            }
        }
        final Bitmap loaded = bitmap;
        final String msg = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded != null) {
                    listener.onLoadSuccess(url, loaded);
                } else {
                    listener.onLoadFail(url, msg);
                }
            }
        });
    }
}
