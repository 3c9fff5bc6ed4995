package PriraTor;

/** 
 Helper class that represents information about a parameter.
 
*/
class ParameterInfo {

	/**
	 * Values for the mode field; 0 is the default.
	 */
	public final static int MODE_INPUT = 0;
	public final static int MODE_OUTPUT = 1;
	public final static int MODE_INPUT_OUTPUT = 2;

	public int mode = 0;
	public String name = null;
	public String typeName = null;
}
