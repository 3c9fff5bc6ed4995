package PriraTor;

/**
 * Unchecked error with a numeric code, raised by the library components (streams, codecs, ciphers).
 */
public class ProviderException extends RuntimeException {
	private final int code;

	public ProviderException(int code, String message) {
		super(message);
		this.code = code;
	}

	public ProviderException(String message) {
		// Code 0 when none is given.
		this(0, message);
	}

	public ProviderException(Throwable cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** The message of an exception, or its class name when it has none. */
	public static String describe(Exception e) {
		// Never returns null: an exception without a message gives its class name.
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
