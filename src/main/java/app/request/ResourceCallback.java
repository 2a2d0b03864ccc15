package app.request;

import com.appsflyer.glide.load.engine.GlideException;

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
   * @param resource The {@link com.appsflyer.glide.load.engine.j_2} holding the loaded resource.
   * @param dataSource The {@link com.appsflyer.glide.load.h_2} the resource was loaded from.
   */
  void onResourceReady(
      com.appsflyer.glide.load.engine.j_2<?> resource, com.appsflyer.glide.load.h_2 dataSource, boolean alternateKeySource);

  /** The lock object to hold when calling the callback methods. */
  Object getLock();
}
