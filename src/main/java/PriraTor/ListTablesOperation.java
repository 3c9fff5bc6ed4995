package PriraTor;

/**
 * Lists tables for a schema, filtered by table name or by the configured Tables list.
 */
public class ListTablesOperation extends OperationBase implements DataReceiver {
   @Override
   public String getInfo() {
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
      this.initialize(itemContext);
      // With query passthrough on, nothing is listed.
      if(!StringUtil.parseBoolean(this.properties.get("querypassthrough"), false)) {
         // An empty schemaname falls back to es_index; both are lowercased before use.
         String schemaname = StringUtil.defaultIfNull(this.item.getInput("schemaname"), "").toLowerCase();
         if(StringUtil.isNullOrEmpty(schemaname)) {
            schemaname = StringUtil.defaultIfNull(this.item.getInput("es_index"), "").toLowerCase();
         }

         this.properties.set("schemas", schemaname);
         String tableNameFilter = StringUtil.defaultIfNull(this.item.getInput("tablename"), "").toLowerCase();
         if(StringUtil.isNullOrEmpty(tableNameFilter)) {
            tableNameFilter = StringUtil.defaultIfNull(this.item.getInput("table"), "").toLowerCase();
         }

         for(DataRow dr : this.item.query(new TablesList(), this.properties)) {
            String tableName = dr.get("tablename");
            if(!StringUtil.isNullOrEmpty(tableName)) {
               this.item.setOutput("SchemaName", dr.get("schemaname"));
               this.item.setOutput("BaseSchemaName", dr.get("schemaname"));
               // An exact, case-insensitive match with the requested name is pushed first.
               // Otherwise the Tables list filters the rows, and with no list every table is
               // pushed.
               if(tableNameFilter.equals(tableName.toLowerCase())) {
                  this.item.setOutput("TableName", tableName);
                  this.item.push();
               } else if(this.properties.count("Tables") > 0) {
                  // Each matching list entry pushes the row again, so duplicate entries in the
                  // list produce duplicate output rows.
                  for(int i = 0; i < this.properties.count("Tables"); ++i) {
                     if(StringUtil.defaultIfNull(this.properties.getAt("Tables", i), "").toLowerCase().equals(tableName.toLowerCase())) {
                        this.item.setOutput("TableName", tableName);
                        this.item.push();
                     }
                  }
               } else {
                  this.item.setOutput("TableName", tableName);
                  this.item.push();
               }
            }
         }

      }
   }
}
