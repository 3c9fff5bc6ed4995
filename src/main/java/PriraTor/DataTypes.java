package PriraTor;

import java.sql.JDBCType;

/**
 * Names of java.sql.Types codes.
 */
class DataTypes {
	private DataTypes() {
	}

	/** The name of a type code, or null for a code java.sql.Types does not define. */
	public static String getTypeName(int typeCode) {
		try {
			return JDBCType.valueOf(typeCode).getName();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String getTypeNameChecked(int typeCode) throws ConnectorException {
		String name = getTypeName(typeCode);
		if (name == null) {
			// The unknown code appears in the message, e.g. "Unknown data type 9999."
			throw new ConnectorException("DataTypes", "Unknown data type " + typeCode + ".");
		}
		return name;
	}
}
