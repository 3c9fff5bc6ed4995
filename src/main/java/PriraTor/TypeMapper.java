package PriraTor;

import java.sql.Types;

/**
 * The JDBC type of a column from the type GetTables reports for it (SystemDataType).
 */
public class TypeMapper {
	private TypeMapper() {
	}

	public static int toSqlType(String systemDataType) {
		switch (StringUtils.defaultIfNull(systemDataType, "").toLowerCase()) {
		case "long":
			return Types.BIGINT;
		case "integer":
			return Types.INTEGER;
		case "short":
			return Types.SMALLINT;
		case "byte":
			return Types.TINYINT;
		case "double":
		case "scaled_float":
			return Types.DOUBLE;
		case "float":
		case "half_float":
			return Types.REAL;
		case "boolean":
			return Types.BOOLEAN;
		case "datetime":
			return Types.TIMESTAMP;
		case "binary":
			return Types.VARBINARY;
		default:
			return Types.VARCHAR;
		}
	}
}
