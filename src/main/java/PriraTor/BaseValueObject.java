package PriraTor;

/**
 * Base of the value objects, which can be cloned.
 */
public class BaseValueObject implements Cloneable {
}
