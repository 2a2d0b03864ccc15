package app.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Loads binary data or input streams from asset {@link android.net.Uri}s.
 *
 * @param <Data> The type of data that will be loaded ({@link InputStream} or {@link
 *               AssetFileDescriptor}).
 */
public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
  private static final String ASSET_SEGMENT = "android_asset";
  private static final String ASSET_URI_PREFIX = ContentResolver.SCHEME_FILE + ":///" + ASSET_SEGMENT + "/";
  private static final int PREFIX_LENGTH = ASSET_URI_PREFIX.length();
  private final AssetManager assetManager;
  private final FetcherFactory<Data> fetcherFactory;

  /**
   * Factory interface for building typed fetchers.
   *
   * @param <Data> The type of data to be fetched.
   */
  public interface FetcherFactory<Data> {

    DataFetcher<Data> createFetcher(AssetManager assetManager, String path);
  }

    /**
   * Factory for {@link AssetUriLoader AssetUriLoader}s that deal with {@link InputStream}s.
   */
  public static class AssetStreamFactory implements FetcherFactory<InputStream>, ModelLoaderFactory<Uri, InputStream> {
    private final AssetManager assetManager;

    public AssetStreamFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @Override
    public DataFetcher<InputStream> createFetcher(AssetManager assetManager, String path) {
      return new StreamAssetPathFetcher(assetManager, path);
    }

    @Override
    @NonNull
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new AssetUriLoader<>(assetManager, /* factory= */this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

    /**
   * Factory for loading {@link AssetFileDescriptor}s from {@link Uri}s pointing to assets.
   */
    public static class AssetFileDescriptorFactory
      implements FetcherFactory<AssetFileDescriptor>, ModelLoaderFactory<Uri, AssetFileDescriptor> {

    private final AssetManager assetManager;

    public AssetFileDescriptorFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @Override
    public DataFetcher<AssetFileDescriptor> createFetcher(AssetManager assetManager, String path) {
      return new FileDescriptorAssetPathFetcher(assetManager, path);
    }

    @Override
    @NonNull
    public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
      return new AssetUriLoader<>(assetManager, /* factory= */this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Constructor for a new Uri loader that uses the given {@link AssetManager} and given {@link
   * FetcherFactory} to obtain data from assets.
   *
   * @param assetManager Asset manager.
   * @param factory      Factory for obtaining an intermediate fetcher.
   */
  public AssetUriLoader(AssetManager assetManager, FetcherFactory<Data> factory) {
    this.assetManager = assetManager;
    this.fetcherFactory = factory;
  }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull Options options) {
    return new ModelLoader.LoadData<>(
        new ObjectKey(uri), fetcherFactory.createFetcher(assetManager, uri.toString().substring(PREFIX_LENGTH)));
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return isAssetUri(uri);
  }

  public boolean isAssetUri(@NonNull Uri uri) {
    return ContentResolver.SCHEME_FILE.equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && ASSET_SEGMENT.equals(uri.getPathSegments().get(0));
  }
}
