package PriraTor;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of processors: each processor's output is the next one's input, and a subclass makes the
 * pipe's result of the last one's output. Processors report through onOutput and onComplete with
 * their index.
 */
abstract class ProcessorPipe {
	/**
	 * Kept in chain order: index i feeds index i + 1.
	 */
	protected final List<XmlProcessor> processors = new ArrayList<>();
	protected final TextBuffer result = new TextBuffer();
	private LogWriter logger;

	int getProcessorCount() {
		return processors.size();
	}

	/** The output of a processor before the last is the next one's input, which the log keeps. */
	public void onOutput(int index, String text) {
		if (logger != null) {
			// The index must be before the last processor. The next processor's input log grows
			// only while a logger is set.
			XmlProcessor next = processors.get(index + 1);
			next.setInputLog(next.getInputLog() + text);
		}
	}

	/** A processor before the last has finished; the pipe finishes with the last. */
	public void onComplete(int index) {
	}

	/** Writes the pipe's state to the log. */
	protected abstract void dumpLog();

	LogWriter getLogger() {
		return logger;
	}

	void setLogger(LogWriter logger) {
		this.logger = logger;
	}

	void log(String line) {
		// log and logDetail need a logger from setLogger.
		logger.logLine(1, getClass().getSimpleName(), line);
	}

	void logDetail(String line) {
		logger.logLine(3, getClass().getSimpleName(), line);
	}

	/** The pattern with {0} replaced by the argument. */
	String format(String pattern, Object arg) {
		// Every {0} is replaced: format("Step {0}", 2) gives "Step 2", and a null argument gives
		// "null".
		return pattern.replace("{0}", String.valueOf(arg));
	}
}
