package PriraTor;

/**
 * XTEA on an 8-byte block with a 16-byte key, 32 cycles, the words read big-endian.
 */
final class RoundCipher {
	private static final int DELTA = 0x9E3779B9;

	private RoundCipher() {
	}

	/** Reads the 16-byte key into the four round-key words. */
	static void expandKey(byte[] key, int[] roundKeys) {
		// Only 16-byte keys are taken; any other length throws before roundKeys is touched.
		if (key.length != 16) {
			throw new ProviderException(194, "Illegal XTEA key size: " + key.length + " bytes.");
		}
		for (int i = 0; i < 4; i++) {
			roundKeys[i] = getInt(key, i * 4);
		}
	}

	static void encryptBlock(byte[] block, int[] k) {
		int v0 = getInt(block, 0);
		int v1 = getInt(block, 4);
		int sum = 0;
		for (int i = 0; i < 32; i++) {
			// Each half picks its key word from sum: the low two bits before the step, bits 11 and
			// 12 after it.
			v0 += ((v1 << 4 ^ v1 >>> 5) + v1) ^ (sum + k[sum & 3]);
			sum += DELTA;
			v1 += ((v0 << 4 ^ v0 >>> 5) + v0) ^ (sum + k[sum >>> 11 & 3]);
		}
		putInt(v0, block, 0);
		putInt(v1, block, 4);
	}

	/** Decrypts the block in place: the cycles of encryptBlock undone in reverse. */
	static void decryptBlock(byte[] block, int[] k) {
		int v0 = getInt(block, 0);
		int v1 = getInt(block, 4);
		// Starts where 32 encryption cycles leave sum; int overflow wraps the same way in both.
		int sum = DELTA * 32;
		for (int i = 0; i < 32; i++) {
			// The halves are undone in reverse order, v1 first.
			v1 -= ((v0 << 4 ^ v0 >>> 5) + v0) ^ (sum + k[sum >>> 11 & 3]);
			sum -= DELTA;
			v0 -= ((v1 << 4 ^ v1 >>> 5) + v1) ^ (sum + k[sum & 3]);
		}
		putInt(v0, block, 0);
		putInt(v1, block, 4);
	}

	static int getInt(byte[] b, int off) {
		// Big-endian: the byte at off is the high byte.
		return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
	}

	static void putInt(int v, byte[] b, int off) {
		// Writes from the last byte back, 8 bits at a time, the mirror of getInt.
		for (int i = 3; i >= 0; i--, v >>>= 8) {
			b[off + i] = (byte) v;
		}
	}
}
