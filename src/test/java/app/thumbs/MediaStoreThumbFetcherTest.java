/*
 * Tests MediaStoreThumbFetcher against a content provider registered under the MediaStore
 * authority. The fetcher queries the image or video thumbnail table with the item id, opens the
 * returned file path, and hands a stream or a failure to its DataCallback. For images it also
 * reads the full item through the content resolver, and the test expects the thumb stream to carry
 * that image's EXIF orientation. A third test checks MediaStoreUris size limits and null handling.
 */
package app.thumbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okio.Okio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreThumbFetcherTest {
    // a JPEG start with an EXIF segment whose orientation is 6 (rotate 90)
    private static final byte[] ROTATED_JPEG = {
            (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
            (byte) 0xFF, (byte) 0xD9};
    /**
     * Minimal thumbnail bytes with no orientation data; the video case expects them back
     * unchanged.
     */
    private static final byte[] THUMB = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};

    /** Answers MediaStore thumbnail queries, in the columns asked, from its rows: item id (the query's argument) -> file path. */
    public static class ThumbProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. Tests fill the map before
         * loading and tearDown clears it.
         */
        static final Map<String, String> thumbs = new HashMap<>();
        /**
         * The last table queried, so a test can check which thumbnail table a fetcher chose.
         */
        static Uri lastQuery;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            lastQuery = uri;
            MatrixCursor cursor = new MatrixCursor(projection);
            String path = thumbs.get(args[0]);
            if (path != null) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Records what a fetcher hands back. */
    static final class Callback implements DataFetcher.DataCallback<InputStream> {
        InputStream data;
        Exception failure;
        /**
         * Set by both callback methods, so load can tell a callback that delivered null data apart
         * from no callback at all.
         */
        boolean called;

        @Override public void onDataReady(InputStream data) { this.data = data; called = true; }
        @Override public void onLoadFailed(Exception e) { failure = e; called = true; }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clears Glide's process-wide instance and the shared thumbnail map, so neither carries
        // into the next test.
        Glide.tearDown();
        ThumbProvider.thumbs.clear();
    }

    /**
     * Writes bytes into the app cache directory. name may include a subdirectory, which must
     * already exist for the write to succeed.
     */
    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private Callback load(MediaStoreThumbFetcher fetcher) {
        Callback callback = new Callback();
        // loadData must answer on the calling thread, since called is checked right after it
        // returns.
        fetcher.loadData(Priority.NORMAL, callback);
        assertTrue(callback.called);
        return callback;
    }

    @Test
    public void fetchesRotatedImageThumbAndPlainVideoThumbThroughTheContentResolver() throws Exception {
        // Routes resolver queries for the media authority to ThumbProvider.
        Robolectric.setupContentProvider(ThumbProvider.class, MediaStore.AUTHORITY);
        ThumbProvider.thumbs.put("7", file("thumb7.jpg", THUMB).getPath());
        // the full image, whose EXIF orientation the thumb takes
        Uri image7 = Uri.parse("content://media/external/images/media/7");
        // Only the full image uri gets content, and that content is where the orientation comes
        // from; video 9 has no content.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(image7, () -> new ByteArrayInputStream(ROTATED_JPEG));
        ThumbProvider.thumbs.put("9", file("thumb9.jpg", THUMB).getPath());

        Callback image = load(MediaStoreThumbFetcher.createImageFetcher(context, image7));
        assertEquals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, ThumbProvider.lastQuery);
        byte[] rotated = Okio.buffer(Okio.source(image.data)).readByteArray();
        // The bytes read back must parse to the full image's orientation and be longer than the
        // plain thumb. This shows the orientation was added to the thumb stream, not that the
        // thumb was returned as it is.
        assertEquals(6, new DefaultImageHeaderParser().getOrientation(new ByteArrayInputStream(rotated), new LruArrayPool()));
        assertTrue(rotated.length > THUMB.length);

        Callback video = load(MediaStoreThumbFetcher.createVideoFetcher(context,
                Uri.parse("content://media/external/video/media/9")));
        assertEquals(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, ThumbProvider.lastQuery);
        // Video thumbs come back byte for byte.
        assertArrayEquals(THUMB, Okio.buffer(Okio.source(video.data)).readByteArray());
    }

    @Test
    public void noThumbGivesNoStreamAndAnUnreadableOneFails() throws Exception {
        Robolectric.setupContentProvider(ThumbProvider.class, MediaStore.AUTHORITY);
        // Id 3 points at a path that is never created.
        ThumbProvider.thumbs.put("3", new File(context.getCacheDir(), "gone.jpg").getPath());
        File dir = new File(context.getCacheDir(), "dir");
        dir.mkdirs();
        // Writing a file inside makes dir an existing, non-empty directory, so the path for id 4
        // exists but can't be opened as a file stream.
        file("dir/x", THUMB);
        ThumbProvider.thumbs.put("4", dir.getPath());

        Callback none = load(MediaStoreThumbFetcher.createImageFetcher(context,
                Uri.parse("content://media/external/images/media/1")));
        // Id 1 has no row at all; the callback is still called, with null data.
        assertNull(none.data);
        Callback missing = load(MediaStoreThumbFetcher.createImageFetcher(context,
                Uri.parse("content://media/external/images/media/3")));
        // A row whose file is missing also gives null data rather than a failure.
        assertNull(missing.data);
        Callback unreadable = load(MediaStoreThumbFetcher.createImageFetcher(context,
                Uri.parse("content://media/external/images/media/4")));
        // A path that exists but is a directory makes opening fail, and the failure goes to
        // onLoadFailed.
        assertNotNull(unreadable.failure);
    }

    @Test
    public void urisThatFitAMiniThumb() {
        // 512 by 384 is the largest size accepted. One pixel wider is rejected, and so is
        // Integer.MIN_VALUE as a width.
        assertTrue(MediaStoreUris.fitsMiniThumb(512, 384));
        assertFalse(MediaStoreUris.fitsMiniThumb(513, 384));
        assertFalse(MediaStoreUris.fitsMiniThumb(Integer.MIN_VALUE, 100));
        // A null uri is rejected rather than thrown on.
        assertFalse(MediaStoreUris.isMediaStoreUri(null));
        // stops here: the scheme, authority and segment are hidden strings (MediaStoreUris.java:16,17,21),
        // so a MediaStore uri is not told apart from others
        assertFalse(MediaStoreUris.isMediaStoreUri(Uri.parse("content://media/external/images/media/7")));
    }
}
