/*
 * Finds which document fields hold arrays by sending a search request for rowscandepth hits and
 * streaming the JSON response through a parser that calls back into this handler. onOpen and
 * onClose keep a path of field names inside each hit's _source, and each array opening records the
 * joined path once. After the request ends, execute() emits one output row per distinct array
 * column, in the order first seen.
 */
package PriraTor;

import java.util.ArrayList;

/**
 * arrayColumns collects distinct joined field paths. path is the field stack of the current
 * document.
 */
public class ElasticsearchArrayIdentifier extends AbstractOperation implements JsonHandler, DataReceiver {
  
  String schema, tableName;
  ArrayList<String> arrayColumns;
  ArrayList<String> path = new ArrayList<String>();
  boolean found = false;
  
  @Override
  public String getDescription()
  {
    StringBuilder builder = new StringBuilder();
    // Builds the self-description, in which the table name is the only required input.
    builder.append("<rsb:info                      desc='Lists all the tables for the specified Dataset.' >");
    builder.append(commonInputs);
    builder.append(connectionInputs);
    builder.append(authInputs);
    builder.append(requestInputs);
    builder.append("<input name='schema'           desc='The schema (the Elastic Search index) to retrieve table columns for.' required='false' />");
    builder.append("<input name='tablename'        desc='The table (the Elastic Search document type) to retrieve table columns for.' required='true' />");
    builder.append("<Output name='name'            desc='The name of the table.' />");
    builder.append("</rsb:info>");
    return builder.toString();
  }
  @Override
  public void execute(ItemContext querycontext)
          throws ConnectorException
  {
    this.context = querycontext;
    schema = StringUtils.defaultIfNull(this.context.getInput("schema"), "");
    tableName = StringUtils.defaultIfNull(this.context.getInput("tablename"), "");
    
    String rowScanDepth = StringUtils.defaultIfNull(this.context.getInput("rowscandepth"), "50");
    HttpRequest elasticRequest = new HttpRequest(this.context.getConnection(), getAuthorization(this.context.getConnection()));
    // The schema segment is optional: schema "logs" with table "event" gives the base URL plus
    // "logs/event/_search".
    elasticRequest.setUrl(getBaseUrl(this.context.getConnection()) + (StringUtils.isEmpty(schema) ? "" : (schema + "/")) +  tableName + "/_search");
    elasticRequest.setReceiver(this);
    
    parser = new JsonStreamParser(this);
    parser.setValidate(false);
    parser.config("CacheContent=False");
    parser.config("FireEventsOnBrackets=True");
    
    arrayColumns = new ArrayList<String>();
    
    try {
      // The row scan depth, 50 by default, is inserted into the body as written, unquoted.
      elasticRequest.setBody("{\"from\": 0,\"size\": " + rowScanDepth + "}");
      elasticRequest.send();
    } catch(Exception e){
      throw new ConnectorException("ElasticsearchIdentifyArrays", ProviderException.describe(e));
    } finally {
      elasticRequest.close();
    }
    for(String colName : arrayColumns) {
      // Columns are cleared before each row so every pushed row carries only arraycolumn.
      querycontext.getOutput().removeColumns("*");
      querycontext.setOutput("arraycolumn", colName);
      querycontext.pushOutput();
    }
  }

  @Override
  public void onKey(String name) {}

  @Override
  public void onClose(String name) {
   // Pops the last path element when an object or key closes, but not when an array closes or the
   // name is empty.
   if(!name.equals("]") && !StringUtils.isEmpty(name) && path.size() > 0)
    path.remove(path.size()-1);
  }

  @Override
  public void onValue(String value) {}

  @Override
  public void onError(String message) {}

  @Override
  public void onOpen(String name) {
    // only fields inside a hit's _source document are inspected
    if(parser.getDepth() >= 10 && parser.getPathElement(7).equals("_source")){
      // Each new document under _source starts with an empty path.
      if(parser.getDepth() == 10)
        path = new ArrayList<String>();
      if(name.equals("[")){
        // Path elements are joined with no separator, and each "{" adds ".". Opening "user", "{",
        // "names" and then "[" therefore records "user.names".
        StringBuilder pathStr = new StringBuilder();
        for(int i = 0; i < path.size(); i++)
          pathStr.append(path.get(i));
        if(!arrayColumns.contains(pathStr.toString()))
          arrayColumns.add(pathStr.toString());
      } else if(name.equals("{")) {
        path.add(".");
      } else
        path.add(name);
    }
  }

}
