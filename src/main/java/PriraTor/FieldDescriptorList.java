/*
 * Keyed list of field descriptors that exposes each descriptor property two ways: by position
 * through getAt, and by key through getByKey, both inherited from KeyedList. Each entry's key is
 * its schema value, as returned by keyOf. compare orders entries by type name, then description,
 * then schema.
 */
package PriraTor;

public class FieldDescriptorList extends KeyedList<FieldDescriptor> {
    public FieldDescriptorList(FieldDescriptor[] cols) {
        super(cols);
    }

    /**
     * Starts with no descriptors.
     */
    public FieldDescriptorList() {
        super(new FieldDescriptor[0]);
    }

    public FieldDescriptor getDescriptor(int ordinal) throws ConnectorException {
        return getAt(ordinal);
    }

    /**
     * The lookup key is whatever keyOf yields, the descriptor's schema, so col is matched against
     * schema values.
     */
    public FieldDescriptor getDescriptorByName(String col) throws ConnectorException {
        return getByKey(col);
    }

    public String getTypeName(int ordinal) throws ConnectorException {
        return getAt(ordinal).getTypeName();
    }

    public String getTypeNameByName(String col) throws ConnectorException {
        return getByKey(col).getTypeName();
    }

    public String getDescription(int ordinal) throws ConnectorException {
        return getAt(ordinal).getDescription();
    }

    public String getDescriptionByName(String col) throws ConnectorException {
        return getByKey(col).getDescription();
    }

    public String getSchema(int ordinal) throws ConnectorException {
        return getAt(ordinal).getSchema();
    }

    public String getSchemaByName(String col) throws ConnectorException {
        return getByKey(col).getSchema();
    }

    public String getCatalog(int ordinal) throws ConnectorException {
        return getAt(ordinal).getCatalog();
    }

    public String getCatalogByName(String col) throws ConnectorException {
        return getByKey(col).getCatalog();
    }

    public String getCollation(int ordinal) throws ConnectorException {
        return getAt(ordinal).getCollation();
    }

    public String getCollationByName(String col) throws ConnectorException {
        return getByKey(col).getCollation();
    }

    public boolean isNullable(int ordinal) throws ConnectorException {
        return getAt(ordinal).isNullable();
    }

    public boolean isNullableByName(String col) throws ConnectorException {
        return getByKey(col).isNullable();
    }

    @Override
    public String getOption(int ordinal, String option) throws ConnectorException {
        return getAt(ordinal).getOption(option);
    }

    @Override
    public String getOptionByName(String col, String option) throws ConnectorException {
        return getByKey(col).getOption(option);
    }

    @Override
    public String[] getOptionValues(int ordinal, String option) throws ConnectorException {
        return getAt(ordinal).getOptionValues(option);
    }

    /**
     * Unlike the positional overload, this takes no option name and calls the descriptor's
     * no-argument getOptionValues.
     */
    @Override
    public String[] getOptionValuesByName(String col) throws ConnectorException {
        return getByKey(col).getOptionValues();
    }

    @Override
    public int compare(FieldDescriptor A, FieldDescriptor B) {
        // If either side is null the pair counts as equal, so null entries keep no fixed place in
        // an ordering.
        if (A == null || B == null) {
            return 0;
        }

        // Type name decides first. Description and then schema only break ties, and the first
        // non-zero comparison is returned.
        int res = compareStrings(A.getTypeName(), B.getTypeName());

        if (res != 0) {
            return res;
        }

        res = compareStrings(A.getDescription(), B.getDescription());

        if (res != 0) {
            return res;
        }

        return compareStrings(A.getSchema(), B.getSchema());
    }

    @Override
    protected String keyOf(FieldDescriptor col) {
        // Each entry is keyed by its schema, so two descriptors with the same schema share one
        // key.
        return col.getSchema();
    }
}
