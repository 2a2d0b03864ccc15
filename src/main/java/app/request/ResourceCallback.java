package app.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;

/** Callback for the outcome of a resource load. */
public interface ResourceCallback {

  /**
   * Called when the resource load has failed.
   *
   * @param e A {@link GlideException} describing the failure.
   */
  void onException(GlideException e);

  /**
   * Called when the resource load has completed.
   *
   * @param resource The {@link Resource} holding the loaded resource.
   * @param dataSource The {@link DataSource} the resource was loaded from.
   */
  void onResourceReady(
      Resource<?> resource, DataSource dataSource, boolean alternateKeySource);

  /** The lock object to hold when calling the callback methods. */
  Object getLock();
}
