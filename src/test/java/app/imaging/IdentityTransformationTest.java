/*
 * Checks that IdentityTransformation hands its input resource back untouched and writes nothing
 * into a disk cache key, and that SimpleResource refuses null.
 */
package app.imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentityTransformationTest {

    @Test
    public void identityTransformationHandsBackTheSameSimpleResource() throws Exception {
        Resource<String> resource = new SimpleResource<>("frame");

        Resource<String> result = IdentityTransformation.<String>empty()
                .transform(RuntimeEnvironment.getApplication(), resource, 10, 10);

        // The same instance comes back, not a copy, and the wrapped value, its class and a size of
        // 1 all pass through.
        assertSame(resource, result);
        assertEquals("frame", result.get());
        assertEquals(String.class, result.getResourceClass());
        assertEquals(1, result.getSize());
        // adds nothing to a disk cache key
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // A fresh SHA-256 digest of no input is the reference; if updateDiskCacheKey wrote even
        // one byte, the two digests would differ.
        byte[] empty = MessageDigest.getInstance("SHA-256").digest();
        IdentityTransformation.empty().updateDiskCacheKey(digest);
        assertArrayEquals(empty, digest.digest());
    }

    @Test(expected = NullPointerException.class)
    public void simpleResourceRefusesNull() {
        new SimpleResource<>(null);
    }
}
