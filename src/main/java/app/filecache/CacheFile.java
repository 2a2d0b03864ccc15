package app.filecache;

import internal.IpAddressValidator;

import bd.i_2;
import bd.m_2;
import bd.t_2;
import bd.w_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import strings.StringDecoder;

final class CacheFile {

  private static final long HEADER_SIZE = 32L;

  static final i_2 MAGIC = i_2.de(StringDecoder.decode(new byte[]{}, ""));
  static final i_2 EMPTY_HEADER = i_2.de(StringDecoder.decode(new byte[]{}, ""));

  private final i_2 metadata;

  final m_2 upstreamBuffer = new m_2();
  final m_2 cacheBuffer = new m_2();
  final long bufferMaxSize;

  RandomAccessFile file;
  int sourceCount;

  Thread upstreamReader;
  t_2 upstream;
  boolean complete;
  long upstreamPos;

  public static CacheFile create(File file, t_2 upstream, i_2 metadata, long bufferSize)
      throws IOException {
    RandomAccessFile raf = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
    CacheFile source = new CacheFile(raf, upstream, 0L, metadata, bufferSize);

    // Truncate the file and mark its header as incomplete.
    raf.setLength(0);
    source.writeHeader(EMPTY_HEADER, -1L, -1L);
    return source;
  }

  public static CacheFile open(File file) throws IOException {
    RandomAccessFile raf = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
    FileChannelTransfer channel = new FileChannelTransfer(raf.getChannel());

    // Read the header.
    m_2 header = new m_2();
    channel.copyTo(0L, header, HEADER_SIZE);
    if (!header.P(MAGIC.size()).equals(MAGIC)) throw new IOException(StringDecoder.decode(new byte[]{}, ""));
    long upstreamPos = header.readLong();
    long metadataLen = header.readLong();

    // Read the metadata.
    m_2 metadataBuffer = new m_2();
    channel.copyTo(HEADER_SIZE + upstreamPos, metadataBuffer, metadataLen);
    i_2 metadata = metadataBuffer.jR();

    return new CacheFile(raf, null /* upstream*/, upstreamPos, metadata, 0L /* bufferSize */);
  }

  private CacheFile(RandomAccessFile file, t_2 upstream, long upstreamPos,
      i_2 metadata, long bufferMaxSize) {
    this.file = file;
    this.upstream = upstream;
    this.complete = upstream == null;
    this.upstreamPos = upstreamPos;
    this.metadata = metadata;
    this.bufferMaxSize = bufferMaxSize;
  }

  private void writeHeader(i_2 magic, long upstreamPos, long metadataLen) throws IOException {
    m_2 header = new m_2();
    header.k(magic);
    header.Q(upstreamPos);
    header.Q(metadataLen);
    if (header.size() != HEADER_SIZE) throw new IllegalArgumentException();
    new FileChannelTransfer(file.getChannel()).copyFrom(0L, header, HEADER_SIZE);
  }

  private void writeMetadata(long metadataPos) throws IOException {
    m_2 buffer = new m_2();
    buffer.k(metadata);
    new FileChannelTransfer(file.getChannel()).copyFrom(HEADER_SIZE + metadataPos, buffer, metadata.size());
  }

  void commit(long metadataPos) throws IOException {
    writeMetadata(metadataPos);

    // Sync the metadata, then write the header and sync again.
    file.getChannel().force(false);
    writeHeader(MAGIC, metadataPos, metadata.size());
    file.getChannel().force(false);

    synchronized (this) {
      complete = true;
    }

    IpAddressValidator.closeQuietly(upstream);
    upstream = null;
  }

  boolean isClosed() {
    return file == null;
  }

  public i_2 getMetadata() {
    return metadata;
  }

  public t_2 newSource() {
    synchronized (this) {
      if (file == null) return null;
      sourceCount++;
    }

    return new CacheSource();
  }

  class CacheSource implements t_2 {
    private final w_2 timeout = new w_2();
    private long position;
    private FileChannelTransfer channel;

    CacheSource() {
      channel = new FileChannelTransfer(file.getChannel());
    }

    @Override public long b(m_2 sink, long byteCount) throws IOException {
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
          long cacheBufferFirstPos = upstreamPos - CacheFile.this.cacheBuffer.size();
          // Data older than the cache buffer has to come from the file.
          if (position < cacheBufferFirstPos) {
            readUpstream = false;
            break;
          }
          long bytesToRead = Math.min(byteCount, upstreamPos - position);
          CacheFile.this.cacheBuffer.a(sink, (position - cacheBufferFirstPos), bytesToRead);
          position += bytesToRead;
          return bytesToRead;
        }
      }

      if (!readUpstream) {
        long bytesToRead = Math.min(byteCount, upstreamPos - position);
        channel.copyTo(HEADER_SIZE + position, sink, bytesToRead);
        position += bytesToRead;
        return bytesToRead;
      }

      try {
        long bytesRead = CacheFile.this.upstream.b(
            CacheFile.this.upstreamBuffer, CacheFile.this.bufferMaxSize);
        if (bytesRead == -1) {
          commit(upstreamPos);
          return -1;
        }

        long bytesToRead = Math.min(bytesRead, byteCount);
        CacheFile.this.upstreamBuffer.a(sink, 0L, bytesToRead);
        position += bytesToRead;

        // Update the file cache.
        channel.copyFrom(HEADER_SIZE + upstreamPos, CacheFile.this.upstreamBuffer.jS(), bytesRead);

        // Truncate and update cacheBuffer.
        synchronized (CacheFile.this) {
          CacheFile.this.cacheBuffer.a(CacheFile.this.upstreamBuffer, bytesRead);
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

    @Override public w_2 dJ() {
      return timeout;
    }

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

      if (fileToClose != null) IpAddressValidator.closeQuietly(fileToClose);
    }
  }
}
