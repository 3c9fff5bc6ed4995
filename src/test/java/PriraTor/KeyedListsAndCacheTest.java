/*
 * Covers the keyed lookup lists and two caches. ColumnInfoList turns a flat string array into rows
 * sorted by category and then name. FieldDescriptorList sorts its descriptors and looks them up by
 * schema. StatementCache stores rows by URL, MethodResolver finds methods by name and argument
 * count, and ColumnDef names java.sql.Types codes. Name lookups here ignore case, and an
 * out-of-range index or unknown name throws ConnectorException.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class KeyedListsAndCacheTest {
	@Test
	void connectionPropertiesAreReadOnlyRowsSortedByCategoryThenName() throws Exception {
		// The connection property list holds 53 rows, indexes 0 to 52, and finds a name such as
		// port in either case.
		ColumnInfoList list = ProviderMetadata.getConnectionProperties();
		assertEquals("9200", list.getDefault("port"));
		assertEquals("Authentication", list.getCategory("Port"));
		assertEquals("true", list.getRequired("Server"));
		assertEquals("The port for the Elasticsearch REST server.", list.getShortDescription("Port"));
		for (int i = 1; i < 53; i++) {
			// The "\0" separator makes the whole category compare before the name. A strict < 0
			// also rules out two rows with the same key.
			String previous = list.getCategory(i - 1) + "\0" + list.getName(i - 1);
			assertTrue(previous.compareTo(list.getCategory(i) + "\0" + list.getName(i)) < 0, previous);
		}
		assertThrows(ConnectorException.class, () -> list.getName(53));
		assertThrows(ConnectorException.class, () -> list.getName(-1));
		assertThrows(ConnectorException.class, () -> list.getType("No Such Property"));
		// Rows are read-only: changing a value or removing columns throws ProviderException.
		assertThrows(ProviderException.class, () -> list.getAt(0).setValue("NAME", "changed"));
		assertThrows(ProviderException.class, () -> list.getAt(0).removeColumns("*"));
	}

	@Test
	void columnInfoListDropsATrailingPartialRow() throws Exception {
		// The data is v100 down to v86, 15 values. Rows are 7 wide, with the name at offset 0, the
		// default at 4 and the category at 5. Two rows use 14 values and the 15th is dropped. Row
		// v100 has category v95 and row v93 has category v88, so v93 sorts first and has default
		// v89.
		String[] data = new String[15];
		for (int i = 0; i < data.length; i++) {
			data[i] = "v" + (100 - i);
		}
		ColumnInfoList list = new ColumnInfoList(data);
		assertEquals("v93", list.getName(0), "category v88 sorts before v95");
		assertEquals("v89", list.getDefault("V93"));
		assertEquals("v100", list.getName(1));
		assertThrows(ConnectorException.class, () -> list.getName(2));
		// Null data gives an empty list, so index 0 is already out of range.
		assertThrows(ConnectorException.class, () -> new ColumnInfoList(null).getName(0));
	}

	/**
	 * Each descriptor gets an options row whose "first" value is set by the caller, so the rows
	 * can be told apart after sorting.
	 */
	private static FieldDescriptor descriptor(String typeName, String description, String schema, String option) {
		DataRow options = new DataRow();
		options.setValue("first", option);
		options.setValue("second", "2");
		return new FieldDescriptor(typeName, description, schema, "cat", "binary", true, options);
	}

	@Test
	void fieldDescriptorsSortByTypeNameDescriptionSchemaAndAreKeyedBySchema() throws Exception {
		// Sorting by type name, then description, then schema, with the null type name first,
		// gives (null,z,t3), (a,a,t2), (a,b,t0), (a,b,t2), (b,a,t1).
		FieldDescriptorList list = new FieldDescriptorList(new FieldDescriptor[] {
				descriptor("b", "a", "t1", "x"), descriptor("a", "b", "t2", "y"), descriptor("a", "b", "t0", "z"),
				descriptor(null, "z", "t3", "w"), descriptor("a", "a", "t2", "v") });
		String[] schemas = new String[5];
		for (int i = 0; i < schemas.length; i++) {
			schemas[i] = list.getSchema(i);
		}
		assertArrayEquals(new String[] { "t3", "t2", "t0", "t2", "t1" }, schemas);
		assertEquals("a", list.getDescriptionByName("T1"));
		// Schema t2 appears at indexes 1 and 3, and lookup by name returns index 1, whose option
		// is v.
		assertEquals("v", list.getOptionByName("t2", "FIRST"), "the first descriptor in order wins a shared key");
		assertEquals("z", list.getOption(2, "first"));
		assertArrayEquals(new String[] { "y" }, list.getOptionValues(3, "first"));
		assertSame(list.getDescriptor(4), list.getDescriptorByName("t1"));
		assertThrows(ConnectorException.class, () -> list.getTypeNameByName("t9"));
		// Index 5 is one past the last of the five descriptors.
		assertThrows(ConnectorException.class, () -> list.getCatalog(5));
		assertThrows(ConnectorException.class, () -> new FieldDescriptorList().getDescriptor(0));
	}

	@Test
	void statementCacheHandsOutCopiesAndForgetsOnNull() throws Exception {
		StatementCache cache = new StatementCache();
		DataRow row = new DataRow();
		row.addValue("hits", "1");
		row.addValue("hits", "2");
		cache.putEntry("http://localhost/a", row);
		// A new StatementCache instance sees the entry stored through another instance. The row it
		// returns is a separate copy, so editing it leaves the stored row unchanged.
		DataRow copy = new StatementCache().getEntry("http://localhost/a");
		// addValue keeps both values under one name, and index 1 is the second of them.
		assertEquals("2", copy.getValueAt("hits", 1));
		copy.setValue("hits", "changed");
		assertEquals("1", cache.getEntry("http://localhost/a").getValue("hits"));
		// The stored entry is the row object that was passed in, so changes made to it after
		// putEntry show up in later copies.
		row.setValue("hits", "stored as passed");
		assertEquals("stored as passed", cache.getEntry("http://localhost/a").getValue("hits"));
		// Storing null removes the entry. Storing null for a key that was never stored raises no
		// error.
		cache.putEntry("http://localhost/a", null);
		cache.putEntry("http://localhost/never", null);
		assertNull(cache.getEntry("http://localhost/a"));
	}

	/**
	 * Two overloads of run with two parameters each, the first of which starts with ItemContext.
	 */
	public static class Target {
		public void run(ItemContext context, String a) {
		}

		public void run(String a, String b) {
		}
	}

	@Test
	void methodResolverSkipsALeadingItemContextAndKeepsItsHits() throws Exception {
		MethodResolver resolver = new MethodResolver();
		// With no target class set, nothing is found.
		assertNull(resolver.findMethod("run", new String[1]));
		resolver.targetClass = Target.class;
		// One argument matches the (ItemContext, String) overload because a leading ItemContext is
		// not counted. Two arguments match (String, String). Zero arguments or an unknown name
		// give null.
		Method one = resolver.findMethod("run", new String[] { "x" });
		assertEquals(ItemContext.class, one.getParameterTypes()[0]);
		assertEquals(String.class, resolver.findMethod("run", new String[2]).getParameterTypes()[0]);
		assertNull(resolver.findMethod("run", new String[0]));
		assertNull(resolver.findMethod("walk", new String[1]));
		resolver.targetClass = String.class;
		// After the class changes to String, the same Method object comes back, so earlier hits
		// are kept by name and argument count, not by class.
		assertSame(one, resolver.findMethod("run", new String[1]));
	}

	@Test
	void columnDefNamesItsTypeCode() throws Exception {
		assertEquals("VARCHAR", new ColumnDef("name", 20, Types.VARCHAR).getDisplayType());
		assertEquals("BIGINT", new ColumnDef("id", 19, Types.BIGINT, null).getDisplayTypeChecked());
		// An unknown type code gives null here, while the checked variant throws instead.
		assertNull(new ColumnDef("odd", 1, 4242).getDisplayType());
		assertThrows(ConnectorException.class, () -> new ColumnDef("odd", 1, 4242).getDisplayTypeChecked());
	}
}
