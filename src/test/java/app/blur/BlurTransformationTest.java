/*
 * Runs BlurTransformation through Glide's transform call and checks its cache key and equality.
 * The first test blurs a 40×20 red bitmap with one blue corner pixel and checks the output's size,
 * density and how far the blue spreads; the second hashes each transformation's disk cache key
 * with SHA-256 and compares transformations by radius and sampling. tearDown calls Glide.tearDown,
 * so the bitmap pool taken from Glide.get does not carry over into the next test.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurTransformationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Hashes what updateDiskCacheKey writes into the digest, so two transformations give equal
     * keys only when they write the same bytes.
     */
    private static byte[] key(BlurTransformation transformation) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transformation.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void blursADownsampledCopyOfTheSizeAsked() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        source.setPixel(0, 0, Color.BLUE);
        // The density is set so the test can see it copied to the output.
        source.setDensity(320);

        // radius 30 is over RenderScript's 25, so the blur falls back to FastBlur
        Bitmap out = new BlurTransformation(context).transform(context,
                BitmapResource.obtain(source, Glide.get(context).getBitmapPool()), 40, 20).get();

        // The default sampling halves each side: 40×20 in, 20×10 out.
        assertEquals(20, out.getWidth());
        assertEquals(10, out.getHeight());
        assertEquals(320, out.getDensity());
        // the blue corner is spread into its red neighbours
        int corner = out.getPixel(0, 0);
        assertTrue(Color.red(corner) > 0 && Color.blue(corner) > 0);
        // A pixel five columns away still gets some blue, but less than the corner, so the spread
        // fades with distance.
        assertTrue(Color.blue(out.getPixel(5, 0)) > 0);
        assertTrue(Color.blue(out.getPixel(5, 0)) < Color.blue(corner));
    }

    @Test
    public void cacheKeyAndEqualityTellRadiusAndSamplingApart() throws Exception {
        BlurTransformation blur = new BlurTransformation(context, 30, 2);

        // Equal radius and sampling give equal key bytes; changing either one changes the key and
        // breaks equality.
        assertTrue(Arrays.equals(key(blur), key(new BlurTransformation(context, 30, 2))));
        assertFalse(Arrays.equals(key(blur), key(new BlurTransformation(context, 25, 2))));
        assertFalse(Arrays.equals(key(blur), key(new BlurTransformation(context, 30, 4))));
        assertEquals(blur, new BlurTransformation(context, 30, 2));
        assertEquals(blur.hashCode(), new BlurTransformation(context, 30, 2).hashCode());
        assertNotEquals(blur, new BlurTransformation(context, 30, 4));
    }
}
