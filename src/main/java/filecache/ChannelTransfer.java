/*
 * Copies exact byte ranges between a FileChannel at absolute offsets and an okio Buffer, looping
 * because one transfer call may move fewer bytes than asked. Offsets go straight to the channel
 * calls, so the channel's own position is neither used nor changed.
 */
package filecache;

import okio.Buffer;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 在文件通道和缓冲区之间传输字节
 */
final class ChannelTransfer {
    private final FileChannel channel;

    ChannelTransfer(FileChannel channel) {
        this.channel = channel;
    }

    /**
     * 把缓冲区的 byteCount 个字节写入文件的 offset 处
     */
    public void copyFrom(long offset, Buffer source, long byteCount) throws IOException {
        // byteCount may not exceed what source holds; zero writes nothing.
        if (byteCount < 0 || byteCount > source.size()) {
            throw new IndexOutOfBoundsException();
        }
        while (byteCount > 0) {
            // Each call consumes the written bytes from source; offset and the remaining count
            // advance by the amount actually moved.
            long bytesWritten = channel.transferFrom(source, offset, byteCount);
            offset += bytesWritten;
            byteCount -= bytesWritten;
        }
    }

    /**
     * 从文件的 offset 处读取 byteCount 个字节到缓冲区
     */
    public void copyTo(long offset, Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IndexOutOfBoundsException();
        }
        while (byteCount > 0) {
            // Each call appends what it moved to sink, and the loop continues until byteCount
            // bytes have arrived.
            long bytesWritten = channel.transferTo(offset, byteCount, sink);
            offset += bytesWritten;
            byteCount -= bytesWritten;
        }
    }
}
