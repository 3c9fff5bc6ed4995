package PriraTor;

import java.sql.SQLException;

/**
 * Base of the JDBC driver class; the driver implements java.sql.Driver itself.
 */
public abstract class DriverBase {
	/**
	 * Declares SQLException so that subclass constructors may throw it.
	 */
	protected DriverBase() throws SQLException {
	}
}
