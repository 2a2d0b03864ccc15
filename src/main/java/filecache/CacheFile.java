/*
 * Caches a byte stream from an upstream Source into a file, so that several readers can consume it
 * while it downloads and the file can be reopened later. The file holds a fixed-size header, then
 * the data bytes from offset headerSize, then the metadata right after the data. CacheSource
 * readers share upstreamPos, cacheBuffer, complete and upstreamReader under the CacheFile monitor.
 * One reader at a time pulls from upstream and appends to the file and to a bounded in-memory
 * tail, while the others wait or read bytes already stored. When upstream ends, commit writes the
 * metadata and then a header with magic, and the last source to close closes the file.
 */
package filecache;

import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

import ad.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import strings.StringDecoder;

final class CacheFile {
    /**
     * Bytes reserved at the start of the file for magic plus the data length and metadata length
     * as two longs; writeHeader rejects a header of any other size.
     */
    private static final long headerSize = 32;
    /**
     * Outcomes of the locked part of read, telling the unlocked part whether to pull from upstream
     * or from the file.
     */
    private static final int READ_UPSTREAM = 1;
    private static final int READ_CACHE = 2;

    /**
     * Marks a committed file; open rejects any file whose header does not begin with these bytes.
     */
    static final ByteString magic =
            ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    /**
     * Written by create in place of magic, with -1 lengths, until commit replaces it.
     */
    static final ByteString emptyHeader =
            ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    private final ByteString metadata;


    /**
     * Set to null once the last CacheSource closes; newSource and isClosed treat null as closed.
     */
    RandomAccessFile file;
    Source upstream;
    /**
     * Number of open CacheSources, guarded by the CacheFile monitor.
     */
    int sourceCount;
    boolean complete;
    /**
     * Count of data bytes stored so far, which is also the offset past headerSize where the next
     * upstream bytes go.
     */
    long upstreamPos;
    /**
     * Thread currently reading upstream, or null; readers that have caught up wait on the monitor
     * until it clears.
     */
    Thread upstreamReader;
    final Buffer upstreamBuffer = new Buffer();
    /**
     * The last bytes before upstreamPos, at most bufferMaxSize of them, kept so readers close
     * behind the writer skip the file.
     */
    final Buffer cacheBuffer = new Buffer();
    final long bufferMaxSize;

    private CacheFile(
            RandomAccessFile file, Source upstream, long upstreamPos, ByteString metadata, long bufferMaxSize) {
        this.file = file;
        this.upstream = upstream;
        // A file with no upstream is already fully written, so its readers stop at upstreamPos.
        this.complete = upstream == null;
        this.upstreamPos = upstreamPos;
        this.metadata = metadata;
        this.bufferMaxSize = bufferMaxSize;
    }

  /**
   * Truncates the file and writes a placeholder header; data is written after it as readers pull
   * from upstream, and the header is finished by commit.
   */
  public static CacheFile create(
      File file, Source upstream, ByteString metadata, long bufferMaxSize) throws IOException {
    RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
    CacheFile result = new CacheFile(randomAccessFile, upstream, 0, metadata, bufferMaxSize);
    randomAccessFile.setLength(0); // Clear anything left over.
    result.writeHeader(emptyHeader, -1L, -1L);
    return result;
  }

  /**
   * Reads the header, checks magic, then loads the metadata from just past the data. Example:
   * upstreamPos 1000 and metadataLength 20 read the metadata from offsets 1032 to 1051. The result
   * has no upstream, so it counts as complete, and bufferMaxSize 0 leaves the in-memory tail
   * unused.
   */
  public static CacheFile open(File file) throws IOException {
    RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
    try {
      ChannelTransfer headerChannel = new ChannelTransfer(randomAccessFile.getChannel());
      Buffer headerBuffer = new Buffer();
      headerChannel.copyTo(0, headerBuffer, headerSize);

      ByteString actualMagic = headerBuffer.readByteString(magic.size());
      if (!actualMagic.equals(magic)) throw new IOException(StringDecoder.decode(new byte[]{}, ""));
      long upstreamPos = headerBuffer.readLong();
      long metadataLength = headerBuffer.readLong();

      Buffer metadataBuffer = new Buffer();
      headerChannel.copyTo(headerSize + upstreamPos, metadataBuffer, metadataLength);
      ByteString metadata = metadataBuffer.readByteString();

      return new CacheFile(randomAccessFile, null, upstreamPos, metadata, 0);
    } catch (IOException e) {
      FileUtil.closeQuietly(randomAccessFile);
      throw e;
    }
  }

  /**
   * Writes magic, data length and metadata length at offset 0; the size check throws before any
   * write if the three do not fill exactly headerSize bytes.
   */
  private void writeHeader(ByteString magic, long upstreamPos, long metadataLength)
      throws IOException {
    Buffer headerBuffer = new Buffer();
    headerBuffer.write(magic);
    headerBuffer.writeLong(upstreamPos);
    headerBuffer.writeLong(metadataLength);
    if (headerBuffer.size() != headerSize) throw new IllegalArgumentException();

    ChannelTransfer channel = new ChannelTransfer(file.getChannel());
    channel.copyFrom(0, headerBuffer, headerSize);
  }

  /**
   * Places the metadata right after metadataPos data bytes, which is where open reads it from.
   */
  private void writeMetadata(long metadataPos) throws IOException {
    Buffer metadataBuffer = new Buffer();
    metadataBuffer.write(metadata);

    ChannelTransfer channel = new ChannelTransfer(file.getChannel());
    channel.copyFrom(headerSize + metadataPos, metadataBuffer, metadata.size());
  }

  /**
   * Order matters: the metadata is forced to disk before the header that names its length and
   * carries magic, so a header that passes open points at stored metadata. Only then are readers
   * told the stream is complete, and upstream is closed and dropped.
   */
  void commit(long upstreamPos) throws IOException {
    writeMetadata(upstreamPos);
    file.getChannel().force(false);
    writeHeader(magic, upstreamPos, metadata.size());
    file.getChannel().force(false);
    // complete is read by other readers under this monitor.
    synchronized (CacheFile.this) {
      complete = true;
    }
    FileUtil.closeQuietly(upstream);
    upstream = null;
  }

  boolean isClosed() {
    return file == null;
  }

  public ByteString metadata() {
    return metadata;
  }

  /**
   * Returns null once the file has closed; otherwise it counts the new reader, so the file stays
   * open until every source returned here is closed.
   */
  public Source newSource() {
    synchronized (CacheFile.this) {
      if (file == null) return null;
      sourceCount++;
    }
    return new CacheSource();
  }

  class CacheSource implements Source {

    private final Timeout timeout = new Timeout();
    /**
     * Each source keeps its own read position, and all of them share the one file.
     */
    private ChannelTransfer channel = new ChannelTransfer(file.getChannel());
    private long position;

    @Override public long read(Buffer sink, long byteCount) throws IOException {
      if (channel == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));

      // Compute where to read from. No work to do if we've exhausted this source.
      long sourcePos;
      int sourceToRead;
      synchronized (CacheFile.this) {
        // Loops because a reader that wakes up must check again: upstreamPos may have moved or the
        // stream may have completed.
        while (true) {
          sourcePos = upstreamPos;
          if (position == sourcePos) {
            if (complete) return -1; // No more data to publish.
            if (upstreamReader != null) {
              // Releases the monitor while waiting; the upstream reader's finally block wakes it,
              // and this source's timeout bounds the wait.
              timeout.waitUntilNotified(CacheFile.this);
              continue;
            }
            // Assign upstream reader.
            upstreamReader = Thread.currentThread();
            sourceToRead = READ_UPSTREAM;
            break;
          }

          // File position of the first byte still held in cacheBuffer. Example: upstreamPos 100
          // with 30 buffered bytes gives 70; position 50 reads the file, and position 80 copies up
          // to 20 bytes from buffer offset 10.
          long cacheBufferPos = sourcePos - cacheBuffer.size();
          if (position < cacheBufferPos) {
            sourceToRead = READ_CACHE;
            break;
          }
          // Read from the in-memory buffer.
          long toRead = Math.min(byteCount, sourcePos - position);
          cacheBuffer.copyTo(sink, position - cacheBufferPos, toRead);
          position += toRead;
          return toRead;
        }
      }

      // Read from the file.
      if (sourceToRead == READ_CACHE) {
        // Runs outside the lock; bytes below sourcePos are already in the file.
        long toRead = Math.min(byteCount, sourcePos - position);
        channel.copyTo(position + headerSize, sink, toRead);
        position += toRead;
        return toRead;
      }

      // Read from upstream.
      try {
        // Reads up to bufferMaxSize whatever byteCount is; only byteCount of it goes to this
        // caller, and the rest stays stored for later reads.
        long read = upstream.read(upstreamBuffer, bufferMaxSize);
        if (read == -1L) {
          // End of upstream: sourcePos is the full data length, which commit records in the
          // header.
          commit(sourcePos);
          return -1;
        }
        long toRead = Math.min(read, byteCount);
        upstreamBuffer.copyTo(sink, 0L, toRead);
        position += toRead;

        // Save the bytes to the file.
        channel.copyFrom(sourcePos + headerSize, upstreamBuffer.clone(), read);

        synchronized (CacheFile.this) {
          cacheBuffer.write(upstreamBuffer, read);
          // Drops the oldest bytes to keep at most bufferMaxSize in memory; the dropped bytes
          // remain in the file.
          if (cacheBuffer.size() > bufferMaxSize) {
            cacheBuffer.skip(cacheBuffer.size() - bufferMaxSize);
          }
          upstreamPos += read;
        }

        return toRead;
      } finally {
        // Runs on success, end of stream or failure, so waiting readers are released and one of
        // them may take over reading upstream.
        synchronized (CacheFile.this) {
          upstreamReader = null;
          CacheFile.this.notifyAll();
        }
      }
    }

    @Override public Timeout timeout() {
      return timeout;
    }

    /**
     * A second close of the same source does nothing. The last source to close takes the file
     * under the lock and closes it outside the lock, after which newSource returns null.
     */
    @Override public void close() throws IOException {
      if (channel == null) return;
      channel = null;

      RandomAccessFile toClose = null;
      synchronized (CacheFile.this) {
        sourceCount--;
        if (sourceCount == 0) {
          toClose = file;
          file = null;
        }
      }

      if (toClose != null) {
        FileUtil.closeQuietly(toClose);
      }
    }
  }
}
