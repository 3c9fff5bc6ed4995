package PriraTor;

/**
 * Base of the components that an owner object hosts.
 */
class ControlBase {
	protected final Object owner;

	ControlBase(Object owner) {
		this.owner = owner;
	}
}
