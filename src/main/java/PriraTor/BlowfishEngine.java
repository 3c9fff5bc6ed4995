package PriraTor;

import java.math.BigInteger;

/**
 * Blowfish on an 8-byte block: the 18-entry P-array and four 256-entry S-boxes, filled from the
 * hexadecimal digits of pi and mixed with a key of 1 to 56 bytes.
 */
final class BlowfishEngine {
	/** The first 1042 words of pi's fraction: the P-array's 18, then the four S-boxes in turn. */
	private static final int[] PI_WORDS = piWords(18 + 4 * 256);

	private BlowfishEngine() {
	}

	static void expand(byte[] key, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
		if (key.length == 0 || key.length > 56) {
			throw new ProviderException(194, "Illegal Blowfish key size: " + key.length + " bytes.");
		}
		int[][] tables = { p, s1, s2, s3, s4 };
		// PI_WORDS holds the tables back to back in the order p, s1, s2, s3, s4, and from moves on
		// by each table's length.
		for (int t = 0, from = 0; t < tables.length; from += tables[t++].length) {
			System.arraycopy(PI_WORDS, from, tables[t], 0, tables[t].length);
		}
		for (int i = 0, k = 0; i < 18; i++) {
			int word = 0;
			for (int j = 0; j < 4; j++) {
				// Key bytes cycle across words: with 5 bytes, p[1] takes bytes 4, 0, 1 and 2.
				word = word << 8 | (key[k++ % key.length] & 0xFF);
			}
			p[i] ^= word;
		}
		// Each pair of entries in turn is replaced by the encryption of the block so far.
		byte[] block = new byte[8];
		// p is refilled first, so the S-boxes are filled under the new P-array; this takes 521
		// encryptions in all.
		for (int[] table : tables) {
			for (int i = 0; i < table.length; i += 2) {
				crypt(block, p, s1, s2, s3, s4);
				table[i] = RoundCipher.getInt(block, 0);
				table[i + 1] = RoundCipher.getInt(block, 4);
			}
		}
	}

	/** Encrypts the block in place. */
	static void crypt(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
		int l = RoundCipher.getInt(block, 0);
		int r = RoundCipher.getInt(block, 4);
		for (int i = 0; i < 16; i++) {
			l ^= p[i];
			// The unsigned shift needs no mask for the top byte, and the additions wrap mod 2^32.
			r ^= ((s1[l >>> 24] + s2[l >>> 16 & 0xFF]) ^ s3[l >>> 8 & 0xFF]) + s4[l & 0xFF];
			int t = l;
			l = r;
			r = t;
		}
		// The last swap is undone.
		RoundCipher.putInt(r ^ p[17], block, 0);
		RoundCipher.putInt(l ^ p[16], block, 4);
	}

	/** Decrypts the block in place: crypt with the P-array in reverse order. */
	static void decrypt(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
		// This works on a copy, so the caller's P-array keeps its order.
		int[] reversed = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			reversed[i] = p[p.length - 1 - i];
		}
		crypt(block, reversed, s1, s2, s3, s4);
	}

	/** Pi by Machin's formula, 16 atan(1/5) - 4 atan(1/239), in fixed point with 64 guard bits. */
	private static int[] piWords(int n) {
		// The 64 guard bits absorb the truncation of each series term before they are shifted
		// away.
		int bits = n * 32 + 64;
		BigInteger pi = atan(5, bits).shiftLeft(4).subtract(atan(239, bits).shiftLeft(2));
		// Taking away 3 leaves the fraction, and the shift drops the guard bits.
		BigInteger fraction = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(64);
		int[] words = new int[n];
		for (int i = 0; i < n; i++) {
			// intValue keeps the low 32 bits, so word 0 is the top 32 bits of the fraction.
			words[i] = fraction.shiftRight((n - 1 - i) * 32).intValue();
		}
		return words;
	}

	private static BigInteger atan(int x, int bits) {
		BigInteger square = BigInteger.valueOf((long) x * x);
		// The term starts at 2^bits / x and is divided by x^2 each step, until truncation makes it
		// zero.
		BigInteger term = BigInteger.ONE.shiftLeft(bits).divide(BigInteger.valueOf(x));
		BigInteger sum = term;
		for (int k = 1; term.signum() != 0; k++) {
			term = term.divide(square);
			BigInteger part = term.divide(BigInteger.valueOf(2L * k + 1));
			sum = k % 2 == 1 ? sum.subtract(part) : sum.add(part);
		}
		return sum;
	}
}
