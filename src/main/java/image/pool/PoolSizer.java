/*
 * Starts pre-filling. updateBuilders turns builders into BitmapKeys and splits the free
 * memory-cache space plus the pool's maximum size among them by weight, giving a bitmap count per
 * key. It then posts a new PoolPreFiller on the UI thread. Any earlier pre-filler is cancelled
 * first, so it stops reposting after its current pass.
 */
package image.pool;

import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.util.Util;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.load.engine.cache.MemoryCache;

public final class PoolSizer {
    private final MemoryCache memoryCache;
    private final BitmapPool bitmapPool;
    private final com.bumptech.glide.load.DecodeFormat memoryPolicy;
    private PoolPreFiller preFiller;

    public PoolSizer(MemoryCache memoryCache, BitmapPool bitmapPool, com.bumptech.glide.load.DecodeFormat memoryPolicy) {
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.memoryPolicy = memoryPolicy;
    }

    public void updateBuilders(BitmapKey.Builder... builderArr) {
        if (this.preFiller != null) {
            this.preFiller.cancel();
        }
        BitmapKey[] bitmapKeyArr = new BitmapKey[builderArr.length];
        for (int i = 0; i < builderArr.length; i++) {
            BitmapKey.Builder builder = builderArr[i];
            // Builders without a config get ARGB_8888 when the policy is PREFER_ARGB_8888 and
            // RGB_565 for any other policy; this changes the caller's builder.
            if (builder.getConfig() == null) {
                builder.setConfig(this.memoryPolicy == com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            }
            bitmapKeyArr[i] = builder.build();
        }
        this.preFiller = new PoolPreFiller(this.bitmapPool, this.memoryCache, buildCycler(bitmapKeyArr));
        Util.postOnUiThread(this.preFiller);
    }

    @VisibleForTesting
    KeyCycler buildCycler(BitmapKey... bitmapKeyArr) {
        // Example: 4 MiB of free cache plus a 4 MiB pool gives 8,388,608 bytes; with weights 1 and
        // 3 that is 2,097,152 bytes per weight. A weight-1 512x512 ARGB_8888 key (1,048,576 bytes)
        // then gets 2 bitmaps, and a weight-3 512x512 RGB_565 key (524,288 bytes) gets 12.
        long availableBytes = this.memoryCache.getMaxSize() - this.memoryCache.getCurrentSize() + this.bitmapPool.getMaxSize();
        int totalWeight = 0;
        for (BitmapKey key : bitmapKeyArr) {
            totalWeight += key.getWeight();
        }
        // An empty key array leaves totalWeight at 0, but the loop below then adds nothing, so the
        // cycler is empty.
        float bytesPerWeight = ((float) availableBytes) / totalWeight;
        Map hashMap = new HashMap();
        for (BitmapKey bitmapKey : bitmapKeyArr) {
            // Integer division rounds the count down, so a share smaller than one bitmap gives a
            // count of 0.
            hashMap.put(bitmapKey, Math.round(bitmapKey.getWeight() * bytesPerWeight) / getSizeOf(bitmapKey));
        }
        return new KeyCycler(hashMap);
    }

    private static int getSizeOf(BitmapKey bitmapKey) {
        return Util.getBitmapByteSize(bitmapKey.getWidth(), bitmapKey.getHeight(), bitmapKey.getConfig());
    }
}
