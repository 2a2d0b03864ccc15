/*
 * Checks both byte-array loader factories: the stream one yields an InputStream over the array and
 * marks it local, and the buffer one yields a ByteBuffer over the same bytes.
 */
package app.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;
import java.nio.ByteBuffer;

import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteArrayLoaderTest {
    private final byte[] bytes = {1, 2, 3, 4, 5};

    @Test
    public void byteArrayGivesALocalFetcherThatYieldsTheBytes() throws Exception {
        ModelLoader<byte[], InputStream> loader = new ByteArrayLoader.ByteArrayStreamFactory().build(null);
        assertTrue(loader.handles(bytes));

        ModelLoader.LoadData<InputStream> loadData = loader.buildLoadData(bytes, 10, 10, new Options());
        RecordingCallback<InputStream> callback = new RecordingCallback<>();
        loadData.fetcher.loadData(Priority.NORMAL, callback);

        // Reading the stream to its end gives back all five bytes in order.
        assertArrayEquals(bytes, Okio.buffer(Okio.source(callback.data)).readByteArray());
        assertEquals(InputStream.class, loadData.fetcher.getDataClass());
        assertEquals(DataSource.LOCAL, loadData.fetcher.getDataSource());
    }

    @Test
    public void byteBufferFactoryWrapsTheArray() {
        RecordingCallback<ByteBuffer> callback = new RecordingCallback<>();
        new ByteArrayLoader.ByteBufferFactory().build(null)
                .buildLoadData(bytes, 10, 10, new Options()).fetcher.loadData(Priority.NORMAL, callback);

        // ByteBuffer.equals compares the remaining bytes, so this checks the contents 1 to 5 from
        // position 0, not identity.
        assertEquals(ByteBuffer.wrap(bytes), callback.data);
    }
}
