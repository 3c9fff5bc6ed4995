package PriraTor;

/**
 * What a structure collected by ElasticsearchJsonParser is: an object, an array, or an array that
 * holds objects.
 */
public enum PathState {
	/**
	 * NESTED is the state of an array whose elements are objects.
	 */
	OBJECT, ARRAY, NESTED
}
