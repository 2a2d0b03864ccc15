package app.thumbs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import strings.StringDecoder;

/**
 * A fetcher class that loads thumbnail {@link InputStream InputStreams} for
 * thumbnail {@link Uri Uris} pointing to items in Android's MediaStore.
 */
class MediaStoreResolver {
    private static String TAG = "";

    private final List<ImageHeaderParser> parsers;

    private static final FileOps DEFAULT_FILE_OPS = new FileOps();
    private final FileOps fileOps;
    private final ThumbQuery queryer;
    private final ArrayPool byteArrayPool;
    private final ContentResolver resolver;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    MediaStoreResolver(List<ImageHeaderParser> parsers,
                       ThumbQuery queryer,
                       ArrayPool byteArrayPool,
                       ContentResolver resolver) {
        this(parsers, DEFAULT_FILE_OPS, queryer, byteArrayPool, resolver);
    }

    MediaStoreResolver(List<ImageHeaderParser> parsers,
                       FileOps fileOps,
                       ThumbQuery queryer,
                       ArrayPool byteArrayPool,
                       ContentResolver resolver) {
        this.fileOps = fileOps;
        this.queryer = queryer;
        this.byteArrayPool = byteArrayPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }

    int getOrientation(Uri uri) {
        InputStream is = null;
        try {
            is = resolver.openInputStream(uri);
            return ImageHeaderParserUtils.getOrientation(parsers, is, byteArrayPool);
        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + uri, e);
            }

            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
    }


    /**
     * Opens an {@link InputStream} for a thumbnail {@link Uri}.
     * @param uri A thumbnail {@link Uri}.
     * @return An {@link InputStream}, or {@code null} if no non-empty file
     *         was found for the given URI.
     * @throws FileNotFoundException If the thumbnail file cannot be opened.
     */
    public InputStream openInputStream(Uri uri) throws FileNotFoundException {
        String path = getPathFromUri(uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = fileOps.toFile(path);
        if (!isValidFile(file)) {
            return null;
        }

        Uri fileUri = Uri.fromFile(file);
        try {
            return resolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            throw (FileNotFoundException) new FileNotFoundException(
                    StringDecoder.decode(new byte[]{}, "") + uri + StringDecoder.decode(new byte[]{}, "") + fileUri)
                    .initCause(e);
        }
    }

    /**
     * Returns the file path for a content-provider specific {@link Uri}.
     * @param uri A content-provider specific {@link Uri}.
     * @return The file path for the given content-provider specific
     *         {@link Uri}.
     */
    @Nullable
    private String getPathFromUri(@NonNull Uri uri) {
        Cursor cursor = null;
        try {
            cursor = queryer.query(uri);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            } else {
                return null;
            }
        } catch (SecurityException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + uri, e);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns {@code true} if the {@link File} exists and is not empty.
     * @param file A {@link File}.
     */
    private boolean isValidFile(File file) {
        return fileOps.exists(file) && 0 < fileOps.getLength(file);
    }
}
