package PriraTor;

/** A select item of a constant value; the parser reads a constant as a ComputedColumn. */
public interface ConstantColumn {
}
