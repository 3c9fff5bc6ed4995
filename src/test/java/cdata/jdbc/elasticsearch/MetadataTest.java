/*
 * Checks how the driver maps indexes to schemas, mapping types to tables, aliases to views and
 * mapped fields to typed columns, both through DatabaseMetaData and through the lower-level
 * listing operations. createIndexes builds the fixtures once for every test: shop, with a text
 * field carrying a keyword subfield, numbers, a date, a geo_shape and an object holding a
 * geo_point, and places, whose mapping is strict and nests a geo_shape. It also builds stock and
 * an index that is then closed. The helpers open a connection with the given settings and flatten
 * the results into strings or name-to-type maps for exact comparison.
 */
package cdata.jdbc.elasticsearch;

import PriraTor.ConnectionSettings;
import PriraTor.DataRow;
import PriraTor.ItemContext;
import PriraTor.ListTablesOperation;
import PriraTor.StringUtils;
import PriraTor.TableListCommand;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MetadataTest {

    @BeforeAll
    static void createIndexes() throws Exception {
        // The alias shopview is what the tests later see as a view of schema shop.
        EsNode.rest("PUT", "/shop", "{\"mappings\":{\"item\":{\"properties\":{"
                + "\"name\":{\"type\":\"text\",\"fields\":{\"raw\":{\"type\":\"keyword\"}}},\"price\":{\"type\":\"double\"},"
                + "\"qty\":{\"type\":\"integer\"},\"tags\":{\"type\":\"keyword\"},\"added\":{\"type\":\"date\"},"
                + "\"area\":{\"type\":\"geo_shape\"},"
                + "\"store\":{\"properties\":{\"city\":{\"type\":\"keyword\"},\"geo\":{\"type\":\"geo_point\"}}}}}},"
                + "\"aliases\":{\"shopview\":{}}}");
        // The document's area point matters, since geo_shape columns are taken from stored
        // documents rather than from the mapping.
        EsNode.rest("PUT", "/shop/item/1?refresh=true", "{\"name\":\"pen\",\"price\":1.5,\"qty\":3,\"tags\":[\"a\",\"b\"],"
                + "\"added\":\"2020-01-01\",\"area\":{\"type\":\"point\",\"coordinates\":[10.7,59.9]},\"store\":{\"city\":\"Oslo\",\"geo\":{\"lat\":59.9,\"lon\":10.7}}}");
        EsNode.rest("PUT", "/places", "{\"mappings\":{\"spot\":{\"dynamic\":\"strict\",\"properties\":{\"label\":{\"type\":\"keyword\"},"
                + "\"loc\":{\"properties\":{\"shape\":{\"type\":\"geo_shape\"}}}}}},\"aliases\":{\"spotview\":{}}}");
        EsNode.rest("PUT", "/places/spot/1?refresh=true", "{\"label\":\"x\",\"loc\":{\"shape\":{\"type\":\"point\",\"coordinates\":[10.7,59.9]}}}");
        EsNode.createIndex("stock", "part", "\"code\":{\"type\":\"keyword\"}");
        EsNode.createIndex("closed", "thing", "\"x\":{\"type\":\"long\"}");
        // Closing keeps the mapping readable but refuses searches, which the last test relies on.
        EsNode.rest("POST", "/closed/_close", null);
    }

    private static DatabaseMetaData meta(String settings) throws Exception {
        // The connection stays open so the returned metadata can still query through it.
        Connection c = DriverManager.getConnection(EsNode.url() + settings);
        return c.getMetaData();
    }

    /**
     * Each row becomes schema.table:type; the type filter is passed as a one-element array.
     */
    private static List<String> tables(DatabaseMetaData meta, String schema, String type) throws Exception {
        List<String> names = new ArrayList<>();
        try (ResultSet rs = meta.getTables(null, schema, "%", new String[] {type})) {
            while (rs.next()) {
                names.add(rs.getString("TABLE_SCHEM") + "." + rs.getString("TABLE_NAME") + ":" + rs.getString("TABLE_TYPE"));
            }
        }
        return names;
    }

    private static Map<String, Integer> columns(DatabaseMetaData meta, String table) throws Exception {
        Map<String, Integer> columns = new LinkedHashMap<>();
        // Always searches schema shop, so the table argument names a table or view of that index.
        try (ResultSet rs = meta.getColumns(null, "shop", table, null)) {
            while (rs.next()) {
                // LinkedHashMap keeps the driver's column order for the exact list comparison
                // below.
                columns.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
            }
        }
        return columns;
    }

    @Test
    void listsMappingTypesAsTablesLimitedByTables() throws Exception {
        List<String> all = tables(meta(""), null, "TABLE");
        assertTrue(all.contains("shop.item:TABLE") && all.contains("stock.part:TABLE"), all.toString());
        // Tables=item,other keeps only item; the unknown name other adds nothing and raises no
        // error.
        assertEquals(List.of("shop.item:TABLE"), tables(meta("Tables=item,other;"), null, "TABLE"));
        assertEquals(List.of("stock.part:TABLE"), tables(meta(""), "stock", "TABLE"));
        List<String> schemas = new ArrayList<>();
        try (ResultSet rs = meta("").getSchemas()) {
            while (rs.next()) {
                schemas.add(rs.getString("TABLE_SCHEM"));
            }
        }
        assertTrue(schemas.contains("shop") && schemas.contains("stock"), schemas.toString());
    }

    @Test
    void listsAliasesAsViewsLimitedByViews() throws Exception {
        assertEquals(List.of("shop.shopview:VIEW"), tables(meta(""), "shop", "VIEW"));
        // The Views setting filters views on its own, so Tables=item does not hide shopview.
        assertEquals(List.of("shop.shopview:VIEW"), tables(meta("Tables=item;Views=shopview;"), null, "VIEW"));
        // Naming a view that does not exist gives an empty list, not an error.
        assertEquals(List.of(), tables(meta("Views=other;"), null, "VIEW"));
    }

    @Test
    void listsOnlyTheTableOrViewNamed() throws Exception {
        // The connection's settings are copied into an input row so the operations below see the
        // same options plus a tablename filter.
        ConnectionSettings settings = ((ElasticsearchConnection) DriverManager.getConnection(EsNode.url())).getSettings();
        DataRow input = new DataRow();
        StringUtils.copyRow(settings, input, false);
        input.setValue("tablename", "part");
        // With tablename part, ListTablesOperation returns that one table; TableListCommand with
        // shopview does the same for the view.
        DataRow[] tables = new ItemContext(settings, null).query(new ListTablesOperation(), input);
        assertEquals(List.of("part"), List.of(tables).stream().map(r -> r.getValue("TableName")).toList());
        input.setValue("tablename", "shopview");
        DataRow[] views = new ItemContext(settings, null).query(new TableListCommand(), input);
        assertEquals(List.of("shopview"), List.of(views).stream().map(r -> r.getValue("TableName")).toList());
    }

    @Test
    void listsColumnsWithTheirTypesFlattenedAsConfigured() throws Exception {
        Map<String, Integer> flat = columns(meta(""), "item");
        // The geo_shape's columns are those found in the documents.
        assertEquals(List.of("_id", "_score", "added", "area.coordinates", "area.type", "name", "price", "qty", "store.city", "store.geo", "tags"), new ArrayList<>(flat.keySet()));
        assertEquals(Types.TIMESTAMP, flat.get("added"));
        assertEquals(Types.DOUBLE, flat.get("price"));
        assertEquals(Types.INTEGER, flat.get("qty"));
        assertEquals(Types.VARCHAR, flat.get("store.geo"));

        // FlattenArrays=2 adds tags.0 and tags.1 beside tags, because the stored tags hold two
        // items; name is not an array, so it gets no items.
        Map<String, Integer> arrays = columns(meta("FlattenArrays=2;"), "item");
        assertTrue(arrays.keySet().containsAll(List.of("tags", "tags.0", "tags.1")), arrays.toString());
        assertFalse(arrays.containsKey("name.0"), arrays.toString());

        // With FlattenObjects=false, store stays one column instead of splitting into its fields.
        Map<String, Integer> whole = columns(meta("FlattenObjects=false;"), "item");
        assertTrue(whole.containsKey("store") && !whole.containsKey("store.city"), whole.toString());

        Map<String, Integer> view = columns(meta(""), "shopview");
        // A view exposes _index and _type as well as the document columns.
        assertTrue(view.keySet().containsAll(List.of("_index", "_type", "_id", "store.city")), view.toString());
    }

    @Test
    void readsViewMappingsWithSettingsAndShapesInsideObjects() throws Exception {
        // The mapping has dynamic before its properties; the geo_shape sits in the object loc.
        List<String> names = new ArrayList<>();
        // The pattern % over schema places lists the columns of both the spot table and the
        // spotview view.
        try (ResultSet rs = meta("").getColumns(null, "places", "%", null)) {
            while (rs.next()) {
                names.add(rs.getString("TABLE_NAME") + ":" + rs.getString("COLUMN_NAME"));
            }
        }
        assertTrue(names.containsAll(List.of("spot:loc.shape.type", "spotview:label", "spotview:loc.shape.coordinates")), names.toString());
    }

    @Test
    void reportsUnknownIndexesAndErrorStatuses() throws Exception {
        // An unknown schema fails with a message naming it rather than returning an empty list.
        SQLException unknown = assertThrows(SQLException.class, () -> tables(meta(""), "nosuchindex", "TABLE"));
        assertTrue(unknown.getMessage().contains("The 'nosuchindex' schema does not exist."), unknown.getMessage());
        // A closed index still has its mapping, but searching it for arrays answers 400.
        SQLException closed = assertThrows(SQLException.class, () -> meta("").getColumns(null, "closed", "thing", null));
        assertEquals("HTTP protocol error. 400 Bad Request.", closed.getMessage());
    }
}
