package PriraTor;

/** How much of a statement the server can run: none of it, part of it (the driver runs the rest on the rows), or all. */
public enum SupportLevel {
	None, Partial, Complete
}
