/*
 * Callback interface that receives status codes, plain messages, and metadata about columns,
 * functions, tables and procedures as they are reported.
 */
package PriraTor;

public interface EventSink2 {
   void onStatus(int code, String message);

   void onColumn(String tableName, String columnName, String dataType, boolean flag, String description, int size);

   void onFunction(String schemaName, String functionName, String[] arguments);

   void onTable(String catalog, String schema, String tableName, String tableType, String description, String remarks, int count, int flags);

   void onMessage(String message);

   void onProcedure(String catalog, String schema, String procedureName, int count, int flags, String description, String remarks, String text, boolean flag);
}
