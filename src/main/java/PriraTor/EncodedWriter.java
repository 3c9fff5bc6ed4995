package PriraTor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes lines of text to a page's output in UTF-8. The first failure to write is kept as the
 * writer's error, and the lines after it are dropped.
 */
class EncodedWriter {
	private final PageContext page;
	private String errorCode;
	private String errorMessage;

	EncodedWriter(PageContext page) {
		this.page = page;
	}

	void writeLine(String line) {
		// Lines always end in CRLF, whatever the platform's separator.
		append(line + "\r\n");
	}

	/** Writes the text as it is. */
	void append(String text) {
		// After the first failure nothing more is written, so the kept error stays the first one.
		if (errorCode != null) {
			return;
		}
		try {
			page.output.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			errorCode = "rsb:output";
			errorMessage = "Could not write to the page: " + ProviderException.describe(e);
		}
	}

	/** The code of the writer's error, or null when every line was written. */
	String getErrorCode() {
		return errorCode;
	}

	String getErrorMessage() {
		return errorMessage;
	}
}
