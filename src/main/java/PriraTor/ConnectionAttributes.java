package PriraTor;

import java.util.Vector;

/**
 * Exposes the fixed _rsb attributes: authuser, script and the template cache settings.
 */
class ConnectionAttributes extends AttributeNode
{
  public static final String DEFAULT_PREFIX = "_rsb";
  public String schemaPattern = "*";
  private PageContext pageContext = null;
  public String defaultUser = "";

  public ConnectionAttributes(PageContext paramPageContext)
  {
    this.pageContext = paramPageContext;
    this.prefix = "_rsb";
  }

  @Override
  public Node createChild(String paramString, boolean paramBoolean)
  {
    // A child shares this page context and takes the given name as its schema pattern.
    ConnectionAttributes localConnectionAttributes = new ConnectionAttributes(this.pageContext);
    localConnectionAttributes.schemaPattern = paramString;
    return localConnectionAttributes;
  }

  @Override
  public String getAttributeValue(String paramString, boolean paramBoolean)
    throws ConnectorException
  {
    String str = null;

    // authuser falls back to defaultUser when there is no web context or no signed-in name.
    if (paramString.equalsIgnoreCase("authuser")) {
      WebContext webContext = ConfigUtil.getWebContext();

      if (webContext != null) {
        str = webContext.getUserName();

        if ((str != null) && (str.length() > 0)) {
          return str;
        }
      }
      return this.defaultUser;
    }if (paramString.equalsIgnoreCase("script")) {
      // The script path comes from the top of the script stack, so this needs a script to be
      // running.
      str = CacheUtil.normalizeSlashes(CacheUtil.resolvePath(((ScriptFrame) this.pageContext.runtime.scripts.peek()).getPath()));
      WebContext webContext2 = ConfigUtil.getWebContext();

      // inside a web application the script path is made relative to the application root
      if (webContext2 != null) {
        String str3 = CacheUtil.normalizeSlashes(this.pageContext.runtime.rootPath);

        // Shortening requires the path to start with the root and be longer; for root "/app/" and
        // path "/app/a/b.rsb" the result is "~/a/b.rsb".
        if ((str.startsWith(str3)) && (str3.length() < str.length())) {
          str = "~/" + str.substring(str3.length());
        }

      }

    }
    else if (paramString.equalsIgnoreCase("templateCacheFile")) {
      if ((this.pageContext.output instanceof CacheOutputStream)) {
        str = ((CacheOutputStream)this.pageContext.output).getCacheFile().getFileName();
      }
    }
    else if ((paramString.equalsIgnoreCase("templateCacheKey")) && 
      ((this.pageContext.output instanceof CacheOutputStream))) {
      str = ((CacheOutputStream)this.pageContext.output).getCacheFile().getKey();
    }

    // Unknown names and cache attributes without cache output give null.
    return str;
  }

  @Override
  public void setAttribute(String paramString1, String paramString2) throws ConnectorException {
    if (paramString1.equalsIgnoreCase("templateCacheFile")) {
      if ((this.pageContext.output instanceof CacheOutputStream)) {
        CacheFile localCacheFile = ((CacheOutputStream)this.pageContext.output).getCacheFile();

        // The literal "NULL" clears the value; any other text is stored as given.
        if (paramString2.equals("NULL"))
          localCacheFile.setFileName(null);
        else
          localCacheFile.setFileName(paramString2);
      }
    } else {
      // Only the two cache attributes can be set; others throw.
      if (!(paramString1.equalsIgnoreCase("templateCacheKey"))) {
        throw new ConnectorException("rsb", "The attribute " + paramString1 + 
          " cannot be set.");
      }

      if ((this.pageContext.output instanceof CacheOutputStream)) {
        CacheFile localCacheFile = ((CacheOutputStream)this.pageContext.output).getCacheFile();

        if (paramString2.equals("NULL"))
          localCacheFile.setKey(null);
        else
          localCacheFile.setKey(paramString2);
      }
    }
  }

  @Override
  public Vector getAttributeNames(String paramString, boolean paramBoolean) {
    Vector localVector = new Vector();
    String[] arrayOfString = { "authuser", "script", "templateCacheFile", "templateCacheKey" };

    for (int i = 0; i < arrayOfString.length; ++i)
      localVector.add(arrayOfString[i]);
    return localVector;
  }
}
