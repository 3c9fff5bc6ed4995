package PriraTor;

/**
 * Collects the literals and matches of one deflate block and writes the block with the fixed
 * Huffman codes (RFC 1951, 3.2.6).
 */
class BlockWriter {
	private static final int CAPACITY = 16384;
	private static final int[] LENGTH_BASE = new int[29];
	private static final int[] DISTANCE_BASE = new int[30];

	static {
		LENGTH_BASE[0] = 3;
		for (int i = 1; i < 28; i++)
			LENGTH_BASE[i] = LENGTH_BASE[i - 1] + (1 << lengthExtra(i - 1));
		// Code 28 stands for 258 alone, where the loop's step would give 259.
		LENGTH_BASE[28] = 258;
		DISTANCE_BASE[0] = 1;
		for (int i = 1; i < 30; i++)
			DISTANCE_BASE[i] = DISTANCE_BASE[i - 1] + (1 << distanceExtra(i - 1));
	}

	// A literal, or a match as length << 16 | distance.
	private final int[] symbols = new int[CAPACITY];
	private int count;

	/** Returns true when the block is full. */
	boolean writeLiteral(int value) {
		// Once this returns true the caller must flush and reset, since the next write would run
		// past symbols.
		symbols[count++] = value;
		return count == CAPACITY;
	}

	/** Returns true when the block is full. */
	boolean writeMatch(int length, int distance) {
		// A match is at least 3 << 16, so it never falls below 256 and reads as a literal;
		// distances fit in 16 bits.
		symbols[count++] = length << 16 | distance;
		return count == CAPACITY;
	}

	void reset() {
		count = 0;
	}

	void flushBlock(OutputBits out, boolean last) {
		// The header is BFINAL, then BTYPE 1, which selects the fixed codes.
		out.writeBits(last ? 1 : 0, 1);
		out.writeBits(1, 2);
		for (int i = 0; i < count; i++) {
			int symbol = symbols[i];
			if (symbol < 256) {
				writeCode(out, symbol);
				continue;
			}
			int length = symbol >>> 16;
			int distance = symbol & 0xffff;
			// Take the largest base not above the length: 20 gives code 12 (base 19), symbol 269
			// and extra value 1 in 2 bits.
			int l = 28;
			while (LENGTH_BASE[l] > length)
				l--;
			writeCode(out, 257 + l);
			out.writeBits(length - LENGTH_BASE[l], lengthExtra(l));
			int d = 29;
			while (DISTANCE_BASE[d] > distance)
				d--;
			// Distance codes have five bits, most significant first.
			for (int bit = 4; bit >= 0; bit--)
				out.writeBits(d >> bit & 1, 1);
			out.writeBits(distance - DISTANCE_BASE[d], distanceExtra(d));
		}
		// Symbol 256 ends the block.
		writeCode(out, 256);
	}

	private static void writeCode(OutputBits out, int symbol) {
		for (byte bit : CodeTable.codeAt(symbol))
			out.writeBits(bit, 1);
	}

	private static int lengthExtra(int code) {
		// Codes 8 to 27 have code / 4 - 1 extra bits, so code 12 has 2.
		return code < 8 || code == 28 ? 0 : code / 4 - 1;
	}

	private static int distanceExtra(int code) {
		// Code 4 has 1 extra bit and code 29 has 13.
		return code < 4 ? 0 : code / 2 - 1;
	}
}
