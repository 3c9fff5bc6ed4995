package PriraTor;

/**
 * A processor of a ProcessorPipe; while the pipe logs, it keeps here the input the processor was
 * given.
 */
class XmlProcessor {
	/**
	 * Empty, not null, when no input was logged.
	 */
	private String inputLog = "";

	String getInputLog() {
		return inputLog;
	}

	void setInputLog(String inputLog) {
		this.inputLog = inputLog;
	}
}
