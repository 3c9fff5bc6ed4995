/*
 * Sends one Elasticsearch request built from the operation's inputs and turns the JSON reply into
 * output rows. execute joins the base URL with schema, table, document id and API command, and
 * maps JSON paths to attribute names. It then sets up the parser with this object as item handler
 * and sends the requestdata body with delete(). Each parsed item comes back through handleItem. If
 * the operation is failed, the item is kept as errorRow. If the item carries an errorstatus, it is
 * recorded as requestError. Otherwise it is pushed. execute throws that requestError after the
 * request is closed.
 */
package PriraTor;

import java.util.ArrayList;
import java.util.Hashtable;

public class ElasticsearchReceiveData extends AbstractOperation implements ItemHandler, DataReceiver {

  private Hashtable attrMap =  new Hashtable();

  protected int startIndex = -1;
  protected int endIndex = -1;

  @Override
  public String getDescription() {
    StringBuilder builder = new StringBuilder();

    builder.append("<rsb:info");
    builder.append("                                desc='Lists all the tables for the specified Dataset.' >");
    builder.append(commonInputs);
    builder.append(connectionInputs);
    builder.append("<input name='schema'                     desc='The schema (the Elastic Search index) to retrieve table columns for.' />");
    builder.append("<input name='tablename'                  desc='The table (the Elastic Search document type) to retrieve table columns for.' />");
    builder.append("<input name='docid'                      desc='The id of the document to delete.' />");
    builder.append("<input name='apicommand'                 desc='The api command to execute.  This gets appended to the end of the URL.  Example values: _search, _count, or an index value.' />");
    builder.append("<input name='requestdata'                desc='The data to send in the body of the request.' />");
    builder.append("<Output name='searchtotal'               desc='The total number of results available for the search.' />");

    builder.append("</rsb:info>");

    return builder.toString();
  }

  @Override
  public void execute(ItemContext context) throws ConnectorException {
    this.context = context;
    // Missing inputs become empty strings, so the emptiness checks below leave them out of the
    // URL.
    String schema = StringUtils.defaultIfNull(this.context.getInput("schema"), "");
    String tablename = StringUtils.defaultIfNull(this.context.getInput("tablename"), "");
    String docId = StringUtils.defaultIfNull(this.context.getInput("docid"), "");
    String apiCommand = StringUtils.defaultIfNull(this.context.getInput("apicommand"), "");

    HttpRequest request = new HttpRequest(this.context.getConnection(), getAuthorization(this.context.getConnection()));

    request.setReceiver(this);


    // With schema logs, tablename event and apicommand _search, the text after the base URL is
    // logs/event/_search. Every part except the command gets a trailing slash.
    StringBuilder url = new StringBuilder(getBaseUrl(this.context.getConnection()));

    // the url should have all the directories in the url
    if(!StringUtils.isEmpty(schema)){
      url.append(schema).append("/");
    }
    if(!StringUtils.isEmpty(tablename)){
      url.append(tablename).append("/");
    }
    if(!StringUtils.isEmpty(docId)){
      url.append(docId).append("/");
    }
    if(!StringUtils.isEmpty(apiCommand)){
      url.append(apiCommand);
    }

    request.setUrl(url.toString());



    // Now, set the Json Response paths to parse and the output fields they will go to
    if (context.getInputCount("JSONResponsePath") != context.getInputCount("JSONResponseAttrName")) {
      throw new ConnectorException("ElasticsearchReceiveData", "You must specify an JSONResponsePath for each JSONResponseAttrName, and vice versa.");
    }

    for (int i = 0; i < context.getInputCount("JSONResponsePath"); i++) {
      // A path given twice keeps the last attribute name given for it.
      attrMap.put(context.getInputAt("JSONResponsePath", i), context.getInputAt("JSONResponseAttrName", i));
    }

    // Parse specified Json response paths
    attrMap.put("/json/status", "ErrorStatus");
    attrMap.put("/json/_scroll_id","ScrollId");
    attrMap.put("/json/hits/total","SearchTotal");

    // Collect the repeat elements depending on the API command that was invoked
    ArrayList repeatElements = new ArrayList();
    repeatElements.add("/json/error");
    // For _count the whole /json object is one item. Otherwise the caller's repeatelement values
    // are used, or /json/hits/hits/ when none are given. /json/error is always added.
    if(apiCommand.equals("_count")){
      repeatElements.add("/json");
    }else{
      if(context.getInputCount("repeatelement") == 0){
        repeatElements.add("/json/hits/hits/");
      }else{
        for(int i =0; i < context.getInputCount("repeatelement"); i++){
          repeatElements.add(context.getInputAt("repeatelement",i));
        }
      }

    }

    jsonParser = new ElasticsearchJsonParser(this.context);
    jsonParser.setHandler(this);
    jsonParser.init(attrMap, repeatElements, false);

    try {
      request.setBody(StringUtils.defaultIfNull(context.getInput("requestdata"), ""));
      request.delete();

    } catch (ConnectorException ce) {
      // Without a response body there is no error to read: the request's own error stands.
      throw readError("ElasticsearchReceiveData", ce, request, this);
    } finally {
      // The request is closed whether sending succeeded or failed.
      request.close();
    }


    // handleItem sets requestError while the reply is parsed. Each item with an errorstatus
    // replaces it, so the last one is thrown.
    if (requestError != null) throw requestError;
  }

  @Override
  public void handleItem(ItemContext context) throws ConnectorException {
    if (failed) {
      errorRow = context.getOutput();
    } else {
      DataRow response = context.getOutput();

      // An item with errorstatus 404, type t and reason r gives the message Elasticsearch Request
      // Failed - 404 (t): r, and a missing type or reason prints as empty.
      if (!StringUtils.isEmpty(response.getValue("errorstatus")))
        requestError = new ConnectorException("ElasticsearchReceiveData", "Elasticsearch Request Failed - " + response.getValue("errorstatus") + " (" + StringUtils.defaultIfNull(response.getValue("type"), "") + "): " + StringUtils.defaultIfNull(response.getValue("reason"), ""));
      else
        context.pushOutput();
    }
  }
}
