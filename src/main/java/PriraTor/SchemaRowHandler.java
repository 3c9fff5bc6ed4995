/*
 * Collects the rows of a schema listing into column descriptions, parameter lists and summary
 * text. Each visited row's node is sorted by its info:type attribute: none means a plain column
 * row, "summary" fills the title and related strings, "data" gives a fuller column record, and
 * "input" or "output" gives a parameter. The public fields are read once all rows have been
 * visited.
 */
package PriraTor;

import java.util.HashMap;
import java.util.Vector;

class SchemaRowHandler implements RowVisitor
{
   /**
    * Holds ColumnInfo values keyed by CacheUtil.toKey of the cleaned column name, so a later row
    * with the same key replaces an earlier one.
    */
   public HashMap columns;
   public Vector inputs;
   public String title;
   public String connection;
   public String description;
   public String properties;
   public String methods;

   /**
    * Every collection and string starts empty, so a listing that has no summary or no parameter
    * rows leaves these values in place.
    */
   public SchemaRowHandler()
   {
      columns = new HashMap();
      inputs = new Vector();
      title = "";
      connection = "";
      description = "";
      properties = "";
      methods = "";
   }

   @Override
   public void onRow(DataRow row) throws ConnectorException
   {
      // Every row passed in must be a RowAdapter, or the cast throws ClassCastException.
      Node nd = ((RowAdapter) row).getNode();
      if (nd.findAttribute("info:type", false) == null)
      {
         ColumnInfo ci = new ColumnInfo();

         ci.name = CacheUtil.cleanName(nd.getAttributeValue("columnname", false));
         ci.dataType = nd.getAttributeValue("datatype", false);
         ci.description = nd.getAttributeValue("description", false);
         ci.isKey = nd.getAttributeValue("iskey", false);
         columns.put(CacheUtil.toKey(ci.name), ci);
      }
      else if (StringUtils.equalsIgnoreCase(nd.getAttributeValue("info:type", false), "summary"))
      {
         title = nd.getAttributeValue("info:title", false);
         connection = nd.getAttributeValue("info:connection", false);
         description = nd.getAttributeValue("info:description", false);
         properties = nd.getAttributeValue("info:properties", false);
         methods = nd.getAttributeValue("info:methods", false);
      }
      else if (StringUtils.equalsIgnoreCase(nd.getAttributeValue("info:type", false), "data"))
      {
         ColumnInfo ci = new ColumnInfo();

         ci.name = CacheUtil.cleanName(nd.getAttributeValue("info:name", false));
         ci.alias = nd.getAttributeValue("info:alias", false);
         ci.dataType = nd.getAttributeValue("info:datatype", false);
         ci.columnSize = nd.getAttributeValue("info:columnsize", false);
         ci.description = nd.getAttributeValue("info:description", false);
         ci.isKey = nd.getAttributeValue("info:iskey", false);
         ci.value = nd.getAttributeValue("info:value", false);
         ci.isReadOnly = nd.getAttributeValue("info:isreadonly", false);
         ci.isNullable = nd.getAttributeValue("info:isnullable", false);
         columns.put(CacheUtil.toKey(ci.name), ci);
      }
      else if (StringUtils.equalsIgnoreCase(nd.getAttributeValue("info:type", false), "input") || StringUtils.equalsIgnoreCase(nd.getAttributeValue("info:type", false), "output"))
      {
         InputParameter ip = new InputParameter();

         ip.name = nd.getAttributeValue("info:name", false);
         ip.description = nd.getAttributeValue("info:description", false);
         ip.required = nd.getAttributeValue("info:required", false);
         // This branch is only reached when info:type is input or output, so the type records
         // which of the two the parameter is.
         ip.type = nd.getAttributeValue("info:type", false);
         ip.defaultValue = nd.getAttributeValue("info:default", false);

         // A parameter row without a name is dropped without being added.
         if (ip.name == null)
            return;

         // Missing attributes fall back to an empty description, "false" for required and an empty
         // type.
         if (ip.description == null)
            ip.description = "";
         if (ip.required == null)
            ip.required = "false";
         if (ip.type == null)
            ip.type = "";

         if (ip.description == null)
            ip.description = "";

         inputs.add(ip);
      }
   }
}
