/*
 * Feeds attribute rows to SchemaRowHandler and checks how it sorts them. Plain rows become
 * columns, and info rows of type summary set the title and description. Data rows add columns and
 * input rows add parameters.
 */
package PriraTor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SchemaRowHandlerTest {

    /**
     * Attributes come as name, value pairs; each call builds one node and passes it to onRow.
     */
    private static void row(SchemaRowHandler handler, String... attributes) throws ConnectorException {
        Node node = new Node();
        for (int i = 0; i < attributes.length; i += 2) {
            node.setAttribute(attributes[i], attributes[i + 1]);
        }
        handler.onRow(new RowAdapter(node));
    }

    @Test
    void sortsInfoRowsIntoColumnsSummaryAndInputs() throws ConnectorException {
        SchemaRowHandler handler = new SchemaRowHandler();
        row(handler, "columnname", "home city", "datatype", "string");
        row(handler, "columnname", "Home-City", "datatype", "long", "iskey", "true");
        row(handler, "info:type", "summary", "info:title", "People", "info:description", "All of them");
        row(handler, "info:type", "data", "info:name", "born.at", "info:datatype", "datetime", "info:alias", "b", "info:isnullable", "true");
        row(handler, "info:type", "input", "info:name", "rows@next");
        row(handler, "info:type", "output", "info:description", "nameless");
        // The cleaned names key the columns without regard to case: the second row replaced the first.
        assertEquals(2, handler.columns.size());
        ColumnInfo city = (ColumnInfo) handler.columns.get("home_city");
        // Name cleaning turns spaces and hyphens into underscores and keeps the last row's case.
        assertEquals("Home_City", city.name);
        assertEquals("long", city.dataType);
        assertEquals("true", city.isKey);
        ColumnInfo born = (ColumnInfo) handler.columns.get("born_at");
        assertEquals("datetime", born.dataType);
        assertEquals("b", born.alias);
        assertEquals("true", born.isNullable);
        // A data row leaves unset fields null, while an input row defaults its description to
        // empty and required to false.
        assertNull(born.columnSize);
        assertEquals("People", handler.title);
        assertEquals("All of them", handler.description);
        // The output row adds no input.
        assertEquals(1, handler.inputs.size());
        InputParameter input = (InputParameter) handler.inputs.get(0);
        assertEquals("rows@next", input.name);
        assertEquals("", input.description);
        assertEquals("false", input.required);
    }
}
