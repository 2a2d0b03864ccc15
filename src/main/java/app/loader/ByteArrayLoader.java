package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Loads data from byte arrays.
 *
 * @param <Data> The type of data that will be extracted from the byte array.
 */
public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {

  /** A simple {@link ModelLoaderFactory} implementation that loads {@link InputStream}s. */
  public static class ByteArrayStreamFactory implements ModelLoaderFactory<byte[], InputStream> {

    @NonNull
    @Override
    public ModelLoader<byte[], InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(
          /* converter= */
          new ByteConverter<InputStream>() {
            @Override
            public Class<InputStream> getDataClass() {
              return InputStream.class;
            }

              @Override
              public InputStream convert(byte[] model) {
                  return new ByteArrayInputStream(model);
              }
          });
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /** A simple {@link ModelLoaderFactory} implementation that loads {@link ByteBuffer}s. */
  public static class ByteBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {

    @NonNull
    @Override
    public ModelLoader<byte[], ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(
          /* converter= */
          new ByteConverter<ByteBuffer>() {
            @Override
            public Class<ByteBuffer> getDataClass() {
              return ByteBuffer.class;
            }

              @Override
              public ByteBuffer convert(byte[] model) {
                  return ByteBuffer.wrap(model);
              }
          });
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Converts from a byte array to some type of data.
   *
   * @param <Data> The type the byte array will be translated into.
   */
  public interface ByteConverter<Data> {
    /** Convert from the given byte array to data. */
      Data convert(byte[] model);
    /** Return the class of the data being returned. */
      Class<Data> getDataClass();
  }

  private final ByteConverter<Data> converter;

  /**
   * Constructor for a ByteArrayLoader that uses the given {@link ByteConverter} to obtain the
   * appropriate resource type from a byte array.
   *
   * @param converter An {@link ByteConverter}.
   */
  public ByteArrayLoader(ByteConverter<Data> converter) {
    this.converter = converter;
  }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(
      @NonNull byte[] model, int width, int height, @NonNull Options options) {
    return new ModelLoader.LoadData<>(new ObjectKey(model), new ByteArrayFetcher<>(model, converter));
  }

  @Override
  public boolean handles(@NonNull byte[] model) {
    return canHandle(model);
  }

  public boolean canHandle(@NonNull byte[] model) {
    return true;
  }

  private static class ByteArrayFetcher<Data> implements DataFetcher<Data> {

    private final byte[] bytes;
    private final ByteConverter<Data> converter;

    ByteArrayFetcher(byte[] bytes, ByteConverter<Data> converter) {
      this.bytes = bytes;
      this.converter = converter;
    }

    @Override
    public void loadData(@NonNull Priority priority,
        @NonNull DataFetcher.DataCallback<? super Data> callback) {
      callback.onDataReady(converter.convert(bytes));
    }

      @Override
    public void cleanup() {
      // Do nothing.
    }

    @Override
    public void cancel() {
      // Do nothing.
    }

    @NonNull
    @Override
    public Class<Data> getDataClass() {
      return converter.getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }
}
