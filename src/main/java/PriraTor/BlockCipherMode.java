package PriraTor;

import java.util.Arrays;

/**
 * Runs a block cipher over a stream in a chaining mode, with the padding and the buffering of
 * partial blocks. A subclass expands its key and transforms {@link #block} in place in
 * {@link #applyCipher}.
 */
abstract class BlockCipherMode implements CipherTransform {
	static final int ECB = 1;
	static final int CBC = 2;
	static final int CFB = 5;
	static final int OFB = 6;
	/** Added to a mode for its decrypting form: ECB 1 to 3, CBC 2 to 4, CFB 5 to 7, OFB 6 to 8. */
	static final int DECRYPT = 2;
	static final int NO_PADDING = 1;
	static final int PKCS7 = 2;

	protected int mode;
	protected int padding;
	/** Set by a subclass once it can run in the encrypting or the decrypting forms of the modes. */
	protected boolean canEncrypt;
	protected boolean canDecrypt;
	protected byte[] block;
	private final byte[] register;
	private final int unit;
	private final int chaining;
	private final boolean decrypting;
	private byte[] pending = new byte[0];

	/**
	 * @param iv           the initial chaining value; none for ECB.
	 * @param blockSize    the cipher's block size in bytes.
	 * @param feedbackSize the bytes fed back per step in CFB and OFB.
	 */
	BlockCipherMode(byte[] iv, int blockSize, int feedbackSize, int mode, int padding) {
		this.block = new byte[blockSize];
		this.register = iv == null ? new byte[blockSize] : Arrays.copyOf(iv, blockSize);
		this.mode = mode;
		this.padding = padding;
		// Only the sums 3, 4, 7 and 8 count as decrypting; any other value runs the encrypting
		// form of its mode.
		this.decrypting = mode == ECB + DECRYPT || mode == CBC + DECRYPT || mode == CFB + DECRYPT || mode == OFB + DECRYPT;
		this.chaining = decrypting ? mode - DECRYPT : mode;
		// CFB and OFB step in feedbackSize bytes and ECB and CBC in whole cipher blocks;
		// blockSize() reports this unit.
		this.unit = chaining == CFB || chaining == OFB ? feedbackSize : blockSize;
	}

	/** Transforms {@link #block} in place. */
	protected abstract void applyCipher() throws Exception;

	@Override
	public int blockSize() {
		return unit;
	}

	@Override
	public int processBlocks(byte[] in, int inOff, int len, byte[] out, int outOff) throws CryptoException {
		byte[] data = join(in, inOff, len);
		// Only whole units are transformed here: with unit 8 and 21 bytes in, n is 16 and 5 bytes
		// wait.
		int n = data.length / unit * unit;
		// A padded decryption keeps its last block back, as only doFinal may strip the padding.
		if (decrypting && padded() && n == data.length && n > 0) {
			n -= unit;
		}
		for (int i = 0; i < n; i += unit) {
			transform(data, i, out, outOff + i, unit);
		}
		// The bytes that make no whole unit, or the held-back block, are put in front of the next
		// input.
		pending = Arrays.copyOfRange(data, n, data.length);
		return n;
	}

	@Override
	public byte[] doFinal(byte[] in, int off, int len) throws CryptoException {
		byte[] data = join(in, off, len);
		// The stream ends here, so nothing is carried into a later call.
		pending = new byte[0];
		if (padded() && !decrypting) {
			// The pad is always 1 to unit bytes, each holding the count: 16 bytes with unit 8 get
			// 8 bytes of value 8, for 24 in all.
			int pad = unit - data.length % unit;
			data = Arrays.copyOf(data, data.length + pad);
			Arrays.fill(data, data.length - pad, data.length, (byte) pad);
		}
		// ECB and CBC need whole blocks, but the last part in CFB and OFB may be shorter than a
		// unit.
		if ((chaining == ECB || chaining == CBC) && data.length % unit != 0) {
			throw new CryptoException("The data is not a whole number of blocks.");
		}
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i += unit) {
			transform(data, i, out, i, Math.min(unit, data.length - i));
		}
		if (padded() && decrypting) {
			// The last byte gives the count, and each of the last count bytes must hold it; empty
			// output, zero or more than a unit is rejected.
			int pad = out.length == 0 ? 0 : out[out.length - 1] & 0xFF;
			for (int i = 1; i <= pad && pad <= unit; i++) {
				if (out[out.length - i] != pad) {
					pad = 0;
				}
			}
			if (pad == 0 || pad > unit) {
				throw new CryptoException("Bad padding.");
			}
			out = Arrays.copyOf(out, out.length - pad);
		}
		return out;
	}

	private boolean padded() {
		return padding == PKCS7 && (chaining == ECB || chaining == CBC);
	}

	private byte[] join(byte[] in, int off, int len) {
		byte[] data = Arrays.copyOf(pending, pending.length + len);
		System.arraycopy(in, off, data, pending.length, len);
		return data;
	}

	/** Transforms count bytes, one unit or the last part of one. */
	private void transform(byte[] in, int inOff, byte[] out, int outOff, int count) throws CryptoException {
		// The direction is checked for every unit, so a subclass that has not set the flag fails
		// before applyCipher runs.
		if (decrypting ? !canDecrypt : !canEncrypt) {
			throw new CryptoException("The cipher cannot " + (decrypting ? "decrypt." : "encrypt."));
		}
		try {
			if (chaining == ECB || chaining == CBC) {
				// The input is copied because block is overwritten, and CBC decryption chains on
				// the ciphertext it held.
				byte[] input = Arrays.copyOfRange(in, inOff, inOff + count);
				System.arraycopy(input, 0, block, 0, count);
				if (chaining == CBC && !decrypting) {
					xor(block, register, count);
				}
				applyCipher();
				if (chaining == CBC) {
					if (decrypting) {
						xor(block, register, count);
					}
					// The register takes the ciphertext: the output when encrypting, the input
					// when decrypting.
					System.arraycopy(decrypting ? input : block, 0, register, 0, count);
				}
				System.arraycopy(block, 0, out, outOff, count);
			} else {
				// CFB and OFB encipher the register and never the data, so their keystream comes
				// from the cipher in the same direction both ways.
				System.arraycopy(register, 0, block, 0, block.length);
				applyCipher();
				byte[] feedback = chaining == OFB ? Arrays.copyOf(block, count)
						: Arrays.copyOfRange(in, inOff, inOff + count);
				for (int i = 0; i < count; i++) {
					out[outOff + i] = (byte) (in[inOff + i] ^ block[i]);
				}
				// CFB feeds back ciphertext, which is the output when encrypting; OFB feeds back
				// the cipher's output.
				if (chaining == CFB && !decrypting) {
					feedback = Arrays.copyOfRange(out, outOff, outOff + count);
				}
				// The register moves left by count and the feedback fills its end: with 8 bytes
				// and count 1, bytes 1 to 7 go to 0 to 6.
				System.arraycopy(register, count, register, 0, register.length - count);
				System.arraycopy(feedback, 0, register, register.length - count, count);
			}
		} catch (CryptoException e) {
			// This is rethrown as it is, so it is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new CryptoException(ProviderException.describe(e));
		}
	}

	private static void xor(byte[] target, byte[] with, int count) {
		for (int i = 0; i < count; i++) {
			target[i] ^= with[i];
		}
	}
}
