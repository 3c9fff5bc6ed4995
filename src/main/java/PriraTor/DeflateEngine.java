/*
 * Finds LZ77 matches in a 65535-byte sliding window and hands literals and matches to a
 * BlockWriter. The head and prev arrays form hash chains over three-byte prefixes. deflate() is
 * called repeatedly: it first drains pending output, then tops up the window from the inherited
 * input buffer, then runs the lazy-match loop while enough lookahead remains. In states 1 and 3,
 * it finishes the rest of the window and closes the block. window, pos, end, the input offsets,
 * pending and state are shared with DeflaterBase.
 */
package PriraTor;

class DeflateEngine extends DeflaterBase
{

  /**
   * Maximum chain lengths for levels 1 to 6, in that order.
   */
  private int chainLimits[];
  BlockWriter blockWriter;
  /**
   * 80 is the chain limit of level 4, which is used until setLevel is called.
   */
  int maxChain = 80;
  int niceLength;
  /**
   * 16384 entries match the 14-bit mask 0x3fff used by the hash.
   */
  public static int HASH_SIZE = 16384;
  /**
   * Holds the newest window position for each hash. -1, read as 65535 unsigned, marks an empty
   * slot.
   */
  short head[];
  /**
   * Indexed by window position, each entry points to the previous position with the same hash, or
   * -1 at the end of the chain.
   */
  short prev[];
  int matchLength;
  int matchStart;
  
  /**
   * Levels are clamped to 1..6: level 9 becomes 6, giving a chain of 1000, and level 0 becomes 1,
   * giving 6.
   */
  public void setLevel(int level)
  {
    if(level < 1)
      level = 1;
    if(level > 6)
      level = 6;
    maxChain = chainLimits[level - 1];
  }

  private int hashOf(int b0, int b1, int b2)
  {
    // Window bytes arrive sign-extended, but the 0x3fff mask keeps every hash within 0..16383.
    return (b0 << 6 ^ b1 << 3 ^ b2) & 0x3fff;
  }

  /**
   * Pushes position onto the front of its hash chain, linking it to the previous head.
   */
  private void insertString(int b0, int b1, int b2, int position)
  {
    int hash = (b0 << 6 ^ b1 << 3 ^ b2) & 0x3fff;
    int last = head[hash];
    head[hash] = (short)position;
    prev[position] = (short)last;
  }

  /**
   * Rebases both tables after the window contents have moved down by offset. Positions below
   * offset are dropped and the rest are reduced: with an offset of 1000, a head of 1500 becomes
   * 500 and a head of 800 becomes empty.
   */
  private void slideWindow(int offset)
  {
    for(int h = 0; h < HASH_SIZE; h++)
    {
      int entry = head[h] & 0xffff;
      if(entry == 65535)
        continue;
      if(entry < offset)
        head[h] = -1;
      else
        head[h] -= offset;
    }

    for(int idx = offset; idx < pos; idx++)
    {
      int link = prev[idx] & 0xffff;
      if(link != 65535 && link >= offset)
        prev[idx - offset] = (short)(link - offset);
      else
        prev[idx - offset] = -1;
    }

  }

  /**
   * Walks the chain from newest to oldest, keeping only candidates within 32768 bytes of the scan
   * point and stopping when the chain budget runs out. Comparing the byte at the current best
   * length first skips candidates that cannot beat it. The result is left in matchLength and
   * matchStart, so the caller must preset matchLength: zero gives a plain search, and a kept value
   * accepts only longer matches.
   */
  private void findLongestMatch(int hash, int ahead)
  {
    int chainLeft = maxChain;
    int candidate = head[hash] & 0xffff;
    int scan = pos + ahead;
    for(; candidate != 65535 && candidate >= scan - 32768 && chainLeft-- > 0; candidate = prev[candidate] & 0xffff)
    {
      if(window[candidate + matchLength] == window[scan + matchLength])
      {
        int len;
        for(len = 0; len < niceLength && window[candidate + len] == window[scan + len]; len++) {}
        if(len > matchLength)
        {
          matchLength = len;
          matchStart = candidate;
          if(len == niceLength)
            return;
        }
      }
      if(--chainLeft == 0)
      {
        // When the budget runs out, the chain is cut at this candidate so later searches stop
        // here.
        prev[candidate] = -1;
        return;
      }
    }

  }

  /**
   * Does lazy matching while at least 259 bytes of lookahead remain, enough for a 258-byte compare
   * plus the next-byte check. It returns true when the block writer is full. When the limit is
   * reached, it returns false in flush mode, or finishes the tail with deflateSlow and returns
   * true.
   */
  private boolean deflateFast(boolean flush)
  {
    // With end at 1000, the loop runs while pos is below 741.
    int limit = end - 257 - 2;
    niceLength = 258;
    while(pos < limit)
    {
      int hash = hashOf(window[pos], window[pos + 1], window[pos + 2]);
      matchLength = 0;
      if(head[hash] != -1)
        findLongestMatch(hash, 0);
      boolean full;
      if(matchLength > 2)
      {
        int firstLength = matchLength;
        // matchLength is not reset here, so the search at the next byte succeeds only with a
        // strictly longer match.
        int nextHash = hashOf(window[pos + 1], window[pos + 2], window[pos + 3]);
        if(head[nextHash] != -1)
        {
          findLongestMatch(nextHash, 1);
          // a longer match starts at the next byte, so the current byte goes out as a literal
          if(firstLength < matchLength)
          {
            insertString(window[pos], window[pos + 1], window[pos + 2], pos);
            if(blockWriter.writeLiteral(window[pos++] & 0xff))
              return true;
          }
        }
        insertString(window[pos], window[pos + 1], window[pos + 2], pos);
        full = blockWriter.writeMatch(matchLength, pos - matchStart);
        int matchEnd = pos + matchLength;
        pos++;
        if(full)
        {
          // On a full block, pos jumps past the match without hashing its remaining bytes.
          pos = matchEnd;
          return true;
        }
        // The bytes covered by the match are still inserted into the chains so later data can
        // refer to them.
        for(; pos < matchEnd; pos++)
        {
          int h = (window[pos] << 6 ^ window[pos + 1] << 3 ^ window[pos + 2]) & 0x3fff;
          short last = head[h];
          head[h] = (short)pos;
          prev[pos] = last;
        }

      } else
      {
        int h = (window[pos] << 6 ^ window[pos + 1] << 3 ^ window[pos + 2]) & 0x3fff;
        short last = head[h];
        head[h] = (short)pos;
        prev[pos] = last;
        full = blockWriter.writeLiteral(window[pos++] & 0xff);
      }
      if(full)
        return true;
    }
    if(flush)
    {
      return false;
    } else
    {
      deflateSlow();
      return true;
    }
  }

  /**
   * Encodes the tail of the window without lazy matching. niceLength is capped at the bytes left,
   * so 100 remaining bytes allow matches of at most 100 and compares never pass end. The last two
   * bytes are always literals because hashing needs three.
   */
  private void deflateSlow()
  {
    boolean first = true;
    while(pos < end - 2) 
    {
      int hash = hashOf(window[pos], window[pos + 1], window[pos + 2]);
      matchLength = 0;
      if(head[hash] != -1)
      {
        niceLength = end - pos < 258 ? end - pos : 258;
        findLongestMatch(hash, 0);
      }
      insertString(window[pos], window[pos + 1], window[pos + 2], pos);
      boolean full;
      if(matchLength >= 3)
      {
        full = blockWriter.writeMatch(matchLength, pos - matchStart);
        int matchEnd = pos + matchLength;
        pos++;
        while(pos < matchEnd)
        {
          if(pos < end - 2)
            insertString(window[pos], window[pos + 1], window[pos + 2], pos);
          pos++;
        }
      } else
      {
        full = blockWriter.writeLiteral(window[pos++] & 0xff);
      }
      if(full)
        return;
    } 
    while(pos < end) 
      if(blockWriter.writeLiteral(window[pos++] & 0xff))
        return;
  }

  /**
   * When appending input would overflow the window and pos is past 32768, the window slides so
   * exactly 32768 bytes of history remain before pos, the farthest distance a match may use. For
   * example, pos 40000 gives a shift of 7232.
   */
  private void fillWindow()
  {
    if(end + inputEnd - inputOffset >= 65535 && pos > 32768)
    {
      int shift = pos - 32768;
      System.arraycopy(window, shift, window, 0, end - shift);
      slideWindow(shift);
      pos -= shift;
      end -= shift;
    }
    // Input is capped at the window's end, so no stored position reaches 65535, the empty marker.
    int count = Math.min(65535 - end, inputEnd - inputOffset);
    System.arraycopy(input, inputOffset, window, end, count);
    end += count;
    inputOffset += count;
  }

  /**
   * Chain heads and links start empty. reset() is also called so that DeflaterBase and the block
   * writer begin in a clean state.
   */
  public DeflateEngine()
  {
    chainLimits = (new int[] {
      6, 20, 45, 80, 200, 1000
    });
    blockWriter = new BlockWriter();
    pending = new OutputBits();
    state = 0;
    totalIn = 0L;
    window = new byte[65535];
    pos = 0;
    end = 0;
    head = new short[HASH_SIZE];
    for(int i = 0; i < HASH_SIZE; i++)
      head[i] = -1;

    prev = new short[65535];
    for(int i = 0; i < 65535; i++)
      prev[i] = -1;

    reset();
  }

  @Override
  public void reset()
  {
    super.reset();
    blockWriter.reset();
    for(int i = 0; i < HASH_SIZE; i++)
      head[i] = -1;

    for(int i = 0; i < 65535; i++)
      prev[i] = -1;

  }

  /**
   * Returns the number of bytes copied into buffer. Pending output is drained before any new work,
   * and a block that fills during the fast pass is flushed as non-final. In state 1, all remaining
   * input is encoded, the final block is written and flushed, and the state becomes 2. In state 3,
   * the remaining input is encoded into a non-final block and the state returns to 0. A return of
   * 0 means more input is needed.
   */
  @Override
  public int deflate(byte buffer[], int off, int len)
    throws ProviderException
  {
    if(!pending.isEmpty())
      return copyOutput(buffer, off, len);
    if(inputOffset < inputEnd)
      fillWindow();
    if(pos + 257 <= end && deflateFast(true))
    {
      blockWriter.flushBlock(pending, false);
      blockWriter.reset();
      return copyOutput(buffer, off, len);
    }
    if(state == 1 || state == 3)
    {
      deflateFast(false);
      // Data left over after filling a block forces a non-final flush, and this state is handled
      // again on the next call.
      if(pos != end)
      {
        blockWriter.flushBlock(pending, false);
        blockWriter.reset();
        return copyOutput(buffer, off, len);
      }
      blockWriter.flushBlock(pending, state == 1);
      blockWriter.reset();
      if(state == 1)
        pending.flush();
      state = state != 1 ? 0 : 2;
      return copyOutput(buffer, off, len);
    }
    if(state == 2)
      return copyOutput(buffer, off, len);
    else
      return 0;
  }
}
