/*
 * Hands out BitmapKeys round-robin, each as many times as its count in the given map. nextKey
 * takes the key at the cursor, lowers or removes its count and moves the cursor on, so repeats of
 * one key are interleaved with the others. The map passed in is changed in place, and size holds
 * the total still to hand out.
 */
package image.pool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class KeyCycler {
    private int cursor;
    private final Map<BitmapKey, Integer> counts;
    private final List<BitmapKey> keys;
    private int size;

    public KeyCycler(Map<BitmapKey, Integer> map) {
        this.counts = map;
        // Key order follows the map's key-set iteration order.
        this.keys = new ArrayList(map.keySet());
        for (Integer count : map.values()) {
            this.size += count.intValue();
        }
    }

    /**
     * Must not be called when isEmpty is true, because keys.get(0) on an empty list throws.
     */
    public BitmapKey nextKey() {
        BitmapKey bitmapKey = this.keys.get(this.cursor);
        Integer num = this.counts.get(bitmapKey);
        // Example: counts {A:2, B:1} with keys [A, B] yield A (A drops to 1, cursor 1), then B
        // (removed, keys [A], cursor (1+1)%1 = 0), then A (removed, list empty).
        if (num.intValue() == 1) {
            this.counts.remove(bitmapKey);
            this.keys.remove(this.cursor);
        } else {
            this.counts.put(bitmapKey, num.intValue() - 1);
        }
        this.size--;
        // An empty list resets the cursor to 0; otherwise the modulo wraps it back to the first
        // key.
        this.cursor = this.keys.isEmpty() ? 0 : (this.cursor + 1) % this.keys.size();
        return bitmapKey;
    }

    public int getSize() {
        return this.size;
    }

    public boolean isEmpty() {
        return this.size == 0;
    }
}
