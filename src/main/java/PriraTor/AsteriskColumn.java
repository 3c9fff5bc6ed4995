package PriraTor;

/**
 * The '*' of SELECT * or COUNT(*).
 */
public class AsteriskColumn extends ColumnIdentifier {

	public AsteriskColumn() {
		super("*", null);
	}
}
