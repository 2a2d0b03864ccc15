/*
 * Decodes small generated PNGs through ImageDecoder, with DownsampleHeaderListener as the header
 * listener, and checks the size and config of the resulting bitmap.
 */
package app.imaging;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.Target;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownsampleHeaderListenerTest {

    /**
     * Encodes a blank ARGB image of the given size with ImageIO; every pixel is zero, so only the
     * dimensions matter.
     */
    private static ByteBuffer png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return ByteBuffer.wrap(out.toByteArray());
    }

    @Test
    public void headerListenerSetsTheDownsampledTargetSizeAndASoftwareAllocator() throws Exception {
        // FIT_CENTER scales by the smaller ratio: min(50/100, 50/80) = 0.5, so 100x80 becomes
        // 50x40 and keeps its aspect.
        Options options = new Options().set(DownsampleStrategy.OPTION, DownsampleStrategy.FIT_CENTER);

        Bitmap bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(png(100, 80)),
                new DownsampleHeaderListener(50, 50, options));

        assertEquals(50, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }

    @Test
    public void originalSizeRequestKeepsTheImageSize() throws Exception {
        // With SIZE_ORIGINAL for both sides and no downsample option set, the 100x80 source
        // decodes at full size.
        Bitmap bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(png(100, 80)),
                new DownsampleHeaderListener(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, new Options()));

        assertEquals(100, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
    }
}
