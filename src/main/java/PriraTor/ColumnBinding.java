package PriraTor;

/**
 * What a column of a statement is bound to in its source; a column holds it for the code that binds it.
 */
public class ColumnBinding {
}
