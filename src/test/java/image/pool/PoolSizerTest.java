/*
 * Checks that PoolSizer splits the free memory of a resource cache and a bitmap pool among size
 * builders by weight. The allocation happens only when the main looper runs. A second test checks
 * that builders reject a zero dimension and a zero weight.
 */
package image.pool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolSizerTest {

    @Test
    public void preFillsTheCacheThenThePoolInTheWeightsAsked() {
        LruResourceCache cache = new LruResourceCache(1200);
        LruBitmapPool pool = new LruBitmapPool(800);
        // 2000 free bytes, weights 1:1 -> 1000 bytes a size: two 10x10 ARGB_8888 (400 each), five 10x10 RGB_565 (200 each)
        new PoolSizer(cache, pool, DecodeFormat.PREFER_ARGB_8888)
                .updateBuilders(new BitmapKey.Builder(10), new BitmapKey.Builder(10, 10).setConfig(Bitmap.Config.RGB_565));
        // Nothing is allocated yet. The pre-fill is posted to the main looper, which has not run.
        assertEquals(0, cache.getCurrentSize());

        shadowOf(Looper.getMainLooper()).runToEndOfTasks();

        // The cache fills to its 1200-byte maximum, for example with two 400-byte and two 200-byte
        // bitmaps. The three 200-byte bitmaps left over, 600 bytes, go to the pool.
        assertEquals(1200, cache.getCurrentSize());
        assertEquals(600, pool.getCurrentSize());
        // the overflow is three RGB_565 bitmaps, reused from the pool
        for (int i = 0; i < 3; i++) {
            pool.get(10, 10, Bitmap.Config.RGB_565);
        }
        // Each get asks for the exact size and config put in, so all three hit and the pool is
        // left empty.
        assertEquals(3, pool.hitCount());
        assertEquals(0, pool.getCurrentSize());
    }

    @Test
    public void builderRejectsEmptySizesAndWeights() {
        try {
            new BitmapKey.Builder(0, 10);
            throw new AssertionError("no throw");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new BitmapKey.Builder(10).setWeight(0);
            throw new AssertionError("no throw");
        } catch (IllegalArgumentException expected) {
        }
    }
}
