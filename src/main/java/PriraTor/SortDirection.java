/*
 * The order of a sort key: Asc for ascending, Desc for descending.
 */
package PriraTor;

public enum SortDirection {
	Asc, Desc
}
