package PriraTor;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that lets bytes be added while it is being read. Appended bytes overwrite the data from
 * position onward rather than being added after the end.
 */
class GrowableInputStream extends InputStream {

    int position = 0;
    byte[] data = null;

    public GrowableInputStream(byte[] d) {
        data = d;
    }

    // Writes the bytes at the current read position, growing the buffer when needed.
    public void appendBytes(byte [] data2, int off, int l) {
        // The buffer grows only to exactly position + l. For example, with position 10 and l 5,
        // the size becomes 15.
        if (l + position > data.length) {
            byte [] data3 = new byte[data.length];
            System.arraycopy(data, 0, data3, 0, data.length);
            data = new byte[l + position];
            System.arraycopy(data3, 0, data, 0, data3.length);
        }
        System.arraycopy(data2, off, data, position, l);
    }

    // Drops the bytes already read.
    public void compact() {
        data = java.util.Arrays.copyOfRange(data, position, data.length);
        position = 0;
    }

    @Override
    public int read() {
        // Drop the already consumed bytes once more than 64 KB have been read.
        if (position > 0x10000) {
            byte [] data3 = new byte[data.length-position];
            System.arraycopy(data, position, data3, 0, data.length-position);
            data = data3;
            position = 0;
        }
        if (position < data.length) {
            return data[position++] & 0xff;
        }
        else {
            return -1;
        }
    }

    @Override
    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        // Returns -1 at end of stream, and a null b is read and discarded.
        int c = -1;
        int i = 0;
        for (; i < len; i++) {
            c = read();
            if (c == -1) {
                break;
            }

            if (b != null) {
                b[off + i] = (byte) c;
            }
        }
        return i == 0 && len > 0 ? -1 : i;
    }
}
