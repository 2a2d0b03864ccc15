/*
 * Glide DataFetcher that turns a MediaStore content Uri into a thumbnail InputStream. A factory
 * picks an image or video ThumbQuery, which MediaStoreResolver uses to find the thumbnail's file
 * path. The fetcher opens that file and, when an orientation can be read from the original Uri,
 * wraps the stream in an ExifOrientationStream. loadData keeps the opened stream in a field so
 * that cleanup can close it later.
 */
package app.thumbs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import strings.StringDecoder;

/**
 * Fetches {@link InputStream InputStreams} for thumbnail {@link Uri Uris}
 * pointing to items in a MediaStore.
 */
public class MediaStoreThumbFetcher implements DataFetcher<InputStream> {
    private static String TAG = "MediaStoreThumbFetcher";

    private final Uri uri;
    private final MediaStoreResolver dataFetcher;
    /**
     * Set only by loadData and closed in cleanup.
     */
    private InputStream stream;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    public static MediaStoreThumbFetcher createImageFetcher(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        return create(context, uri, new ImageThumbQuery(resolver));
    }

    public static MediaStoreThumbFetcher createVideoFetcher(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        return create(context, uri, new VideoThumbQuery(resolver));
    }

    /**
     * The header parsers and the byte array pool both come from the app's Glide instance, so
     * orientation parsing uses Glide's shared buffers.
     */
    private static MediaStoreThumbFetcher create(Context context, Uri uri, ThumbQuery query) {
        ArrayPool byteArrayPool = Glide.get(context).getArrayPool();
        MediaStoreResolver dataFetcher = new MediaStoreResolver(
                Glide.get(context).getRegistry().getImageHeaderParsers(),
                query,
                byteArrayPool,
                context.getContentResolver());
        return new MediaStoreThumbFetcher(uri, dataFetcher);
    }

    @VisibleForTesting
    MediaStoreThumbFetcher(Uri uri, MediaStoreResolver dataFetcher) {
        this.uri = uri;
        this.dataFetcher = dataFetcher;
    }

    /**
     * A FileNotFoundException goes to onLoadFailed. When no non-empty thumbnail file is found,
     * openStream returns null and onDataReady receives null rather than a failure.
     */
    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            stream = openStream();
            callback.onDataReady(stream);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            }
            callback.onLoadFailed(e);
        }
    }

    private InputStream openStream() throws FileNotFoundException {
        InputStream inputStream = dataFetcher.openInputStream(uri);
        // The orientation is read only once a stream has opened; getOrientation opens the original
        // Uri separately and returns -1 when parsing fails.
        int orientation = inputStream != null ? dataFetcher.getOrientation(uri) : -1;
        // Any orientation other than -1 wraps the file stream; -1 returns it unchanged, including
        // a null stream.
        return orientation != -1 ? new ExifOrientationStream(inputStream, orientation) : inputStream;
    }

    /**
     * Closes the stream from the last loadData; errors on close are ignored.
     */
    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    /**
     * All work finishes inside loadData, so no load is left running to stop.
     */
    @Override
    public void cancel() {
        // Do nothing.
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Reported as local because the bytes come from on-device files opened through the content
        // resolver.
        return DataSource.LOCAL;
    }

    /**
     * Queries the MediaStore image thumbnails table, binding the uri's last path segment as the
     * only selection argument.
     */
    static class ImageThumbQuery implements ThumbQuery {
        private static String selection = "kind = 1 AND image_id = ?";
        private static final String[] projection;
        private final ContentResolver resolver;

        static {
            selection = StringDecoder.decode(new byte[]{}, "");

            projection = new String[]{ StringDecoder.decode(new byte[]{}, "")};
        }

        ImageThumbQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            // For a uri ending in /42 the id is "42"; a uri with no path segments yields a null
            // id.
            String id = uri.getLastPathSegment();
            return resolver.query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, new String[] { id }, null);
        }
    }

    /**
     * Same lookup as ImageThumbQuery, run against the video thumbnails table.
     */
    static class VideoThumbQuery implements ThumbQuery {
        private static String selection = "kind = 1 AND video_id = ?";
        private static final String[] projection;
        private final ContentResolver resolver;

        static {
            selection = StringDecoder.decode(new byte[]{}, "");

            projection = new String[]{ StringDecoder.decode(new byte[]{}, "")};
        }

        VideoThumbQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            String id = uri.getLastPathSegment();
            return resolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, new String[] { id }, null);
        }
    }
}
