package PriraTor;

/**
 * A node of the script engine's documents; operations see one as a DataRow through RowAdapter.
 */
class Node {
}
