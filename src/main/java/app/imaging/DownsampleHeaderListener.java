/*
 * Configures an Android ImageDecoder from Glide decode options once the image header has been
 * read. It chooses hardware or software allocation, lowers memory use when RGB_565 is preferred,
 * derives a sampled target size from the downsample strategy, and picks the target color space.
 * The constructor reads every option up front, so onHeaderDecoded, which the platform calls during
 * decoding, only combines those values with the header's ImageInfo.
 */
package app.imaging;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import strings.StringDecoder;

@RequiresApi(api = Build.VERSION_CODES.P)
public final class DownsampleHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
  private static String TAG = "";
  /**
   * Shared Glide singleton that decides whether a hardware bitmap may be used for the requested
   * size.
   */
  private final HardwareConfigState downsampler = HardwareConfigState.getInstance();
  private final int requestedWidth;
  private final int requestedHeight;
  private final DecodeFormat preferredFormat;
  private final DownsampleStrategy downsampleStrategy;
  private final boolean allowHardwareConfig;
  private final PreferredColorSpace colorSpace;

  static {
    TAG = StringDecoder.decode(new byte[]{}, "");
  }

  public DownsampleHeaderListener(int requestedWidth, int requestedHeight, @NonNull Options options) {
    this.requestedWidth = requestedWidth;
    this.requestedHeight = requestedHeight;
    preferredFormat = options.get(Downsampler.DECODE_FORMAT);
    downsampleStrategy = options.get(DownsampleStrategy.OPTION);
    // A missing option counts as false; the null check avoids unboxing null.
    allowHardwareConfig = options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);
    colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
  }

  @Override
  public void onHeaderDecoded(@NonNull ImageDecoder decoder, @NonNull ImageDecoder.ImageInfo info, @NonNull ImageDecoder.Source source) {
    boolean decodeAsHardwareBitmap = downsampler.isHardwareConfigAllowed(
        requestedWidth, requestedHeight,
        allowHardwareConfig, false);
    if (decodeAsHardwareBitmap) {
      decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
    } else {
      decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    // Only PREFER_RGB_565 switches to the low-RAM policy; other formats keep the decoder's default
    // policy.
    if (preferredFormat == DecodeFormat.PREFER_RGB_565) {
      decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }

    decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
      @Override
      public boolean onPartialImage(@NonNull ImageDecoder.DecodeException e) {
        // Returning false makes the decoder throw the DecodeException instead of returning a
        // partially decoded image.
        return false;
      }
    });

    Size size = info.getSize();
    // Integer.MIN_VALUE means the original size was requested
    int targetWidth = requestedWidth == Integer.MIN_VALUE ? size.getWidth() : requestedWidth;
    int targetHeight = requestedHeight == Integer.MIN_VALUE ? size.getHeight() : requestedHeight;

    // Example: a 4000x3000 source with a 1000x1000 target under a strategy returning the smaller
    // ratio gives 0.25, so the decoder is asked for 1000x750.
    float downsampleActual =
        downsampleStrategy.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth, targetHeight);

    // Rounding, not truncation, keeps a product such as 749.6 at 750.
    int targetSampledWidth = Math.round(downsampleActual * size.getWidth());
    int targetSampledHeight = Math.round(downsampleActual * size.getHeight());
    // The message is built only when verbose logging is enabled for TAG, so the concatenation
    // costs nothing otherwise.
    if (Log.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(TAG, StringDecoder.decode(new byte[]{}, "")
          + size.getWidth() + StringDecoder.decode(new byte[]{}, "") + size.getHeight()
          + StringDecoder.decode(new byte[]{}, "") + targetSampledWidth + StringDecoder.decode(new byte[]{}, "")
          + targetSampledHeight + StringDecoder.decode(new byte[]{}, "") + downsampleActual);
    }

    // The decoder scales its output to these dimensions.
    decoder.setTargetSize(targetSampledWidth, targetSampledHeight);

    // With no preferred color space, the decoder keeps its own default target.
    if (colorSpace != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Display P3 is chosen only when it is requested and the source's color space is wide
        // gamut; every other case gets sRGB.
        boolean isP3Eligible =
            info.getColorSpace() != null
                && info.getColorSpace().isWideGamut();
        decoder.setTargetColorSpace(ColorSpace.get(colorSpace == PreferredColorSpace.DISPLAY_P3 && isP3Eligible ?
            ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB));
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
      }
    }
  }
}
