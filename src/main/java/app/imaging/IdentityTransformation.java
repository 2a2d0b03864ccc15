/*
 * A no-op Glide Transformation that returns the resource it is given unchanged. It holds no state,
 * so empty() hands out one shared instance cast to any type argument.
 */
package app.imaging;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T> {
  private static final Transformation<?> EMPTY_INSTANCE = new IdentityTransformation<>();

  @NonNull
  @SuppressWarnings("unchecked")
  public static <T> IdentityTransformation<T> empty() {
    return (IdentityTransformation<T>) EMPTY_INSTANCE;
  }

  private IdentityTransformation() { }

  @NonNull
  @Override
  public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
    return resource;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

  }
}
