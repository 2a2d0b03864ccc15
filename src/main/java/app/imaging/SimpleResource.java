/*
 * Wraps a non-null object as a Glide Resource: get returns the object, the size is always reported
 * as 1, and recycle releases nothing.
 */
package app.imaging;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class SimpleResource<T> implements Resource<T> {
  protected final T data;

  public SimpleResource(@NonNull T data) {
    this.data = Preconditions.checkNotNull(data);
  }

  @NonNull
  @Override
  public Class<T> getResourceClass() {
    // This is the runtime class of data, which may be a subclass of T.
    @SuppressWarnings("unchecked")
    Class<T> result = (Class<T>) data.getClass();
    return result;
  }

  @NonNull
  @Override
  public final T get() {
    return data;
  }

  @Override
  public final int getSize() {
    return 1;
  }

  @Override
  public void recycle() {
  }
}
