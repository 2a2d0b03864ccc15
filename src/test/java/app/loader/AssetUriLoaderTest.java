/*
 * Checks that the asset URI loader claims only file URIs under /android_asset/, and that its
 * fetcher streams the asset's bytes or reports a failure for a missing one. The loader is built
 * from the application's AssetManager, and its bytes are compared with a direct read of the same
 * asset.
 */
package app.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetUriLoaderTest {
    // the app packages no assets of its own; the framework's are in every AssetManager
    private static final String PATH = "images/android-logo-mask.png";
    private final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
    private final ModelLoader<Uri, InputStream> loader = new AssetUriLoader.AssetStreamFactory(assets).build(null);

    @Test
    public void assetUriGivesAFetcherThatYieldsTheAssetBytes() throws Exception {
        Uri uri = Uri.parse("file:///android_asset/" + PATH);
        assertTrue(loader.handles(uri));

        ModelLoader.LoadData<InputStream> loadData = loader.buildLoadData(uri, 10, 10, new Options());
        // The cache key is the URI itself wrapped in ObjectKey, so equal URIs share a key.
        assertEquals(new ObjectKey(uri), loadData.sourceKey);
        RecordingCallback<InputStream> callback = new RecordingCallback<>();
        // The checks below read the callback straight after this call, so they pass only if
        // loadData reports before it returns.
        loadData.fetcher.loadData(Priority.NORMAL, callback);

        assertNull(callback.failure);
        // Reference bytes read straight from the AssetManager at the same path.
        byte[] expected = Okio.buffer(Okio.source(assets.open(PATH))).readByteArray();
        assertArrayEquals(expected, Okio.buffer(Okio.source(callback.data)).readByteArray());
        // cleanup comes only after the stream has been read to its end.
        loadData.fetcher.cleanup();
    }

    @Test
    public void onlyFileUrisUnderAndroidAssetAreHandledAndAMissingAssetFails() {
        // Rejected for the content scheme, for a file path outside android_asset, and for a bare
        // root with no path.
        assertFalse(loader.handles(Uri.parse("content://media/android_asset/a.png")));
        assertFalse(loader.handles(Uri.parse("file:///sdcard/a.png")));
        assertFalse(loader.handles(Uri.parse("file:///")));

        RecordingCallback<InputStream> callback = new RecordingCallback<>();
        // The URI has the accepted shape but names no asset; the failure arrives through the
        // callback, not as a thrown exception.
        loader.buildLoadData(Uri.parse("file:///android_asset/none.png"), 10, 10, new Options())
                .fetcher.loadData(Priority.NORMAL, callback);
        assertNull(callback.data);
        assertNotNull(callback.failure);
    }
}
