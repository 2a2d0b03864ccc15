package ads.callback;

/**
 * Callback for banner ad loading results.
 */
public interface BannerCallback extends AdCallback<BannerAd> {
}
