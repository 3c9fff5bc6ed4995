/*
 * Reads bit fields least-significant bit first from a byte window given to setInput, keeping
 * pending bits in an int accumulator. peekBits tops up the accumulator from the window, and
 * readBits or readBitsOrEnd return the value and then drop the bits through skipBits. setInput and
 * readBytes move one byte into the accumulator whenever an odd number of unread bytes would be
 * left, so peekBits can usually refill two bytes at once. setInput also keeps unread window bytes
 * by copying them ahead of the new input.
 */
package PriraTor;

public class BitInputBuffer {
   private byte[] window;
   private int windowStart = 0;
   private int windowEnd = 0;
   private int bitBuffer = 0;
   private int bitCount = 0;

   public int peekBits(int n) {
      // The top-up happens at most once per call, adding 16 bits from two bytes or 8 from the last
      // byte; -1 means the input cannot supply n bits, and in that case no bits are consumed.
      if(this.bitCount < n) {
         if(this.windowStart == this.windowEnd) {
            return -1;
         }

         if(this.windowStart == this.windowEnd - 1) {
            if(this.bitCount + 8 < n) {
               return -1;
            }

            this.bitBuffer |= (this.window[this.windowStart++] & 255) << this.bitCount;
            this.bitCount += 8;
         } else {
            this.bitBuffer |= (this.window[this.windowStart++] & 255 | (this.window[this.windowStart++] & 255) << 8) << this.bitCount;
            this.bitCount += 16;
         }
      }

      // The mask keeps the low n bits: for n = 3 it is (1 << 3) - 1 = 7.
      return this.bitBuffer & (1 << n) - 1;
   }

   public void skipBits(int n) {
      // Nothing is checked here, so callers must first make sure, through peekBits, that n bits
      // are present.
      this.bitBuffer >>= n;
      this.bitCount -= n;
   }

   public int readBits(int n) throws ProviderException {
      // Returns -1 and leaves the buffer untouched when peekBits cannot supply n bits.
      int value = this.peekBits(n);
      if(value != -1) {
         this.skipBits(n);
      }

      return value;
   }

   public int readBitsOrEnd(int n) {
      int value = this.peekBits(n);
      if(value != -1) {
         this.skipBits(n);
      }

      return value;
   }

   public int availableBits() {
      return this.bitCount;
   }

   public int remainingBytes() {
      // Counts the unread window bytes plus the whole bytes in the accumulator: 4 window bytes and
      // 11 pending bits give 4 + 1 = 5.
      return this.windowEnd - this.windowStart + (this.bitCount >> 3);
   }

   public void alignToByte() {
      // Drops the bitCount mod 8 pending bits, so 13 pending bits become 8; the 0xfff8 mask then
      // clears the low three bits of the count.
      this.bitBuffer >>= (this.bitCount & 7);
      this.bitCount &= 0xffff - 7;
   }

   public boolean isAtEnd() {
      // Only the window is checked, so bits can still be waiting in the accumulator when this
      // returns true.
      return this.windowStart == this.windowEnd;
   }

   public int readBytes(byte[] buf, int offset, int length) {
      int origOffset = offset;

      // Whole bytes are drained from the accumulator first, which assumes bitCount is a multiple
      // of 8, for example after alignToByte.
      while(this.bitCount > 0 && length > 0) {
         buf[offset++] = (byte)this.bitBuffer;
         this.bitBuffer >>= 8;
         this.bitCount -= 8;
         --length;
      }

      if(length == 0) {
         return offset - origOffset;
      } else {
         // The copy is clamped to the bytes the window holds, so the returned count can be smaller
         // than the length requested.
         int available = this.windowEnd - this.windowStart;
         if(length > available) {
            length = available;
         }

         System.arraycopy(this.window, this.windowStart, buf, offset, length);
         this.windowStart += length;
         // If an odd number of window bytes remains, one of them is moved into the accumulator.
         // The plain assignment is enough because the accumulator was drained above.
         if((this.windowStart - this.windowEnd & 1) != 0) {
            this.bitBuffer = this.window[this.windowStart++] & 255;
            this.bitCount = 8;
         }

         return offset + length - origOffset;
      }
   }

   public void setInput(byte[] buf, int off, int len) throws ProviderException {
      // Unread bytes are kept: 2 unread bytes plus 5 new ones become a 7-byte array, with the old
      // bytes first.
      if(this.windowStart < this.windowEnd) {
         byte[] combined = new byte[len + this.windowEnd - this.windowStart];
         System.arraycopy(this.window, this.windowStart, combined, 0, this.windowEnd - this.windowStart);
         System.arraycopy(buf, off, combined, this.windowEnd - this.windowStart, len);
         buf = combined;
         off = 0;
         len = combined.length;
      }

      int end = off + len;
      // The range check runs against the final array, which may be the combined one.
      if(off < 0 || end > buf.length || off > end) {
         throw new ProviderException(199, "Argument out of range");
      } else {
         // With an odd length, the first byte goes above any bits already pending, which leaves an
         // even count of bytes in the window.
         if((len & 1) != 0) {
            this.bitBuffer |= (buf[off++] & 255) << this.bitCount;
            this.bitCount += 8;
         }

         this.window = buf;
         this.windowStart = off;
         this.windowEnd = end;
      }
   }
}
