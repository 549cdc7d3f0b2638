/*
 * Stand-in for the GDT SDK's ADSize: the size asked for a native express ad (-1 full width, -2
 * automatic height). The stand-in's views take the size their parent gives them.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
