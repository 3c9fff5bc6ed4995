package PriraTor;

import java.util.List;

/**
 * Works out the precision (size) of a function's result from its arguments.
 */
public abstract class ColumnSizeResolver {
	protected final SizeParser parser;

	/**
	 * The parser is kept for subclasses; this base never calls it.
	 */
	protected ColumnSizeResolver(SizeParser parser) {
		this.parser = parser;
	}

	/** The precision of the result, or -1 when the arguments do not tell it. */
	public abstract int getPrecision(List<ArgumentNode> arguments) throws Exception;
}
