package PriraTor;

/**
 * Resolves a provider's operations by class name, in the provider's own package.
 */
public class ProviderBase implements ClassResolver {
	@Override
	public Class loadClass(String name) throws ConnectorException {
		try {
			// Uses the package of the runtime class, so a subclass resolves names in its own
			// package: "Foo" in package PriraTor loads PriraTor.Foo.
			return Class.forName(getClass().getPackage().getName() + "." + name);
		} catch (ClassNotFoundException e) {
			// Only a missing class becomes a ConnectorException; other loading errors pass
			// through.
			throw new ConnectorException("ClassResolver", "Unknown operation '" + name + "'.");
		}
	}
}
