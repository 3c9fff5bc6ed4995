package PriraTor;

/**
 * The names of the engine's Settings.
 */
public enum ConfigKey {
	/** How CapabilityChecker grades a WHERE: Partial (any WHERE is partial), Full or NoFormula. */
	SQLCapabilityCriteria
}
