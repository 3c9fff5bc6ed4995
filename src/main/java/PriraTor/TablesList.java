/*
 * Lists Elasticsearch indexes' tables by requesting _mapping, or _alias when getviews is true, and
 * streaming the JSON reply through a parser whose callbacks push one output row per table.
 * currentSchema holds the top-level index name. depth stays -1 until that index's mappings or
 * aliases object opens, then counts nesting, so only elements opened at depth 0 become rows.
 * Indexes whose names start with '.' produce no rows.
 */
package PriraTor;

public class TablesList extends AbstractOperation
  implements JsonHandler, DataReceiver
{
  boolean getViews = false;
  String currentSchema = "";
  int depth = -1;

  @Override
  public String getDescription()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<rsb:info                      desc='Lists all the tables for the specified Dataset.' >");
    sb.append(commonInputs);
    sb.append(connectionInputs);
    sb.append(requestInputs);
    sb.append(authInputs);
    sb.append("<input name='schemas'          desc='A comma separated list of schemas (the Elastic Search indexes) to retrieve table listings for.' />");
    sb.append("<input name='getviews'         desc='A boolean value determining whether to retrieve views.' default='false' />");
    sb.append("<Output name='tablename'       desc='The name of the table.' />");
    sb.append("</rsb:info>");
    return sb.toString();
  }

  @Override
  public void execute(ItemContext context)
    throws ConnectorException
  {
    this.context = context;
    // getviews defaults to false when absent or not a boolean.
    this.getViews = StringUtils.toBoolean(this.context.getInput("getviews"), false);
    String[] schemas = null;

    if (!(StringUtils.isEmpty(this.context.getInput("schemas"))))
    {
      schemas = StringUtils.split(this.context.getInput("schemas"), true, ",");
    }

    String url = getBaseUrl(this.context.getConnection());

    // Only a single schema narrows the URL to that index; with two or more, the request covers all
    // indexes.
    if ((schemas != null) && (schemas.length == 1)) {
      url = url + schemas[0] + "/";
    }

    // aliases list the views, mappings list the tables
    if (getViews)
    {
      url = url + "_alias";
    }else{
      url = url + "_mapping";
    }

    HttpRequest request = new HttpRequest(this.context.getConnection(), getAuthorization(this.context.getConnection()));
    request.setUrl(url);
    request.setReceiver(this);
    // This object receives the parser's open, close, key and value events while the request
    // streams the body.
    this.parser = new JsonStreamParser(this);
    this.parser.setValidate(false);
    this.parser.config("CacheContent=False");
    try {
      request.send();
    } catch (Exception e) {
      // A 404 for a single named schema is reported as a missing schema; every other failure is
      // wrapped with its description, and the request is closed in all cases.
      if ((schemas != null) && (schemas.length == 1) && (ProviderException.describe(e).equals("HTTP protocol error. 404 Not Found."))) {
        throw new ConnectorException("ElasticsearchTablesList", "The '" + schemas[0] + "' schema does not exist. (" + ProviderException.describe(e) + ")");
      }

      throw new ConnectorException("ElasticsearchTablesList", ProviderException.describe(e));
    } finally {
      request.close();
    }
  }

  @Override
  public void onValue(String value)
  {
  }

  @Override
  public void onClose(String name) {
    // At depth -1 a closing element ends the current index, so the next top-level name becomes the
    // new schema.
    if (this.depth < 0) {
      this.currentSchema = "";
    } else {
      this.depth -= 1;
    }
  }

  @Override
  public void onKey(String key)
  {
  }

  @Override
  public void onError(String message)
  {
  }

  @Override
  public void onOpen(String name)
  {
    // Tracing {"idx":{"mappings":{"t":{}}}}: "json" is skipped, "idx" becomes the schema,
    // "mappings" raises depth to 0, and "t" opens at depth 0 and is emitted as a table.
    if (this.depth < 0) {
      if (name.equals("json"))
        return;
      if (StringUtils.isEmpty(this.currentSchema)) {
        this.currentSchema = name;
        return;
      }
      if ((name.equals("mappings")) || ((this.getViews) && (name.equals("aliases"))))
      {
        this.depth += 1;
      }
    }
    else
    {
      // Depth is raised on every path so that onClose's decrement stays balanced.
      boolean tableLevel = this.depth == 0;

      // direct children of the mappings/aliases element are the tables; hidden indexes start with '.'
      if ((tableLevel & (!(this.currentSchema.startsWith(".")))))
      {
        this.depth += 1;
        try
        {
          // The previous row's columns are cleared before schemaname and tablename are set, and
          // output errors are swallowed so that parsing continues.
          this.context.getOutput().removeColumns("*");
          this.context.setOutput("schemaname", this.currentSchema);
          this.context.setOutput("tablename", name);
          this.context.pushOutput();
        } catch (ConnectorException e) {
        }
      } else {
        this.depth += 1;
      }
    }
  }
}
