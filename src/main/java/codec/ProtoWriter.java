/*
 * Accumulates encoded bytes in one in-memory stream; toByteArray returns everything written so
 * far.
 */
package codec;

import java.io.ByteArrayOutputStream;

/**
 * Writes protobuf values: varints, zigzag varints, little-endian doubles and floats, raw bytes.
 */
public class ProtoWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeTag(int tag) {
        writeUInt32(tag);
    }

    public void writeUInt32(int value) {
        // Writes seven bits per byte, low group first, with the high bit set on all but the last
        // byte: 300 becomes 0xAC 0x02. The unsigned shift makes a negative int take five bytes.
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public void writeSInt32(int value) {
        // Zigzag maps -1 to 1 and 1 to 2, so small negative values stay short.
        writeUInt32((value << 1) ^ (value >> 31));
    }

    public void writeDouble(double value) {
        writeLittleEndian(Double.doubleToLongBits(value), 8);
    }

    public void writeFloat(float value) {
        writeLittleEndian(Float.floatToIntBits(value), 4);
    }

    public void writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeLittleEndian(long bits, int count) {
        for (int i = 0; i < count; i++) {
            // Writes the lowest byte first.
            out.write((int) (bits >>> (8 * i)) & 0xFF);
        }
    }
}
