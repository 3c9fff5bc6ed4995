package PriraTor;

/**
 * Encrypts or decrypts a stream of data: whole units through processBlocks, the rest, with the
 * padding, through doFinal.
 */
public interface CipherTransform {

	/** The unit that processBlocks works in, in bytes. */
	int blockSize();

	/** Transforms the input and returns how many bytes were written to out; a partial unit waits for the next call. */
	int processBlocks(byte[] in, int inOff, int len, byte[] out, int outOff) throws CryptoException;

	/** Transforms what is left and the input, and ends the stream. */
	byte[] doFinal(byte[] in, int off, int len) throws CryptoException;
}
