package PriraTor;

/**
 * A value as AbstractDataValue types it from its Java object.
 */
public class SimpleDataValue extends AbstractDataValue {
	public SimpleDataValue(Object value) {
		super(value);
	}
}
