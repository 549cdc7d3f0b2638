/*
 * Holds no state; its constructor creates two empty SparseArrays and keeps neither.
 */
package ad.gdt.agent;

import android.util.SparseArray;

public class GdtCacheHolder {
    public GdtCacheHolder() {
        new SparseArray<>();
        new SparseArray<>();
    }
}
