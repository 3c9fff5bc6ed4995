package PriraTor;

/**
 * Converts the values of a result column (ColumnDef).
 */
interface ColumnConverter {
}
