package PriraTor;

/**
 * DES (FIPS 46-3) on 8-byte blocks, and Triple DES (EDE) when the key has 16 or 24 bytes. The
 * schedule holds 16 round keys of 48 bits, two ints each, per DES key.
 */
final class BlockCipher {
	private static final byte[] IP = {
		58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
		62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
		57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
		61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };
	/**
	 * The final permutation, built in the static block as the inverse of IP.
	 */
	private static final byte[] FP = new byte[64];
	private static final byte[] E = {
		32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
		16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1 };
	private static final byte[] P = {
		16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
		2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };
	private static final byte[] PC1 = {
		57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 27,
		19, 11, 3, 60, 52, 44, 36, 63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
		14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };
	private static final byte[] PC2 = {
		14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
		41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };
	private static final int[] SHIFTS = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };
	/** The eight S-boxes, four rows of 16 hexadecimal digits each. */
	private static final String[] S = {
		"E4D12FB83A6C59070F74E2D1A6CB953841E8D62BFC973A50FC8249175B3EA06D",
		"F18E6B34972DC05A3D47F28EC01A69B50E7BA4D158C6932FD8A13F42B67C05E9",
		"A09E63F51DC7B428D709346A285ECBF1D6498F30B12C5AE71AD069874FE3B52C",
		"7DE3069A1285BC4FD8B56F03472C1AE9A690CB7DF13E52843F06A1D8945BC72E",
		"2C417AB6853FD0E9EB2C47D150FA3986421BAD78F9C5630EB8C71E2D6F09A453",
		"C1AF92680D34E75BAF427C9561DE0B389EF528C3704A1DB6432C95FABE17608D",
		"4B2EF08D3C975A61D0B7491AE35C2F8614BDC37EAF6805926BD814A7950FE23C",
		"D2846FB1A93E50C71FD8A374C56B0E927B419CE206ADF35821E74A8DFC90356B" };

	static {
		for (int i = 0; i < 64; i++) {
			// IP takes output bit i+1 from input bit IP[i]; FP takes it back.
			FP[IP[i] - 1] = (byte) (i + 1);
		}
	}

	private BlockCipher() {
	}

	/** The round keys of a DES key (8 bytes) or of a two- or three-key Triple DES key (16 or 24 bytes). */
	static int[] expandKey(byte[] key) {
		if (key.length != 8 && key.length != 16 && key.length != 24) {
			throw new ProviderException(194, "Illegal DES key size: " + key.length + " bytes.");
		}
		// Both Triple DES key sizes use three schedules.
		int parts = key.length == 8 ? 1 : 3;
		// 32 ints per key: 16 rounds, each a 48-bit key held in two 24-bit ints.
		int[] schedule = new int[parts * 32];
		for (int part = 0; part < parts; part++) {
			// A 16-byte key uses its first half again as the third key.
			long cd = permute(toLong(key, part == 2 && key.length == 16 ? 0 : part * 8), 64, PC1);
			for (int round = 0; round < 16; round++) {
				// Each 28-bit half rotates left on its own: C in the high half, D in the low.
				cd = rotate(cd >>> 28, SHIFTS[round]) << 28 | rotate(cd & 0xFFFFFFF, SHIFTS[round]);
				long sub = permute(cd, 56, PC2);
				// The high 24 bits of the 48-bit round key, then the low 24.
				schedule[part * 32 + round * 2] = (int) (sub >>> 24);
				schedule[part * 32 + round * 2 + 1] = (int) (sub & 0xFFFFFF);
			}
		}
		return schedule;
	}

	/** Encrypts the block in place: DES, or encrypt-decrypt-encrypt for Triple DES. */
	static void encryptBlock(byte[] block, int[] schedule) {
		for (int part = 0; part < schedule.length / 32; part++) {
			// The middle key decrypts, giving encrypt, decrypt, encrypt.
			crypt(block, schedule, part * 32, part == 1);
		}
	}

	/** Decrypts the block in place: the steps of encryptBlock undone in reverse. */
	static void decryptBlock(byte[] block, int[] schedule) {
		// Keys run in reverse and the middle key encrypts, which undoes EDE.
		for (int part = schedule.length / 32 - 1; part >= 0; part--) {
			crypt(block, schedule, part * 32, part != 1);
		}
	}

	private static void crypt(byte[] block, int[] schedule, int offset, boolean decrypt) {
		long v = permute(toLong(block, 0), 64, IP);
		long l = v >>> 32;
		long r = v & 0xFFFFFFFFL;
		for (int round = 0; round < 16; round++) {
			// Decryption takes the round keys from 15 down to 0.
			int k = offset + 2 * (decrypt ? 15 - round : round);
			long t = r;
			r = l ^ f(r, (long) schedule[k] << 24 | schedule[k + 1]);
			l = t;
		}
		// The halves swap back before the final permutation, undoing the last round's swap.
		v = permute(r << 32 | l, 64, FP);
		// Writes v back big-endian, last byte first.
		for (int i = 7; i >= 0; i--, v >>>= 8) {
			block[i] = (byte) v;
		}
	}

	private static long f(long r, long subkey) {
		long x = permute(r, 32, E) ^ subkey;
		long out = 0;
		for (int i = 0; i < 8; i++) {
			// Eight 6-bit groups from the 48 expanded bits, highest first.
			int six = (int) (x >>> (42 - 6 * i)) & 0x3F;
			// The row comes from the outer bits, first and last; the column from the middle four.
			int row = (six >>> 4 & 2) | (six & 1);
			// Each box row is 16 hex digits, so the entry is at row * 16 + column.
			out = out << 4 | Character.digit(S[i].charAt(row * 16 + (six >>> 1 & 0xF)), 16);
		}
		return permute(out, 32, P);
	}

	/** Takes the bits of a value inWidth bits wide in the order the table gives, bit 1 the highest. */
	private static long permute(long in, int inWidth, byte[] table) {
		long out = 0;
		for (byte bit : table) {
			// Bit 1 of a 64-bit value is its top bit: in >>> 63.
			out = out << 1 | (in >>> (inWidth - bit) & 1);
		}
		return out;
	}

	private static long rotate(long half, int n) {
		// Example: 0x8000001 rotated by 1 gives 0x0000003.
		return (half << n | half >>> (28 - n)) & 0xFFFFFFF;
	}

	private static long toLong(byte[] b, int off) {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			// Big-endian: b[off] becomes the top byte. Fewer than 8 bytes from off throw
			// ArrayIndexOutOfBoundsException.
			v = v << 8 | (b[off + i] & 0xFF);
		}
		return v;
	}
}
