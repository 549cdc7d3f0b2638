/*
 * Stand-in for the Pangle SDK's TTAdConstant: the orientation constants callers put in an AdSlot.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    private TTAdConstant() {
    }
}
