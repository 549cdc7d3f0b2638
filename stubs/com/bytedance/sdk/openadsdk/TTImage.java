/*
 * Stand-in for the Pangle SDK's TTImage: one image URL of a native ad, with its size.
 */
package com.bytedance.sdk.openadsdk;

public final class TTImage {
    private final String url;
    private final int width;
    private final int height;

    TTImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
