package PriraTor;

import java.io.Reader;

/**
 * A source of results that reports its errors as text, one per line.
 */
public interface ResultStream {
	/**
	 * Each line read from it is one error.
	 */
	Reader getReader();
}
