package PriraTor;

/**
 * A local variable of a compiled script's code, written by its name.
 */
class TempVariable {
	/**
	 * Null until assigned; the generated code refers to the variable by this text.
	 */
	String name;
}
