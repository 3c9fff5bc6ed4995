/*
 * Wraps an inflating stream for zlib data. It checks the two-byte header, either at construction
 * or lazily on the first read. Every decompressed byte returned by read() is added to an Adler-32
 * sum, and verifyChecksum compares that sum with the four-byte trailer.
 */
package PriraTor;

import java.io.IOException;
import java.io.InputStream;

public class ZlibInputStream extends BaseInputStream
{

  private static int CHECKSUM_SIZE = 4;
  private boolean headerRead = false;

  private Adler32 checksum = new Adler32();
  
  public ZlibInputStream(InputStream inputstream) throws IOException
  {
    this(inputstream, true);
  }

  public ZlibInputStream(InputStream inputstream, boolean readHeader) throws IOException
  {
    super(inputstream, new Inflater(), 4096);
    if(readHeader)
      readHeader();
  }

  public void readHeader() throws IOException
  {
    int cmf = source.read();
    if (cmf == -1)
      throw new IOException("The ZLIB header is invalid.");
    int flg = source.read();
    if(flg == -1)
      throw new IOException("The ZLIB header is invalid.");
    // Method 8 is deflate, the only method accepted.
    if ((cmf & 0xf) != 8)
      throw new IOException("Unsupported compression algorithm, or stream is not in zlib format.");
    // A first byte above 127 means the window-size field exceeds 7, which is larger than a 32K
    // window.
    if (cmf > 127)
      throw new IOException("Unsupported LZ77 window size.");
    // Bit 0x20 of the flag byte signals a preset dictionary, which this stream rejects.
    if ((flg & 0x20) == 32)
      throw new IOException("Dictionaries are not supported.");
    // The two bytes read as a big-endian number must be a multiple of 31: 0x78 0x9C gives 30876,
    // which is 31 × 996.
    if (((cmf << 8) + flg) % 31 != 0)
      throw new IOException("FCHECK value is incorrect.");
    // The two header bytes are included in the compressed byte count.
    compressedBytes += 2L;
    headerRead = true;
  }

  /**
   * Lets a caller that consumed the header elsewhere skip the check on the first read.
   */
  public void setHeaderRead(boolean headerRead)
  {
    this.headerRead = headerRead;
  }

  @Override
  public int read(byte buffer[], int off, int len)
    throws IOException
  {
    if(!headerRead)
      readHeader();
    int count = super.read(buffer, off, len);
    // Only decompressed bytes actually returned are added to the checksum, so end-of-stream and
    // zero-length reads leave it unchanged.
    if (count > 0)
      checksum.update(buffer, off, count);
    return count;
  }

  @Override
  protected void verifyChecksum()
    throws IOException
  {
    // The stored and computed checksums are compared byte by byte, and any difference raises error
    // 127.
    byte stored[] = readBytes(CHECKSUM_SIZE);
    byte computed[] = checksum.toBytes();
    for (int i = 0; i < stored.length; i++)
      if (stored[i] != computed[i])
        throw new ProviderException(127, "The Adler-32 checksum is incorrect.");

  }

}
