/*
 * Copies one upstream Source into a file so several readers can share it, and reopens a finished
 * file later without upstream. The file holds a 32-byte header (magic, payload length, metadata
 * length), then the payload, then the metadata. Readers coordinate on the CacheFile monitor. At
 * most one pulls from upstream at a time, appending to the file and to an in-memory tail buffer
 * and advancing upstreamPos, while the others wait or serve bytes from that buffer or the file. At
 * end of upstream, commit writes the metadata and the final header. The file closes when its last
 * source closes.
 */
package app.filecache;

import ad.util.FileUtil;

import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import strings.StringDecoder;

final class CacheFile {

  /**
   * Payload byte i sits at file offset 32 + i, and the metadata starts right after the last
   * payload byte. Two 8-byte longs follow the magic, so the magic must be 16 bytes for writeHeader
   * to accept it.
   */
  private static final long HEADER_SIZE = 32L;

  static final ByteString MAGIC = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
  /**
   * create writes this in place of MAGIC until commit writes the real header.
   */
  static final ByteString EMPTY_HEADER = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));

  private final ByteString metadata;

  /**
   * Scratch space for the latest upstream read. Only the thread recorded in upstreamReader uses
   * it.
   */
  final Buffer upstreamBuffer = new Buffer();
  /**
   * Holds the most recent payload bytes, at most bufferMaxSize of them, ending at upstreamPos.
   * Readers just behind the writer are served from here instead of the file.
   */
  final Buffer cacheBuffer = new Buffer();
  final long bufferMaxSize;

  RandomAccessFile file;
  /**
   * Number of open CacheSources. When it drops to zero the file is closed and set to null.
   */
  int sourceCount;

  /**
   * The thread currently reading upstream, or null. It is guarded by the CacheFile monitor.
   */
  Thread upstreamReader;
  Source upstream;
  boolean complete;
  /**
   * Payload bytes written so far. For an opened file, this is the full payload length taken from
   * the header.
   */
  long upstreamPos;

  /**
   * Truncates any existing file and writes a header with -1 for both lengths. Those lengths stay
   * unset until commit.
   */
  public static CacheFile create(File file, Source upstream, ByteString metadata, long bufferSize)
      throws IOException {
    RandomAccessFile raf = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
    CacheFile source = new CacheFile(raf, upstream, 0L, metadata, bufferSize);

    // Truncate the file and mark its header as incomplete.
    raf.setLength(0);
    source.writeHeader(EMPTY_HEADER, -1L, -1L);
    return source;
  }

  /**
   * Checks the magic, then reads metadataLen bytes located after upstreamPos payload bytes. For
   * example, upstreamPos 1000 and metadataLen 20 read file offsets 1032 to 1051. With no upstream
   * the source is already complete, so readers get -1 at upstreamPos. On IOException the file is
   * closed before the exception is rethrown.
   */
  public static CacheFile open(File file) throws IOException {
    RandomAccessFile raf = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
    try {
      FileChannelTransfer channel = new FileChannelTransfer(raf.getChannel());

      // Read the header.
      Buffer header = new Buffer();
      channel.copyTo(0L, header, HEADER_SIZE);
      if (!header.readByteString(MAGIC.size()).equals(MAGIC)) throw new IOException(StringDecoder.decode(new byte[]{}, ""));
      long upstreamPos = header.readLong();
      long metadataLen = header.readLong();

      // Read the metadata.
      Buffer metadataBuffer = new Buffer();
      channel.copyTo(HEADER_SIZE + upstreamPos, metadataBuffer, metadataLen);
      ByteString metadata = metadataBuffer.readByteString();

      return new CacheFile(raf, null /* upstream*/, upstreamPos, metadata, 0L /* bufferSize */);
    } catch (IOException e) {
      FileUtil.closeQuietly(raf);
      throw e;
    }
  }

  /**
   * complete is true exactly when no upstream is given.
   */
  private CacheFile(RandomAccessFile file, Source upstream, long upstreamPos,
      ByteString metadata, long bufferMaxSize) {
    this.file = file;
    this.upstream = upstream;
    this.complete = upstream == null;
    this.upstreamPos = upstreamPos;
    this.metadata = metadata;
    this.bufferMaxSize = bufferMaxSize;
  }

  /**
   * The header must be exactly HEADER_SIZE bytes. Otherwise IllegalArgumentException is thrown
   * before anything is written.
   */
  private void writeHeader(ByteString magic, long upstreamPos, long metadataLen) throws IOException {
    Buffer header = new Buffer();
    header.write(magic);
    header.writeLong(upstreamPos);
    header.writeLong(metadataLen);
    if (header.size() != HEADER_SIZE) throw new IllegalArgumentException();
    new FileChannelTransfer(file.getChannel()).copyFrom(0L, header, HEADER_SIZE);
  }

  private void writeMetadata(long metadataPos) throws IOException {
    Buffer buffer = new Buffer();
    buffer.write(metadata);
    new FileChannelTransfer(file.getChannel()).copyFrom(HEADER_SIZE + metadataPos, buffer, metadata.size());
  }

  /**
   * Metadata is forced to disk before the header that points to it. As a result, real lengths
   * appear in the header only after the metadata they describe is stored.
   */
  void commit(long metadataPos) throws IOException {
    writeMetadata(metadataPos);

    // Sync the metadata, then write the header and sync again.
    file.getChannel().force(false);
    writeHeader(MAGIC, metadataPos, metadata.size());
    file.getChannel().force(false);

    // complete is set under the monitor so waiting readers see it when they re-check.
    synchronized (this) {
      complete = true;
    }

    FileUtil.closeQuietly(upstream);
    upstream = null;
  }

  boolean isClosed() {
    return file == null;
  }

  public ByteString getMetadata() {
    return metadata;
  }

  /**
   * Returns null once the last source has closed the file. The increment happens under the lock,
   * so it cannot interleave with close.
   */
  public Source newSource() {
    synchronized (this) {
      if (file == null) return null;
      sourceCount++;
    }

    return new CacheSource();
  }

  class CacheSource implements Source {
    private final Timeout timeout = new Timeout();
    private long position;
    private FileChannelTransfer channel;

    CacheSource() {
      channel = new FileChannelTransfer(file.getChannel());
    }

    /**
     * Decides under the monitor where the bytes come from. At the writer's position, the reader
     * ends the stream, waits for the current upstream reader, or becomes the upstream reader.
     * Behind it, the reader is served from cacheBuffer or the file.
     */
    @Override public long read(Buffer sink, long byteCount) throws IOException {
      if (channel == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
      long upstreamPos;
      boolean readUpstream;
      synchronized (CacheFile.this) {
        while (true) {
          upstreamPos = CacheFile.this.upstreamPos;
          if (position == upstreamPos) {
            if (CacheFile.this.complete) return -1;

            if (CacheFile.this.upstreamReader != null) {
              timeout.waitUntilNotified(CacheFile.this);
              continue;
            }
            CacheFile.this.upstreamReader = Thread.currentThread();
            readUpstream = true;
            break;
          }
          // Example: with upstreamPos 100 and 30 buffered bytes, the buffer starts at 70. A reader
          // at 80 copies up to 20 bytes from buffer offset 10, and a reader at 50 reads from the
          // file.
          long cacheBufferFirstPos = upstreamPos - CacheFile.this.cacheBuffer.size();
          // Data older than the cache buffer has to come from the file.
          if (position < cacheBufferFirstPos) {
            readUpstream = false;
            break;
          }
          long bytesToRead = Math.min(byteCount, upstreamPos - position);
          CacheFile.this.cacheBuffer.copyTo(sink, (position - cacheBufferFirstPos), bytesToRead);
          position += bytesToRead;
          return bytesToRead;
        }
      }

      // This runs outside the lock, which is fine because bytes below upstreamPos are already in
      // the file and no longer change.
      if (!readUpstream) {
        long bytesToRead = Math.min(byteCount, upstreamPos - position);
        channel.copyTo(HEADER_SIZE + position, sink, bytesToRead);
        position += bytesToRead;
        return bytesToRead;
      }

      // Reads up to bufferMaxSize bytes without the lock, so other readers can keep using cached
      // data meanwhile.
      try {
        long bytesRead = CacheFile.this.upstream.read(
            CacheFile.this.upstreamBuffer, CacheFile.this.bufferMaxSize);
        // End of upstream: the payload length becomes the metadata position.
        if (bytesRead == -1) {
          commit(upstreamPos);
          return -1;
        }

        // The caller may get fewer bytes than were read. position advances only by bytesToRead, so
        // the rest reaches the caller later from cacheBuffer or the file.
        long bytesToRead = Math.min(bytesRead, byteCount);
        CacheFile.this.upstreamBuffer.copyTo(sink, 0L, bytesToRead);
        position += bytesToRead;

        // Update the file cache.
        channel.copyFrom(HEADER_SIZE + upstreamPos, CacheFile.this.upstreamBuffer.clone(), bytesRead);

        // Truncate and update cacheBuffer.
        synchronized (CacheFile.this) {
          // Moves bytesRead bytes into cacheBuffer, then drops the oldest excess. For example,
          // with a maximum of 64 and 80 bytes buffered, 16 bytes are skipped. upstreamPos advances
          // last, so readers see new bytes only after they are stored.
          CacheFile.this.cacheBuffer.write(CacheFile.this.upstreamBuffer, bytesRead);
          long cacheBufferExcess = CacheFile.this.cacheBuffer.size() - CacheFile.this.bufferMaxSize;
          if (cacheBufferExcess > 0) CacheFile.this.cacheBuffer.skip(cacheBufferExcess);
          CacheFile.this.upstreamPos += bytesRead;
        }
        return bytesToRead;
      } finally {
        synchronized (CacheFile.this) {
          CacheFile.this.upstreamReader = null;
          CacheFile.this.notifyAll();
        }
      }
    }

    @Override public Timeout timeout() {
      return timeout;
    }

    /**
     * A second close is a no-op because channel is already null. The last source to close closes
     * the file, and does so outside the lock.
     */
    @Override public void close() throws IOException {
      if (channel == null) return;
      channel = null;

      RandomAccessFile fileToClose = null;
      synchronized (CacheFile.this) {
        CacheFile.this.sourceCount--;
        if (CacheFile.this.sourceCount == 0) {
          fileToClose = file;
          CacheFile.this.file = null;
        }
      }

      if (fileToClose != null) FileUtil.closeQuietly(fileToClose);
    }
  }
}
