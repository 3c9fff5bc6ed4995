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

    public GrowableInputStream(byte[] bytes) {
        data = bytes;
    }

    // Writes the bytes at the current read position, growing the buffer when needed.
    public void appendBytes(byte [] bytes, int off, int len) {
        // The buffer grows only to exactly position + len. For example, with position 10 and len 5,
        // the size becomes 15.
        if (len + position > data.length) {
            byte [] old = new byte[data.length];
            System.arraycopy(data, 0, old, 0, data.length);
            data = new byte[len + position];
            System.arraycopy(old, 0, data, 0, old.length);
        }
        System.arraycopy(bytes, off, data, position, len);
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
            byte [] rest = new byte[data.length-position];
            System.arraycopy(data, position, rest, 0, data.length-position);
            data = rest;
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
