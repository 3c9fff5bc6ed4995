package PriraTor;

/**
 * The grade a SupportChecker gives a statement.
 */
public class SupportResult {
	public SupportLevel level;
}
