/*
 * Runnable that fills Glide's MemoryCache and BitmapPool with bitmaps in short batches on the
 * handler's thread. Each pass draws keys from KeyCycler for up to MAX_FILL_DURATION_MS of thread
 * time. It puts each bitmap into the memory cache under a fresh PlaceholderKey while the cache has
 * room, and into the bitmap pool otherwise. It then reposts itself with a growing delay until the
 * cycler is empty or cancel has been called.
 */
package image.pool;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.engine.cache.MemoryCache;

import strings.StringDecoder;

final class PoolPreFiller implements Runnable {
    static final int DELAY_MULTIPLIER = 4;
    static final long INITIAL_DELAY_MS = 40;
    static final long MAX_DELAY_MS = TimeUnit.SECONDS.toMillis(1);
    static final long MAX_FILL_DURATION_MS = 32;
    @VisibleForTesting
    static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final Clock DEFAULT_CLOCK = new Clock();
    private final BitmapPool bitmapPool;
    private final MemoryCache memoryCache;
    private final KeyCycler keyCycler;
    private final Clock clock;
    private final Handler handler;
    private boolean isCancelled;
    private final Set<BitmapKey> seenKeys = new HashSet();
    private long delayMs = INITIAL_DELAY_MS;

    @VisibleForTesting
    static class Clock {
        Clock() {
        }

        long now() {
            // currentThreadTimeMillis counts only time this thread spent running, so the wait
            // between posts does not count against a pass's limit.
            return SystemClock.currentThreadTimeMillis();
        }
    }

    /**
     * Each put creates a new instance and equals is not overridden, so every pre-filled bitmap
     * gets its own memory-cache entry.
     */
    private static final class PlaceholderKey implements Key {
        PlaceholderKey() {
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Throws if Glide asks this key to contribute to a disk cache key.
            throw new UnsupportedOperationException();
        }
    }

    @VisibleForTesting
    PoolPreFiller(BitmapPool bitmapPool, MemoryCache memoryCache, KeyCycler keyCycler, Clock clock, Handler handler) {
        this.bitmapPool = bitmapPool;
        this.memoryCache = memoryCache;
        this.keyCycler = keyCycler;
        this.clock = clock;
        this.handler = handler;
    }

    public PoolPreFiller(BitmapPool bitmapPool, MemoryCache memoryCache, KeyCycler keyCycler) {
        this(bitmapPool, memoryCache, keyCycler, DEFAULT_CLOCK, new Handler(Looper.getMainLooper()));
    }

    public void cancel() {
        this.isCancelled = true;
    }

    @VisibleForTesting
    boolean fillPass() {
        long now = this.clock.now();
        // The time limit is checked before each key, so the last allocation in a pass can push it
        // past 32 ms.
        while (!this.keyCycler.isEmpty() && !isFillTimeUp(now)) {
            BitmapKey nextKey = this.keyCycler.nextKey();
            Bitmap bitmap;
            // The first bitmap for a key comes from the pool, later ones are allocated fresh
            if (this.seenKeys.contains(nextKey)) {
                Bitmap.Config config = nextKey.getConfig();
                bitmap = Bitmap.createBitmap(nextKey.getWidth(), nextKey.getHeight(), config);
            } else {
                this.seenKeys.add(nextKey);
                // BitmapPool.get may return a reused bitmap of that size and config or allocate a
                // new one.
                bitmap = this.bitmapPool.get(nextKey.getWidth(), nextKey.getHeight(), nextKey.getConfig());
            }
            int byteSize = Util.getBitmapByteSize(bitmap);
            // Example: a cache with a 10 MB maximum and 9.5 MB in use has 0.5 MB free, so a 1 MB
            // bitmap goes back to the pool.
            if (getAvailableSpace() >= byteSize) {
                this.memoryCache.put(new PlaceholderKey(), BitmapResource.obtain(bitmap, this.bitmapPool));
            } else {
                this.bitmapPool.put(bitmap);
            }
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + nextKey.getWidth() + StringDecoder.decode(new byte[]{}, "") + nextKey.getHeight() + StringDecoder.decode(new byte[]{}, "") + nextKey.getConfig() + StringDecoder.decode(new byte[]{}, "") + byteSize);
            }
        }
        // Returning true makes run post another pass; cancel only takes effect here, after the
        // current batch has finished.
        if (this.isCancelled || this.keyCycler.isEmpty()) {
            return false;
        }
        return true;
    }

    private boolean isFillTimeUp(long startTime) {
        if (this.clock.now() - startTime >= MAX_FILL_DURATION_MS) {
            return true;
        }
        return false;
    }

    private long getAvailableSpace() {
        return this.memoryCache.getMaxSize() - this.memoryCache.getCurrentSize();
    }

    public void run() {
        if (fillPass()) {
            // The first repost waits INITIAL_DELAY_MS, 40 ms.
            this.handler.postDelayed(this, nextDelay());
        }
    }

    // Returns the current delay and grows the next one, capped at MAX_DELAY_MS
    private long nextDelay() {
        long delay = this.delayMs;
        // Successive delays are 40, 160 and 640 ms; the next one, 4 * 640 = 2560, is capped to
        // 1000 ms and stays there.
        this.delayMs = Math.min(DELAY_MULTIPLIER * delay, MAX_DELAY_MS);
        return delay;
    }
}
