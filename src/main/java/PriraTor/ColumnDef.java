package PriraTor;

/**
 * Describes one result column by name, size and type code, with an optional converter.
 */
public class ColumnDef {

	public String name;
	public int size;
	public int typeCode;
        public ColumnConverter converter;

	/**
	 * Builds a column with no converter.
	 */
	public ColumnDef(String Name, int Size, int TypeCode) {
            this(Name, Size, TypeCode, null);
	}
        
	public ColumnDef(String Name, int Size, int TypeCode, ColumnConverter Converter) {
		name = Name;
		size = Size;
		typeCode = TypeCode;
                converter = Converter;
	}

	/** Returns the type name for the type code.
	*/
	public String getDisplayType() {
		return DataTypes.getTypeName(typeCode);
	}
	
	/** Returns the type name for the type code; may throw a ConnectorException.
	*/
	public String getDisplayTypeChecked() throws ConnectorException {
		return DataTypes.getTypeNameChecked(typeCode);
	}

}
