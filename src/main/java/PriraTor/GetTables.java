package PriraTor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Lists the columns of an Elastic Search document type (or of a view), read
 *  from its mapping.  Each column is returned as a schema row.
 */
public class GetTables extends AbstractOperation implements JsonHandler, DataReceiver
{
   boolean isView = false;
   String schema;
   String tableName;
   Hashtable<String, DataRow> columns;  // keyed on lowercase column names
   Hashtable<String, DataRow> columnsByName;  // keyed on the case-sensitive column names
   Hashtable<String, String> arrayColumns;  // source paths of the columns that contain arrays
   Hashtable<String, String> geoShapeColumns;  // geo_shape columns found in the mapping

   /*
    *  These variables control the column layout; they are set from the inputs
    *  of the operation.
    *
    *  flattenObjects:  When true, the fields of an object are reported as 
    *                   separate columns, eg "store.discount" with the xpath 
    *                   store/discount.  When false, there will be a single 
    *                   column named "store" of type string with a value 
    *                   format of aggregate.
    *  flattenArrays:   When 0, a field which holds an array will be reported 
    *                   as a single column of type string with a value format of 
    *                   aggregate.  If greater than 0, this will 'flatten' 
    *                   an array to N columns, where N equals the value of 
    *                   flattenArrays.  The column name is "column.index" 
    *                   (a period followed by the array index), and xpath 
    *                   "column[index]"
    */
   boolean flattenObjects = true;
   int flattenArrays = 0;
   int depth = -1;  // nesting depth of the keys; stays -1 until the json key (views) or the first properties key (mappings) is seen
   boolean mappingsDone = false;  // set once the properties box of the table has been read
   boolean inMappings = false;  // only used for views: set while reading a mappings box found at depth 2
   String lastKey = "";
   String fieldName = "";  // name of the entry being read in a fields box of a property (eg full_text.raw)
   ArrayList<String> pathNames = new ArrayList<String>();
   int counter = 0;
   boolean unusedFlagG = false;
   boolean unusedFlagH = false;
   ArrayList<Integer> indexStack = new ArrayList<Integer>();
   DataRow template;
   PropertyNode currentProperty = null;   // the property node of the mapping tree currently being read


   /**
    * Returns the rsb:info header describing the inputs and outputs of the operation.
    *
    * @return
    *    Header xml corresponding to the rsb:info element
    */
   @Override
   public String getDescription()
   {
      StringBuilder headerString = new StringBuilder();

      headerString.append("<rsb:info                      desc='Lists all the tables for the specified Dataset.' >");
      headerString.append(commonInputs);
      headerString.append(connectionInputs);
      headerString.append(authInputs);
      headerString.append(requestInputs);

      headerString.append("<input name='isview'           desc='A boolean value determining whether the table is a view.' default='false' />");
      headerString.append("<input name='schema'           desc='The schema (the Elastic Search index) to retrieve table columns for.' required='false' />");
      headerString.append("<input name='tablename'        desc='The table (the Elastic Search document type) to retrieve table columns for.' required='true' />");
      
      headerString.append("<input name='flattenobjects'   desc='Specifies whether objects should be flattened.' />");
      headerString.append("<input name='flattenarrays'    desc='Integer value that specifies the number of array indices that should be flattened.' />");
      headerString.append("<input name='arraycolumns#'    desc='A list of columns that contain arrays.' />");
      
      headerString.append("<Output name='name'            desc='The name of the table.' />");

      headerString.append("</rsb:info>");

      return headerString.toString();
   }

   /**
    * Reads the mapping of the table and outputs one schema row per column.
    *
    * @param context
    *    Context holding the inputs of the operation and receiving the output rows
    */
   @Override
   public void execute(ItemContext context) throws ConnectorException
   {
      this.context = context;
      
      // ---- process the input parameters
      isView = StringUtils.toBoolean(this.context.getInput("isview"), false);
      schema = StringUtils.defaultIfNull(this.context.getInput("schema"), "");  // this can be empty for a view
      tableName = StringUtils.defaultIfNull(this.context.getInput("tablename"), "");
      
      flattenObjects = StringUtils.toBoolean(this.context.getInput("flattenobjects"), true);
      flattenArrays = StringUtils.toInt(this.context.getInput("flattenarrays"), 0);

      geoShapeColumns = new Hashtable<String, String>();
      // Keys are the dot-separated source paths, eg store.tags, and are compared with sourceName
      // in addProperties.
      this.arrayColumns = new Hashtable<String, String>();  // note that this will be based on the paths, instead of the column names shown to the user
      for (int ai = 0; ai < context.getInputCount("arraycolumns"); ai++)
         this.arrayColumns.put(context.getInputAt("arraycolumns", ai), "");
      
      // --- get the columns for the table
      HttpRequest httpRequest = new HttpRequest(this.context.getConnection(), getAuthorization(this.context.getConnection()));
      // A view is requested by its name alone, with no schema or _mapping segment.
      if (isView)
         httpRequest.setUrl(getBaseUrl(this.context.getConnection()) + tableName);
      else
         httpRequest.setUrl(getBaseUrl(this.context.getConnection()) + schema + "/_mapping/" + tableName);
      httpRequest.setReceiver(this);  // the results get processed in the onvalue events
      parser = new JsonStreamParser(this);
      parser.setValidate(false);
      parser.config("CacheContent=False");

      try
      {
         httpRequest.send();
      }
      catch (Exception ex)
      {
         throw new ConnectorException("ElasticsearchTableColumns", ProviderException.describe(ex));
      }
      finally
      {
         httpRequest.close();
      }
      
      // ---- read the property tree and build the columns from it
      buildColumns(context);

      // ---- if there are geo_shape columns in the definition, query the documents
      //      and add the columns reported under each geo_shape field
      if (geoShapeColumns.size() > 0)
      {
         DataRow httpParams = context.newRow();
         StringUtils.copyRow(context.getConnection(), httpParams, false);  // copy the parameters used in the call
         httpParams.setValue("querypassthrough", "true");
         httpParams.setValue("pushschema", "true");
         httpParams.setValue("apicommand", "_search");
         httpParams.setValue("RepeatElement", "/json/hits/hits/");
         httpParams.setValue("schema", schema);
         httpParams.setValue("tablename", tableName);
         // rowscandepth sets the page size of the sampling query; it defaults to 50 documents.
         httpParams.setValue("requestdata", "{\"size\": " + StringUtils.defaultIfNull(this.context.getInput("rowscandepth"), "50") + "}");  // use the rowscandepth parameter as the page size of the query
         // ---- make the query as a function call
         DataRow[] sampleRows = context.query(new ElasticsearchReceiver(), httpParams);
         // ---- find the returned columns that belong to a geo_shape field
         boolean foundGeoShape = false;
         // foundGeoShape is never set, so every returned row is checked.
         for (int di = 0; foundGeoShape == false && di < sampleRows.length; di++)
         {
            if (StringUtils.toBoolean(sampleRows[di].getValue("@isschema"), false))  // make sure this is a columninfo row, instead of a data row...
            {
               String columnPath = sampleRows[di].getValue("ColumnName");
               if (geoShapeColumns.containsKey(columnPath) == false)
               {
                  // The geo_shape field name is the first part before a '.' that names one; a path
                  // without '.' is its own top name.
                  String topname = columnPath;  // eg shape.coordinates belongs to shape, loc.shape.type to loc.shape
                  for (int dot = columnPath.indexOf('.'); dot > 0 && !geoShapeColumns.containsKey(topname); dot = columnPath.indexOf('.', dot + 1))
                     topname = columnPath.substring(0, dot);

                  if (geoShapeColumns.containsKey(topname))
                  {
                     // ---- this is a shape column: add it to the column list...
                     columns.put(columnPath, sampleRows[di]);
                  }
               }
            }
         }
      }

      // ---- if this is a view, add the _index and _type columns
      context.getOutput().removeColumns("*");

      if (isView)
      {
         context.setOutput("ColumnName", "_index");
         context.setOutput("TableName", tableName);
         context.setOutput("SystemDataType", "string");
         context.setOutput("IsKey", "true");
         context.setOutput("Required", "false");
         context.setOutput("IsReadOnly", "false");
         context.setOutput("Description", "This is a generated column, no description is available.");
         context.setOutput("other:xpath", "_index");
         context.setOutput("other:sourcefield", "_index");
         context.setOutput("other:isdocmetadata", "true");
         context.setOutput("@isschema", "true");
         context.pushOutput();

         context.setOutput("ColumnName", "_type");
         context.setOutput("TableName", tableName);
         context.setOutput("SystemDataType", "string");
         context.setOutput("IsKey", "true");
         context.setOutput("Required", "false");
         context.setOutput("IsReadOnly", "false");
         context.setOutput("Description", "This is a generated column, no description is available.");
         context.setOutput("other:xpath", "_type");
         context.setOutput("other:sourcefield", "_type");
         context.setOutput("other:isdocmetadata", "true");
         context.setOutput("@isschema", "true");
         context.pushOutput();
      }  // if (isView)
      
      context.setOutput("ColumnName", "_id");
      context.setOutput("TableName", tableName);
      context.setOutput("SystemDataType", "string");
      context.setOutput("IsKey", "true");
      context.setOutput("Required", "false");
      context.setOutput("IsReadOnly", "false");
      context.setOutput("Description", "This is a generated column, no description is available.");
      context.setOutput("other:xpath", "_id");
      context.setOutput("other:sourcefield", "_id");
      context.setOutput("other:isdocmetadata", "true");
      context.setOutput("@isschema", "true");
      context.pushOutput();

      context.getOutput().removeColumns("*");

      context.setOutput("ColumnName", "_score");
      context.setOutput("TableName", tableName);
      context.setOutput("SystemDataType", "double");
      context.setOutput("IsKey", "false");
      context.setOutput("Required", "false");
      context.setOutput("IsReadOnly", "true");
      context.setOutput("Description", "This is a generated column, no description is available.");
      context.setOutput("other:xpath", "_score");
      context.setOutput("other:sourcefield", "_score");
      context.setOutput("other:isdocmetadata", "true");
      context.setOutput("@isschema", "true");
      context.pushOutput();

      // ---- output each column to the caller as a row
      java.util.Enumeration keys = this.columns.keys();
      String[] keyList = new String[this.columns.size()];
      int ki = 0;
      while (keys.hasMoreElements())
      {
         keyList[ki] = (String) keys.nextElement();
         ki++;
      }

      // Columns are sorted on their lowercase keys, after the fixed metadata columns.
      keyList = StringUtils.sort(keyList);  // make the columns display in sorted order

      for (String key : keyList)
      {
         DataRow current = this.columns.get(key);
         context.getOutput().removeColumns("*");

         // Rows from the geo_shape query carry ColumnName instead of column, so that is the
         // fallback.
         String nameVal = current.getValue("column");
         if (StringUtils.isEmpty(nameVal))
            nameVal = current.getValue("ColumnName");

         context.setOutput("ColumnName", nameVal);
         context.setOutput("TableName", tableName);

         // --- text and empty types are reported as string, date as datetime
         String ftype = StringUtils.defaultIfNull(current.getValue("type"), "");  // the value in the schema (eg mapping) could be 'text'
         // An empty type, as for objects without one, becomes string, as does text.
         if (ftype.equalsIgnoreCase("text") || StringUtils.isEmpty(ftype))
            ftype = "string";
         else if (ftype.equalsIgnoreCase("date"))
            ftype = "datetime";

         context.setOutput("SystemDataType", ftype);
         context.setOutput("IsKey", "false");
         context.setOutput("Required", "false");
         context.setOutput("IsReadOnly", "false");

         String descVal = "This is a generated column, no description is available.";
         if (StringUtils.isEmpty(current.getValue("other:description")) == false)  // there may be a description already here for duplicate column name found
            descVal = current.getValue("other:description");

         context.setOutput("Description", descVal);

         // now add the other attributes that are set for the column
         if (StringUtils.isEmpty(current.getValue("other:xpath")) == false)
            context.setOutput("other:xpath", current.getValue("other:xpath"));

         if (StringUtils.isEmpty(current.getValue("other:valueformat")) == false)
            context.setOutput("other:valueformat", current.getValue("other:valueformat"));
         if (StringUtils.isEmpty(current.getValue("other:sourcefield")) == false)
            context.setOutput("other:sourcefield", current.getValue("other:sourcefield"));
         if (StringUtils.isEmpty(current.getValue("other:serverformat")) == false)
            context.setOutput("other:serverformat", current.getValue("other:serverformat"));
         if (StringUtils.isEmpty(current.getValue("other:analyzed")) == false)
            context.setOutput("other:analyzed", current.getValue("other:analyzed"));
         if (StringUtils.isEmpty(current.getValue("other:flattenedarray")) == false)
            context.setOutput("other:flattenedarray", current.getValue("other:flattenedarray"));
         if (StringUtils.isEmpty(current.getValue("other:fieldnames")) == false)
            context.setOutput("other:fieldnames", current.getValue("other:fieldnames"));
         if (StringUtils.isEmpty(current.getValue("other:fieldtypes")) == false)
            context.setOutput("other:fieldtypes", current.getValue("other:fieldtypes"));

         context.setOutput("@isschema", "true");
         context.pushOutput();
      }  // for each key
   }  //end:execute

   // ----------------------------------------------------------------------------
   //                      helper methods for receiving data from server
   // ----------------------------------------------------------------------------

   /**
    * Called for each value of the mapping json; records the type, format and
    * index settings of the current property.
    *
    * @param value
    */
   @Override
   public void onValue(String value)
   {
       // when mappingsDone is true, we have created the proper tree
      if (this.mappingsDone || (this.isView && this.inMappings == false))
         return;  // we are done capturing the mappings information, or not yet inside the mappings of a view


      if (this.currentProperty != null)  // the root of the property tree has been found
      {
         // Quotes are stripped because the non-strict parser may deliver string values with their
         // quotes.
         String vval = StringUtils.replace(value, "\"", "");
         // ---- now, if the type is seen, then add the property:value pair to the current tree node...
         if (StringUtils.isEmpty(this.fieldName) == false)  // if field name is set, we are reading key: value for an entry of the fields box
         {
            if (lastKey.equals("type"))  // we store this as the sub-property of the parent
               this.currentProperty.addField(this.fieldName, vval);
         }
         else  // regular keys of a property (eg type, format, index)... 
         {
            // ---- this is read for a property...
            if (lastKey.equals("type"))
            {
               // A keyword type is reported as a non-analyzed string; any other type, including
               // text, is stored as given and mapped later in execute.
               if (vval.equalsIgnoreCase("keyword"))  // keyword is treated as a string that is not analyzed
               {
                  this.currentProperty.setType("string");
                  this.currentProperty.setAnalyzed(false);  // treat as nonanalyzed
               }
               else
                  this.currentProperty.setType(vval);
            }
            else if (lastKey.equals("format"))
               this.currentProperty.setFormat(vval);
            else if (lastKey.equals("index"))
            {
               if (vval.equalsIgnoreCase("not_analyzed"))
                  this.currentProperty.setAnalyzed(false);
            }
         }
      }
      return;      
   }  // end: onvalue

   /**
    * This method is called whenever a key box ends.  Input will be the key 
    * name for the named box.
    *
    * @param value
    */
   @Override
   public void onClose(String value)
   {
       // when mappingsDone is true, we have created the proper tree
      if (this.mappingsDone || (this.isView && this.inMappings == false))
      {
         // Outside the mappings box of a view the depth must still be decremented, because
         // onOpen increments it for every key once it is non-negative; skipping this would
         // desynchronize the depth 2 check for mappings.
         if (this.isView && !this.inMappings)  // a view that is outside its mappings box still tracks the depth
            this.depth--;
         return;  // we are done capturing the mappings information
      }

      if (this.currentProperty != null)  // the root of the property tree has been found
      {
         try
         {
            // The key depth alternates between property names and their inner keys: with depth 0
            // at the root properties box, a property name sits at an odd depth and its properties
            // or fields box at the next even depth, so only odd depths can close a property.
            if ((this.depth % 2) == 1 && parser.getPathElement(parser.getPathLength() - 1).equals("properties"))  // a property box ended
               this.currentProperty = this.currentProperty.getParent();  // <<=== we finished a property box, so move to the parent

            if ((this.depth % 2) == 1 && value.equals(this.fieldName) && parser.getPathElement(parser.getPathLength() - 1).equals("fields"))
               this.fieldName = "";  // field was processed: we're done with this field

            if (this.isView && this.depth == 2 && value.equals("mappings"))  // the mappings box of the view ended
               this.inMappings = false;
            else
            {
               // The tree is complete only when a top-level properties box closes directly under
               // the table name; a properties box that closes anywhere else leaves capture
               // running.
               if (this.currentProperty.getParent() == null && value.equals("properties") && parser.getPathElement(parser.getPathLength() - 1).equals(this.tableName))  // the properties box of the table ended
                  this.mappingsDone = true;
            }
            this.depth--;
         }
         catch (ConnectorException ce)  // throw away path underflow exceptions
         {}
      }
      else if (this.isView)  // a key of the mappings box before its properties box (eg dynamic) still tracks the depth
         this.depth--;
      return;
   }

   /**
    * This method is called when the response is not valid JSON; the request then fails.
    */
   @Override
   public void onError(String value)
   {
      return;
   }

   /**
    * This method is called whenever a key is read, before its box starts.
    */
   @Override
   public void onKey(String value)
   {
       // we aren't interested in boxes; just value and key...
   }

   /**
    * This method is called whenever a key box starts.  Input will be the key 
    * name for the named box.
    *
    * @param value
    */
   @Override
   public void onOpen(String value)
   {
      try
      {
         // Depth counting starts only once it has been set: at the json key for views, or at the
         // first properties key for mappings, where it is reset to 0.
         if (this.depth >= 0)
            this.depth++;
         else if (this.isView && value.equals("json"))  // we are describing a view that responds with a json resultset
            this.depth = 0;

         // when mappingsDone is true, we have created the proper tree
         if (this.mappingsDone)
            return;

         // For a view, keys are ignored until a mappings key appears at depth 2; each mappings box
         // found that way is read into the same property tree, so columns from several indexes
         // merge.
         if (this.isView && !this.inMappings)  // a view: wait for the mappings box at depth 2
         {
            if (this.depth != 2 || !value.equals("mappings"))
               return;
            this.inMappings = true;
         }
         else  // proceed with normal processing
         {
             // the first 'properties' box is the root of the property tree; the root has no name or type.
            if (this.currentProperty == null)
            {
               if (value.equals("properties"))
               {
                  this.currentProperty = new PropertyNode(PropertyNode.OBJECT, "root");
                  // For a view the depth keeps counting from the json key, so the odd/even
                  // property tests rely on the mappings box sitting at depth 2 and the root
                  // properties box at an even depth.
                  if (!this.isView)  // for a simple index.type query, the depth is counted from here
                     this.depth = 0;
               }
            }
            else
            {
               // A new child is only created for an odd-depth key directly under a properties box,
               // eg depth 1 for "store" in properties/store; keys like type or format at even
               // depths fall through to lastKey.
               if ((this.depth % 2) == 1 && parser.getPathElement(parser.getPathLength() - 2).equals("properties"))   // add the child, must add to end (last sibling)
               {
                  PropertyNode node = new PropertyNode(PropertyNode.PROPERTY, value);  // we read the details for the property in the onValue and onClose events, which follow
                  node.setParent(this.currentProperty);
                  this.currentProperty.addChild(node);
                  this.currentProperty = node;
               }
               else if ((this.depth % 2) == 1 && parser.getPathElement(parser.getPathLength() - 2).equals("fields") && parser.getPathElement(parser.getPathLength() - 4).equals("properties"))  // eg "processed_medium":{"type":"multi_field","fields":{"raw":{...},"processed_medium":{...}}}
                  this.fieldName = value;  // capture this...
               else if (value.equals("properties"))  // a property that has its own properties is an object
                  this.currentProperty.setKind(PropertyNode.OBJECT);
            }
         }

         // lastKey is set for every key processed here, so onValue can tell which attribute the
         // next value belongs to.
         this.lastKey = value;
      }
      catch (ConnectorException ce)  // ignore path underflow, since we are just reading..
      {}
   }

   /**
    * builds datarows that represent columns and adds all of them to columns 
    *  variable.
    *
    * @param context
    */
   private void buildColumns(ItemContext context) throws ConnectorException
   {
      columns = new Hashtable<String, DataRow>();
      columnsByName = new Hashtable<String, DataRow>();

      String xpathPrefix = "";
      this.addProperties(context, this.currentProperty, "", xpathPrefix, "", false);
   }

   /**
    * Adds the columns for the children of a node of the property tree.
    *
    * Objects are expanded into their fields when flattenObjects is set, 
    * otherwise they become an aggregate column.  Arrays and nested fields 
    * become an aggregate column and, if flattenArrays is greater than zero, 
    * additional columns for the elements 0 to flattenArrays-1.  Arrays within 
    * flattened arrays are not flattened again.
    *
    * A column name that is already used gets a numeric suffix.
    *
    * @param context
    *    Main connection context
    * @param node 
    *    PropertyNode that describes the node we're generating columns for
    * @param namePrefix
    *    String name to prepend to each column added for this call
    * @param pathPrefix
    *    String path (xpath) to prepend to each column added for this call
    * @param srcPathPrefix
    *    String path to prepend to each column's source field
    * @param isArrayField
    *    true if we have begun to add column names that correspond to an array
    */
   private void addProperties(ItemContext context, PropertyNode node, String namePrefix, String pathPrefix, String srcPathPrefix, boolean isArrayField) throws ConnectorException
   {
      if (node == null)  // no property tree was found
         return;

      for (int ci = 0; ci < node.getChildren().size(); ci++)
      {
         PropertyNode cNode = node.getChild(ci);
         String fullFieldName = namePrefix + cNode.getName();
         String xpathName = pathPrefix + cNode.getName();
         String sourceName = srcPathPrefix + cNode.getName();
         boolean dupesFound = false;

         // A lowercase name clash triggers renaming, except in a view where the exact name already
         // exists; that case merges into the existing column in addColumn instead.
         if (this.columns.containsKey(fullFieldName.toLowerCase()) && (!this.isView || !this.columnsByName.containsKey(fullFieldName)))  // the name is already used by another column
         {
            // Suffixes are tried from 1 upward until the lowercase name is free, eg store,
            // store_1, store_2.
            int colNumber = 1;
            boolean lookingForUnique = true;
            while (lookingForUnique)
            {
               String testFName = fullFieldName + "_" + colNumber;
               if (this.columns.containsKey(testFName.toLowerCase()) == false)
               {
                  fullFieldName = testFName;
                  lookingForUnique = false;
               }
               colNumber++;
            }
            dupesFound = true;
         }

         // A node is treated as an array if the tree marks it as one, if its type is nested, or if
         // its dot-separated source path was listed in the arraycolumns input.
         if ((cNode.getKind() == PropertyNode.ARRAY) || cNode.getType().equals("nested") || this.arrayColumns.containsKey(sourceName))  // the node is an array type or nested type
         {
            this.addColumn(context, fullFieldName, "string", "aggregate", xpathName, sourceName, cNode.getFormat(), cNode.isAnalyzed(), cNode.getFields(), false, dupesFound);  // arrays are saved as type string

            if (isArrayField == false)  // no nested arrays within arrays: a child array of a flattened array is not flattened again
            {
               int ai = 0;
               // Columns are added for elements 0 to flattenArrays-1; eg flattenArrays 2 on tags
               // gives tags.0 with xpath tags[0] and tags.1 with xpath tags[1], besides the
               // aggregate tags column.
               while (ai < this.flattenArrays)
               {
                  if (cNode.getChildren().size() > 0)  // we are flattening an array of objects
                  {
                     if (this.flattenObjects)
                        this.addProperties(context, cNode, fullFieldName + "." + ai + ".", xpathName + "[" + ai + "]/", sourceName + ".", true);
                     else  // make it an aggregate column... 
                        this.addColumn(context, fullFieldName + "." + ai, "string", "aggregate", xpathName + "[" + ai + "]", sourceName, cNode.getFormat(), cNode.isAnalyzed(), cNode.getFields(), true, dupesFound);
                  }
                  else
                     this.addColumn(context, fullFieldName + "." + ai, cNode.getType(), "", xpathName + "[" + ai + "]", sourceName, cNode.getFormat(), cNode.isAnalyzed(), cNode.getFields(), true, dupesFound);
                  ai++;
               }
            }
         }
         else if (cNode.getKind() == PropertyNode.OBJECT)   // object
         {
            if (this.flattenObjects)
               this.addProperties(context, cNode, fullFieldName + ".", xpathName + "/", sourceName + ".", isArrayField);
            else  // make it an aggregate column... 
               this.addColumn(context, fullFieldName, "string", "aggregate", xpathName, sourceName, cNode.getFormat(), cNode.isAnalyzed(), cNode.getFields(), isArrayField, dupesFound);
         }  
         else  // a column...
            this.addColumn(context, fullFieldName, cNode.getType(), "", xpathName, sourceName, cNode.getFormat(), cNode.isAnalyzed(), cNode.getFields(), isArrayField, dupesFound);
      }            
   }  // end: addProperties
   
   /**
    * Constructs a new column and adds it to the columns set member variable.
    *
    * @param context
    *    ItemContext containing the connectors' state and helper methods.
    * @param column
    *    Name of the column
    * @param type
    *    String type associated with the column
    * @param valueFormat
    *    String value format of the column, eg 'aggregate'
    * @param xpath
    *    String path (xpath used, but with '/' as delim)
    * @param sourceField
    *    String path of the source field, with '.' as delim
    * @param serverFormat
    *    String format of the field as given in the mapping
    * @param isAnalyzed
    *    true if the column is an analyzed field
    * @param addressingFields
    *    hashtable of the field names and types listed for the field
    * @param isArray 
    *    A boolean value that tells us if the column is an array column
    * @param dupesFound 
    *    a boolean value that tells us if a duplicate column was renamed to generate this column
    */
   private void addColumn(ItemContext context, String column, String type, String valueFormat, String xpath, String sourceField, String serverFormat,
                          boolean isAnalyzed, Hashtable<String, String> addressingFields, boolean isArray, boolean dupesFound) throws ConnectorException
   {
      DataRow col;

      // --- get the relevant column we're talking about...
      if (this.isView && this.columnsByName.containsKey(column))
      {
         col = this.columnsByName.get(column);
      
         // ---- the same column may show up in multiple indexes with a different type, so we use the string type when the types don't match
         if (col.getValue("type").equals(type) == false)
            col.setValue("type", "string");

         if (StringUtils.isEmpty(valueFormat) == false)
            col.setValue("other:valueformat", valueFormat);
      }
      else
      {
         col = context.newRow();

         // ---- geo_point columns are reported as aggregate strings
         if (type.equalsIgnoreCase("geo_point"))
         {
            col.setValue("type", "string");
            col.setValue("other:valueformat", "aggregate");
         }
         else if (type.equalsIgnoreCase("geo_shape"))  // remember these; when objects are flattened their columns are found by querying the documents
         {
            // geo_shape names are recorded even when objects are flattened; in that case no column
            // is made here and execute adds the shape columns found by querying the documents.
            this.geoShapeColumns.put(column, type);
            if (this.flattenObjects)
               return;  // don't generate the column definition here...
            else
            {
               col.setValue("type", "string");
               col.setValue("other:valueformat", "aggregate");
            }
         }
         else  // format the column with its proper attribute additions...
         {
            col.setValue("type", type);
            col.setValue("other:valueformat", valueFormat);
         }

         col.setValue("column", column);
         // The stored xpath is rooted at _source, where document fields appear in search hits.
         col.setValue("other:xpath", "_source/" + xpath);
         col.setValue("other:sourcefield", sourceField);
         col.setValue("other:serverformat", serverFormat);
         col.setValue("other:analyzed", (isAnalyzed ? "true" : "false"));
         col.setValue("other:flattenedarray", (isArray ? "true" : "false"));
         if (dupesFound)  // the column name was indexed because it was already used
            col.setValue("other:description", "This is a generated column.  A duplicate column with the same name was found, so the column name was indexed.");

         StringBuilder namesb = new StringBuilder();
         StringBuilder typesb = new StringBuilder();
         // Sub-field names and types are written as two parallel ';' separated lists in the same
         // enumeration order, eg raw;english and keyword;text.
         java.util.Enumeration enumProps = addressingFields.keys(); // list the field names and types as ';' separated strings
         String afKey = "";
         while (enumProps.hasMoreElements())
         {
            afKey = (String) enumProps.nextElement();
            if (namesb.length() > 0)
            {
               namesb.append(";");
               typesb.append(";");
            }
            namesb.append(afKey);
            typesb.append(addressingFields.get(afKey));
         }
         col.setValue("other:fieldnames", namesb.toString());
         col.setValue("other:fieldtypes", typesb.toString());
      }  // create a new col to insert

      // Columns are keyed on the lowercase name so that names differing only in case are caught as
      // duplicates in addProperties.
      this.columns.put(column.toLowerCase(), col);

      if (this.isView)
         this.columnsByName.put(column, col);
   }  // end: addColumn

}  // end: GetTables
