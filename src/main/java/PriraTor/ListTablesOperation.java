/*
 * Lists tables by running a TablesList query with the operation's properties and pushing one
 * output row for each table that passes the name filter; nothing is listed when querypassthrough
 * is true. The schema filter comes from the schemaname input, or from es_index, and is stored as
 * the schemas property before the query runs. The table filter comes from tablename or table and
 * is compared case-insensitively with each returned name.
 */
package PriraTor;

public class ListTablesOperation extends OperationBase implements DataReceiver {
   @Override
   public String getDescription() {
      StringBuilder b = new StringBuilder();
      b.append("<rsb:info                     desc='Lists tables available for the dataset in the specified project.'>");
      b.append("<input name='*'               desc='Inputs may vary for various operations.' />");
      b.append("<output name='tablename'      desc='The name of the returned table.' />");
      b.append("<output name='*'              desc='Entities may be returned with many values.' />");
      b.append("</rsb:info>");
      return b.toString();
   }

   @Override
   public void execute(ItemContext itemContext) throws ConnectorException {
      // initialize must run first, because the properties and item used below are read only after
      // it.
      this.initialize(itemContext);
      // A missing querypassthrough value counts as false.
      if(!StringUtils.toBoolean(this.properties.getValue("querypassthrough"), false)) {
         // The value is lowercased and becomes empty when neither schemaname nor es_index is
         // given.
         String schemaname = StringUtils.defaultIfNull(this.item.getInput("schemaname"), "").toLowerCase();
         if(StringUtils.isEmpty(schemaname)) {
            schemaname = StringUtils.defaultIfNull(this.item.getInput("es_index"), "").toLowerCase();
         }

         // This is set before the query so that TablesList receives the schema filter through the
         // properties.
         this.properties.setValue("schemas", schemaname);
         String tableNameFilter = StringUtils.defaultIfNull(this.item.getInput("tablename"), "").toLowerCase();
         if(StringUtils.isEmpty(tableNameFilter)) {
            tableNameFilter = StringUtils.defaultIfNull(this.item.getInput("table"), "").toLowerCase();
         }

         for(DataRow dr : this.item.query(new TablesList(), this.properties)) {
            String tableName = dr.getValue("tablename");
            // Rows with an empty table name produce no output.
            if(!StringUtils.isEmpty(tableName)) {
               // The schema outputs are set for each row before the name check, so they travel
               // with whichever TableName is pushed next.
               this.item.setOutput("SchemaName", dr.getValue("schemaname"));
               this.item.setOutput("BaseSchemaName", dr.getValue("schemaname"));
               // An exact, case-insensitive match with the requested name is pushed. With no
               // name requested, the Tables list filters the rows, and with no list every table
               // is pushed.
               if(tableNameFilter.equals(tableName.toLowerCase())) {
                  // Example: the requested name "Orders" matches the row "ORDERS", because both
                  // sides are lowercased.
                  this.item.setOutput("TableName", tableName);
                  this.item.pushOutput();
               } else if(StringUtils.isEmpty(tableNameFilter) && this.properties.getCount("Tables") > 0) {
                  for(int i = 0; i < this.properties.getCount("Tables"); ++i) {
                     if(StringUtils.defaultIfNull(this.properties.getValueAt("Tables", i), "").toLowerCase().equals(tableName.toLowerCase())) {
                        this.item.setOutput("TableName", tableName);
                        this.item.pushOutput();
                     }
                  }
               } else if(StringUtils.isEmpty(tableNameFilter)) {
                  this.item.setOutput("TableName", tableName);
                  this.item.pushOutput();
               }
            }
         }

      }
   }
}
