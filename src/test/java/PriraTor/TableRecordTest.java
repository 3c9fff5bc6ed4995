/*
 * Builds a TableRecord over a named table and checks that it exposes a single * column, visits no
 * child nodes, and keeps its table name when cloned while sharing the same column list; an empty
 * table name is refused with ConnectorException.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.Test;

class TableRecordTest {
	@Test
	void aTableRecordReadsEveryColumnOfItsNamedTableAndClonesWithItsName() throws Exception {
		ConnectionSettings settings = new ConnectionSettings();
		TableRecord record = new TableRecord(new TableDefinition("people"), settings);
		assertEquals("people", record.getTableName());
		assertEquals("*", record.getColumns().get(0).getName());
		record.accept(node -> fail("visited " + node.getIdentifier()));

		TableRecord copy = (TableRecord) record.clone();
		assertEquals("people", copy.getTableName());
		assertSame(record.getColumns(), copy.getColumns());
		assertThrows(ConnectorException.class, () -> new TableRecord(new TableDefinition(""), settings));
	}
}
