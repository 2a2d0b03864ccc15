/*
 * Moves bytes between an Okio Buffer and absolute FileChannel positions, looping until count bytes
 * are moved because one transfer may move fewer.
 */
package app.filecache;

import okio.Buffer;

import java.io.IOException;
import java.nio.channels.FileChannel;

final class FileChannelTransfer {
  private final FileChannel channel;

  FileChannelTransfer(FileChannel channel) {
    this.channel = channel;
  }

  /**
   * Rejects negative counts and counts larger than the buffer holds.
   */
  public void copyFrom(long position, Buffer source, long count) throws IOException {
    if (count < 0 || count > source.size()) throw new IndexOutOfBoundsException();
    while (count > 0) {
      long bytes = channel.transferFrom(source, position, count);
      position += bytes;
      count -= bytes;
    }
  }

  public void copyTo(long position, Buffer sink, long count) throws IOException {
    if (count < 0) throw new IndexOutOfBoundsException();
    while (count > 0) {
      long bytes = channel.transferTo(position, count, sink);
      position += bytes;
      count -= bytes;
    }
  }
}
