/*
 * Answers reads of four page-level attributes: the authenticated user, the current script path,
 * and the template cache file and cache key. The cache attributes come from the page's output
 * stream when it is a CacheOutputStream, and reads return null otherwise. Only the two cache
 * attributes can be written, and writes are ignored when the output is not a cache stream. Child
 * nodes share the parent's page context and keep their name in schemaPattern.
 */
package PriraTor;

import java.util.Vector;

class ConnectionAttributes extends AttributeNode
{
  public static final String DEFAULT_PREFIX = "_rsb";
  public String schemaPattern = "*";
  private PageContext pageContext = null;
  public String defaultUser = "";

  public ConnectionAttributes(PageContext pageContext)
  {
    this.pageContext = pageContext;
    this.prefix = DEFAULT_PREFIX;
  }

  @Override
  public Node createChild(String name, boolean option)
  {
    // The child copies only the page context, so its defaultUser is reset to "" rather than
    // inherited.
    ConnectionAttributes child = new ConnectionAttributes(this.pageContext);
    child.schemaPattern = name;
    return child;
  }

  @Override
  public String getAttributeValue(String name, boolean option)
    throws ConnectorException
  {
    String value = null;

    // The web context's user name wins when it is non-empty; otherwise, including outside a web
    // application, defaultUser is returned.
    if (name.equalsIgnoreCase("authuser")) {
      WebContext webContext = ConfigUtil.getWebContext();

      if (webContext != null) {
        value = webContext.getUserName();

        if ((value != null) && (value.length() > 0)) {
          return value;
        }
      }
      return this.defaultUser;
    }if (name.equalsIgnoreCase("script")) {
      // Takes the script on top of the runtime's script stack, resolves it and normalizes its
      // slashes so the root-prefix test below compares paths in the same form.
      value = CacheUtil.normalizeSlashes(CacheUtil.resolvePath(this.pageContext.runtime.scripts.peek().getPath()));
      WebContext webContext = ConfigUtil.getWebContext();

      // inside a web application the script path is made relative to the application root
      if (webContext != null) {
        String rootPath = CacheUtil.normalizeSlashes(this.pageContext.runtime.rootPath);

        // Shortening requires the path to start with the root and be longer; for root "/app/" and
        // path "/app/a/b.rsb" the result is "~/a/b.rsb".
        if ((value.startsWith(rootPath)) && (rootPath.length() < value.length())) {
          value = "~/" + value.substring(rootPath.length());
        }

      }

    }
    else if (name.equalsIgnoreCase("templateCacheFile")) {
      if ((this.pageContext.output instanceof CacheOutputStream)) {
        value = ((CacheOutputStream)this.pageContext.output).getCacheFile().getFileName();
      }
    }
    else if ((name.equalsIgnoreCase("templateCacheKey")) && 
      ((this.pageContext.output instanceof CacheOutputStream))) {
      value = ((CacheOutputStream)this.pageContext.output).getCacheFile().getKey();
    }

    return value;
  }

  @Override
  public void setAttribute(String name, String value) throws ConnectorException {
    if (name.equalsIgnoreCase("templateCacheFile")) {
      if ((this.pageContext.output instanceof CacheOutputStream)) {
        CacheFile cacheFile = ((CacheOutputStream)this.pageContext.output).getCacheFile();

        // The literal text "NULL" clears the stored file name rather than storing that word.
        if (value.equals("NULL"))
          cacheFile.setFileName(null);
        else
          cacheFile.setFileName(value);
      }
    } else {
      // Every name other than the two cache attributes is refused, so authuser and script are
      // read-only.
      if (!(name.equalsIgnoreCase("templateCacheKey"))) {
        throw new ConnectorException("rsb", "The attribute " + name + 
          " cannot be set.");
      }

      if ((this.pageContext.output instanceof CacheOutputStream)) {
        CacheFile cacheFile = ((CacheOutputStream)this.pageContext.output).getCacheFile();

        if (value.equals("NULL"))
          cacheFile.setKey(null);
        else
          cacheFile.setKey(value);
      }
    }
  }

  @Override
  public Vector getAttributeNames(String prefix, boolean option) {
    Vector names = new Vector();
    // Each call builds a new Vector with the names in this fixed order, so callers can change the
    // result without affecting later calls.
    String[] attributeNames = { "authuser", "script", "templateCacheFile", "templateCacheKey" };

    for (int i = 0; i < attributeNames.length; ++i)
      names.add(attributeNames[i]);
    return names;
  }
}
