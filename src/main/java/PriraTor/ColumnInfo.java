package PriraTor;

import java.util.Hashtable;

/**
 * One column of a table: its name, its data type (the schema's type name, e.g. "string",
 * "datetime", "long") and its other attributes, such as "other:sourcefield" or "IsKey".
 */
public class ColumnInfo {
	public String name;
	public String dataType;
	/** As a schema file describes the column (SchemaFileGenerator, SchemaRowHandler). */
	public String xPath, valueFormat, sourceField, description, isKey, alias, columnSize, value, isReadOnly, isNullable;
	public boolean readOnly, analyzed;
	private final Hashtable<String, String> attributes = new Hashtable<String, String>();

	public ColumnInfo() {
	}

	/** A column of a java.sql.Types type and a size. */
	public ColumnInfo(String name, int sqlType, int size) {
		this.name = name;
		// JDBCType.valueOf throws IllegalArgumentException for a code java.sql.Types does not
		// define; Types.VARCHAR gives "varchar".
		this.dataType = java.sql.JDBCType.valueOf(sqlType).getName().toLowerCase();
		setAttribute("ColumnSize", String.valueOf(size));
	}

	/** The attribute's value, or null; names are matched case-insensitively. */
	public String getAttribute(String attribute) {
		// Keys are stored lower-cased, so any spelling finds the attribute; attribute must not be
		// null.
		return attributes.get(attribute.toLowerCase());
	}

	public void setAttribute(String attribute, String value) {
		// A null value removes the attribute, so getAttribute then returns null.
		if (value == null)
			attributes.remove(attribute.toLowerCase());
		else
			attributes.put(attribute.toLowerCase(), value);
	}
}
