package image.pool;

import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

import bitmap.BitmapPool;

import com.appsflyer.glide.util.j_2;

import java.util.HashMap;
import java.util.Map;

import memory.MemoryCache;

public final class PoolSizer {
    private final MemoryCache memoryCache;
    private final BitmapPool bitmapPool;
    private final com.appsflyer.glide.load.m_2 memoryPolicy;
    private PoolTrimmer trimmer;

    public PoolSizer(MemoryCache memoryCache, BitmapPool bitmapPool, com.appsflyer.glide.load.m_2 memoryPolicy) {
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.memoryPolicy = memoryPolicy;
    }

    public void updateBuilders(BitmapKey.Builder... builderArr) {
        PoolTrimmer poolTrimmer = this.trimmer;
        if (poolTrimmer != null) {
            poolTrimmer.cancel();
        }
        BitmapKey[] bitmapKeyArr = new BitmapKey[builderArr.length];
        for (int i = 0; i < builderArr.length; i++) {
            BitmapKey.Builder builder = builderArr[i];
            if (builder.getConfig() == null) {
                builder.setConfig(this.memoryPolicy == com.appsflyer.glide.load.m_2.aeZ ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            }
            bitmapKeyArr[i] = builder.build();
        }
        KeyCycler buildCycler = buildCycler(bitmapKeyArr);
        this.trimmer = new PoolTrimmer(this.bitmapPool, this.memoryCache, buildCycler);
        j_2.j(this.trimmer);
    }

    @VisibleForTesting
    KeyCycler buildCycler(BitmapKey... bitmapKeyArr) {
        long availableBytes = this.memoryCache.getMaxSize() - this.memoryCache.getCurrentSize() + this.bitmapPool.getMaxSize();
        int i = 0;
        for (BitmapKey key : bitmapKeyArr) {
            i += key.getWeight();
        }
        float f = ((float) availableBytes) / ((float) i);
        Map hashMap = new HashMap();
        for (BitmapKey bitmapKey : bitmapKeyArr) {
            hashMap.put(bitmapKey, Math.round(bitmapKey.getWeight() * f) / getSizeOf(bitmapKey));
        }
        return new KeyCycler(hashMap);
    }

    private static int getSizeOf(BitmapKey bitmapKey) {
        return j_2.c(bitmapKey.getWidth(), bitmapKey.getHeight(), bitmapKey.getConfig());
    }
}
