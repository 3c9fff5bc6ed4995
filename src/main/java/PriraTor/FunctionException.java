package PriraTor;

import java.text.MessageFormat;

/**
 * The error a function raises for a wrong argument count or value.
 */
public class FunctionException extends ConnectorException {

	public FunctionException(String source, String message) {
		super(source, message);
	}

	/** The message's {0}, {1}... are filled from args. */
	public static FunctionException create(String source, String message, Object[] args) {
		// With no args the message is kept as is, so its quotes and braces are not read as a
		// MessageFormat pattern.
		return new FunctionException(source, args.length == 0 ? message : MessageFormat.format(message, args));
	}
}
