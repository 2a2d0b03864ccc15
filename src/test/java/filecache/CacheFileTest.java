/*
 * Checks two things. CacheFile.create and CacheFile.open each fail with an
 * IllegalArgumentException whose message mentions "mode". ChannelTransfer copies bytes between an
 * okio Buffer and a file channel at given offsets. Both tests use the same file in the
 * application's cache directory.
 */
package filecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import okio.Buffer;
import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheFileTest {
    private final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tee");

    @Test
    public void createAndOpenStopAtTheHiddenFileMode() throws Exception {
        Buffer upstream = new Buffer().writeUtf8("payload");
        // the file mode (CacheFile.java:50,58) and the header prefixes (:22,24) are hidden strings
        try {
            CacheFile.create(file, upstream, ByteString.encodeUtf8("meta"), 1024);
            // An AssertionError is not an IllegalArgumentException, so it passes the catch below
            // and fails the test if create returns normally.
            throw new AssertionError("no throw");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("mode"));
        }
        // open is given a file that exists and is empty. The expected failure is still the one
        // about mode.
        file.createNewFile();
        try {
            CacheFile.open(file);
            throw new AssertionError("no throw");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("mode"));
        }
    }

    @Test
    public void channelTransferWritesABufferIntoTheFileAndReadsItBack() throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            ChannelTransfer channel = new ChannelTransfer(raf.getChannel());
            channel.copyFrom(0, new Buffer().writeUtf8("abcdef"), 6);
            Buffer back = new Buffer();
            // "abcdef" was written at offset 0, so four bytes read from offset 2 are c, d, e, f.
            channel.copyTo(2, back, 4);
            assertEquals("cdef", back.readUtf8());
            try {
                // Asking for 3 bytes from a buffer that holds 2 must throw
                // IndexOutOfBoundsException.
                channel.copyFrom(0, new Buffer().writeUtf8("ab"), 3);
                throw new AssertionError("no throw");
            } catch (IndexOutOfBoundsException expected) {
            }
        }
    }
}
