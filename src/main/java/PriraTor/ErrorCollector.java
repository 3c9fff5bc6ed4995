package PriraTor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the errors that a result source reports: each line of its text is one error.
 */
public class ErrorCollector {
	private final BufferedReader reader;
	private final List<ResponseError> errors = new ArrayList<ResponseError>();

	public ErrorCollector(Reader reader, ResultStream source) {
		this.reader = new BufferedReader(reader);
	}

	public void collect() throws IOException {
		// Blank lines are skipped and each error is trimmed, so "  x \n\n" gives one error, "x".
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (!line.trim().isEmpty()) {
				errors.add(new ResponseError(line.trim()));
			}
		}
	}

	/**
	 * This is the list itself, which collect keeps adding to.
	 */
	public List<ResponseError> getErrors() {
		return errors;
	}
}
