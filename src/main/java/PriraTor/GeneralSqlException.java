package PriraTor;

import java.sql.SQLException;

/** 
 SQL exception with the general error SQL state HY000.
 
*/
public class GeneralSqlException extends SQLException {
	/**
	 * The SQL state is always HY000.
	 */
	public GeneralSqlException(String desc) {
		super(desc, "HY000");
	}
}
