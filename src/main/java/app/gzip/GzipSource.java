package app.gzip;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

public final class GzipSource implements Source {
  /** State for reading this data stream. */
  private int state = STATE_INIT;

  /** Bit positions of the header flags. */
  private static final byte FLAG_HEADER_CRC = 1;
  private static final byte FLAG_EXTRA = 2;
  private static final byte FLAG_NAME = 3;
  private static final byte FLAG_COMMENT = 4;

  private static final byte STATE_INIT = 0;
  private static final byte STATE_BODY = 1;
  private static final byte STATE_FOOTER = 2;
  private static final byte STATE_DONE = 3;

  /** Checksum used for both the header and footer. */
  private final CRC32 crc = new CRC32();

  /** The inflater used to decompress the deflated body. */
  private final Inflater inflater;

  /** Takes buffered source, and passes decompressed bytes to the buffer. */
  private final InflaterSource inflaterSource;

  /** The source we read bytes from. */
  private final BufferedSource source;

  public GzipSource(Source source) {
    if (source == null) throw new IllegalArgumentException(strings.StringDecoder.decode(new byte[] {}, ""));
    inflater = new Inflater(true);
    this.source = Okio.buffer(source);
    this.inflaterSource = new InflaterSource(this.source, inflater);
  }

  @Override public long read(Buffer sink, long byteCount) throws IOException {
    if (byteCount < 0) throw new IllegalArgumentException(strings.StringDecoder.decode(new byte[] {}, "") + byteCount);
    if (byteCount == 0) return 0;

    if (state == STATE_INIT) {
      readHeader();
      state = STATE_BODY;
    }

    if (state == STATE_BODY) {
      long bytesBeforeBody = sink.size;
      long bytesRead = inflaterSource.read(sink, byteCount);
      if (bytesRead != -1L) {
        updateCrc(sink, bytesBeforeBody, bytesRead);
        return bytesRead;
      }
      state = STATE_FOOTER;
    }

    if (state == STATE_FOOTER) {
      readFooter();
      state = STATE_DONE;

      // Any bytes left in the underlying source after the trailer are an error.
      if (!source.exhausted()) {
        throw new IOException(strings.StringDecoder.decode(new byte[] {}, ""));
      }
    }

    return -1;
  }

  /**
   * Reads and checks the gzip header, skipping its optional fields.
   */
  private void readHeader() throws IOException {
    // Read the 10-byte header. We peek at the flags byte first so we know if
    // we need to CRC the entire header. Then we read the magic ID1ID2 sequence.
    // We can skip everything but the FLG byte.
    source.require(10);
    Buffer header = source.buffer();
    byte flags = header.getByte(3);
    boolean fhcrc = (flags >> 1 & 1) == 1;
    if (fhcrc) updateCrc(source.buffer(), 0, 10);
    // 8075 is the magic sequence 0x1f8b.
    checkEqual(strings.StringDecoder.decode(new byte[] {}, ""), 8075, source.readShort());
    source.skip(8);

    // Skip optional extra data.
    if ((flags >> 2 & 1) == 1) {
      source.require(2);
      if (fhcrc) updateCrc(source.buffer(), 0, 2);
      int xlen = source.buffer().readShortLe();
      source.require(xlen);
      if (fhcrc) updateCrc(source.buffer(), 0, xlen);
      source.skip(xlen);
    }

    // Skip an optional 0-terminated file name.
    if ((flags >> 3 & 1) == 1) {
      long index = source.indexOf((byte) 0);
      if (index == -1L) throw new EOFException();
      if (fhcrc) updateCrc(source.buffer(), 0, index + 1);
      source.skip(index + 1);
    }

    // Skip an optional 0-terminated comment.
    if ((flags >> 4 & 1) == 1) {
      long index = source.indexOf((byte) 0);
      if (index == -1) throw new EOFException();
      if (fhcrc) updateCrc(source.buffer(), 0, index + 1);
      source.skip(index + 1);
    }

    // Confirm the optional header CRC.
    if (fhcrc) {
      checkEqual(strings.StringDecoder.decode(new byte[] {}, ""), source.readShortLe(), (short) crc.getValue());
      crc.reset();
    }
  }

  /**
   * Checks the trailer's CRC and size against the inflated data.
   */
  private void readFooter() throws IOException {
    checkEqual(strings.StringDecoder.decode(new byte[] {}, ""), source.readIntLe(), (int) crc.getValue());
    checkEqual(strings.StringDecoder.decode(new byte[] {}, ""),
        source.readIntLe(), (int) inflater.getBytesWritten());
  }

  @Override public Timeout timeout() {
    return source.timeout();
  }

  @Override public void close() throws IOException {
    inflaterSource.close();
  }

  private void updateCrc(Buffer buffer, long offset, long byteCount) {
    // Find the segment containing the first byte.
    Segment s = buffer.head;
    while (offset >= s.limit - s.pos) {
      offset -= (s.limit - s.pos);
      s = s.next;
    }

    // Calculate their CRC.
    while (byteCount > 0) {
      int pos = (int) (s.pos + offset);
      int toUpdate = (int) Math.min(s.limit - pos, byteCount);
      crc.update(s.data, pos, toUpdate);
      byteCount -= toUpdate;
      offset = 0;
      s = s.next;
    }
  }

  private void checkEqual(String name, int expected, int actual) throws IOException {
    if (actual != expected) {
      throw new IOException(String.format(strings.StringDecoder.decode(new byte[] {}, ""),
          name, actual, expected));
    }
  }
}
