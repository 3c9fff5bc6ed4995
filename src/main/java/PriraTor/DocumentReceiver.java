/*
 * Writes or reads one document over HTTP. The URL is built from the connection's base URL and the
 * schema, tablename and docid inputs that are not empty, each followed by a slash, and the api
 * command comes last. The request carries postdata and is sent with the chosen method. An
 * ElasticsearchJsonParser, with this object as its handler, maps the response's /json/_id to the
 * id output. handleItem then either pushes the parsed item as a row or, while the inherited failed
 * flag is set, keeps its output in errorRow.
 */
package PriraTor;

import java.util.Hashtable;

/**
 * Writes one document for ModifyOperation: sends postdata with the verb httpmethod names to
 * base/[schema/][tablename/][docid/][apicommand] and pushes the response as one row, with the
 * document's id as id. A refused request throws the root cause that the server gives.
 */
public class DocumentReceiver extends AbstractOperation implements ItemHandler, DataReceiver {

  @Override
  public String getDescription() {
    StringBuilder builder = new StringBuilder();
    builder.append("<rsb:info                                desc='Creates, updates or upserts a document.' >");
    builder.append(commonInputs);
    builder.append(connectionInputs);
    builder.append("<input name='schema'                     desc='The Elastic Search index of the document.' />");
    builder.append("<input name='tablename'                  desc='The Elastic Search document type of the document.' />");
    builder.append("<input name='docid'                      desc='The id of the document; the server makes one when it is empty.' />");
    builder.append("<input name='apicommand'                 desc='The api command to execute, e.g. _create or _update.  This gets appended to the end of the URL.' />");
    builder.append("<input name='httpmethod'                 desc='The HTTP method of the request.' default='POST' />");
    builder.append("<input name='postdata'                   desc='The data to send in the body of the request.' />");
    builder.append("<output name='id'                        desc='The id of the document written.' />");
    builder.append("</rsb:info>");
    return builder.toString();
  }

  @Override
  public void execute(ItemContext context) throws ConnectorException {
    this.context = context;
    StringBuilder url = new StringBuilder(getBaseUrl(context.getConnection()));
    // Empty parts are left out: with schema "logs", no tablename and docid "7", the base URL gets
    // "logs/7/" appended.
    for (String part : new String[] {"schema", "tablename", "docid"}) {
      if (!StringUtils.isEmpty(context.getInput(part))) {
        url.append(context.getInput(part)).append("/");
      }
    }
    // An api command acts on one document: without an id the server would take the command for one.
    String command = StringUtils.defaultIfNull(context.getInput("apicommand"), "");
    if (command.length() > 0 && StringUtils.isEmpty(context.getInput("docid"))) {
      throw new ConnectorException("DocumentReceiver", "The " + command + " request needs the id of a document (_id).");
    }
    url.append(command);

    // The request is built with the connection and the authorization that getAuthorization gives
    // for it.
    HttpRequest request = new HttpRequest(context.getConnection(), getAuthorization(context.getConnection()));
    request.setUrl(url.toString());
    request.setBody(context.getInput("postdata"));
    request.setReceiver(this);

    // Only /json/_id is mapped, so the row that is pushed carries the document's id under the name
    // id.
    Hashtable names = new Hashtable();
    names.put("/json/_id", "id");
    jsonParser = new ElasticsearchJsonParser(context);
    jsonParser.setHandler(this);
    jsonParser.init(names, "/json", false);

    try {
      // The method is upper-cased, so "get" sends a GET. Any value other than GET or DELETE, PUT
      // included, goes through post().
      switch (StringUtils.defaultIfNull(context.getInput("httpmethod"), "POST").toUpperCase()) {
        case "GET": request.get(); break;
        case "DELETE": request.delete(); break;
        default: request.post();
      }
    } catch (ConnectorException e) {
      // readError builds the exception that is thrown, from the failure, the request and this
      // receiver.
      throw readError("DocumentReceiver", e, request, this);
    } finally {
      // Closes the request on success and on failure alike.
      request.close();
    }
  }

  @Override
  public void handleItem(ItemContext context) throws ConnectorException {
    // While failed is set, the item is kept as errorRow instead of being pushed as a result row.
    if (failed) {
      errorRow = context.getOutput();
    } else {
      context.pushOutput();
    }
  }
}
