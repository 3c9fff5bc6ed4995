package PriraTor;

/**
 * How ValueSink writes a value: as a JSON string, number, boolean, or as JSON text taken as it is.
 */
public class JsonNode {
	/**
	 * These are the same codes as JsonQueryNode's STRING, NUMBER, BOOLEAN and RAW.
	 */
	public static final int STRING = 0;
	public static final int NUMBER = 1;
	public static final int BOOLEAN = 2;
	public static final int RAW = 3;

	private JsonNode() {
	}
}
