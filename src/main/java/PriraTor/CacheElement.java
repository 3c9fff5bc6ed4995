/*
 * Caches the output of the enclosing script, either in a keyed in-memory cache or in a file that
 * goes stale after a duration, when a dependency changes, or when the script file itself changes.
 * The tag constructor parses and validates the attributes, and the second constructor takes them
 * as plain values. write() either replays cached content, setting cacheWritten, or swaps the page
 * output for a CacheOutputStream that records the script's output. finishCache() then commits that
 * recording. Callers use isCached() to learn whether cached content was already emitted.
 */
package PriraTor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class CacheElement implements CacheableElement
{
  
  /**
   * Set only when write() or writeCache() wraps the page output. finishCache() commits it, and
   * while it is null finishCache() does nothing.
   */
  private CacheOutputStream cacheOutput = null;
  private String priority = "default";
  /**
   * -1 means the duration was not given. Expiry multiplies it by 60000, so a duration of 5 gives
   * 300000 ms.
   */
  long durationMinutes = -1;
  private Expression fileExpr = null;
  private Expression dependencyExpr = null;
  private Expression keyExpr = null;
  private Expression updateExpr = null;
  private String cachePath = null;
  private String tableName = null;
  private String cacheKey = null;
  /**
   * When true, a cached vector is replayed as item nodes and a cache file is decoded as text.
   * write() sets it false for .rst and .aspx scripts that have an output stream, so raw bytes are
   * written and captured instead.
   */
  public boolean writeVectors = true;
  private TagContext context;
  /**
   * Becomes true once cached content has been fully emitted, and stays false after a swallowed
   * failure.
   */
  private boolean cacheWritten = false;
  private int format = 0;
  private static final int FORMAT_RSS = 0;
  private String scriptPath = null;

  public CacheElement(TagContext tagContext) throws TagException
  {
    this.context = tagContext;
    // Kept so that write() can compare the script file's modification time with the cache file's.
    this.scriptPath = context.script.getPath();
    TagUtil.validateParent(context.getParent());
    // Cached results must belong to a script, so any other parent is rejected at parse time.
    if(!context.getParent().getLocalName().equals("script"))
      throw new TagException("rsb:cache", "Only results of a script can be cached, rsb:cache cannot be a child of " + context.getParent().getQualifiedName() + ".", context);
    // Attribute names are matched exactly and are case-sensitive. An unrecognised name ends
    // construction with a TagException.
    for (Enumeration enumeration = context.attributes.elements(); enumeration.hasMoreElements();)
    {
      Attribute attribute = (Attribute)enumeration.nextElement();
      String name = attribute.getName();
      String value = attribute.getValue();
      if (name.equals("duration"))
      {
        try
        {
          // A non-integer such as "ten" makes parseInt throw, and that failure is reported as a
          // TagException naming the value.
          durationMinutes = Integer.parseInt(value);
        }
        catch(Exception ex)
        {
          throw new TagException("rsb:cache", "Duration is specifed as number of minutes a feed may be cached before it is refreshed, '" + value + "' does not represent minutes.", context);
        }
      }
      else if (name.equals("file"))
      {
        fileExpr = new Expression(value, context);
      }
      else if (name.equals("key"))
      {
        keyExpr = new Expression(value, context);
      }
      else if (name.equals("update"))
      {
        updateExpr = new Expression(value, context);
      }
      else if (name.equals("priority"))
      {
        String s = value.toLowerCase();
        // The value is lowercased first, so "High" matches. Both branches throw, so a tag with a
        // priority attribute never finishes construction.
        if (s.equals("low") || s.equals("belownormal") || s.equals("normal") || s.equals("abovenormal") || s.equals("high") || s.equals("notremoveable"))
        {
          priority = s;
          throw new TagException("rsb:cache", "The Java version of the RSSBus engine does not support cache priority.", context);
        }
        else
          throw new TagException("rsb:cache", "Cache priority must be one of the following: Low, BelowNormal, Normal, AboveNormal, High, NotRemovable.", context);
      }
      else if (name.equals("dependency"))
      {
        dependencyExpr = new Expression(value, context);
      }
      else if (name.equals("format"))
      {
        // The comparison ignores case, and "rss" is the only format accepted.
        if (value.toLowerCase().equals("rss"))
          format = FORMAT_RSS;
        else
          throw new TagException("rsb:cache", "Format must be one of the following: Rss.", context);
      }
      else if (name.equals("table"))
      {
        tableName = value;
      }
      else
      {
        throw new TagException("rsb:cache", "Unknown attribute " + name + ".", context);
      }
    }

    // File mode needs a duration or a dependency list to judge staleness. Key mode needs neither.
    if (durationMinutes == -1 && dependencyExpr == null && fileExpr != null)
      throw new TagException("rsb:cache", "The 'duration' (in minutes) or dependency must be specified to use the file cache.", context);
    // A tag needs at least one of file or key. When both are given, write() uses the key.
    if (fileExpr == null && keyExpr == null)
      throw new TagException("rsb:cache", "Either a file or a key must be specified to cache contents.", context);
    else
      return;
  }

  /**
   * Replays a cache file into the item vector through CacheLoader, but only when a cache path was
   * resolved and nothing has been written yet. A load failure is logged and not rethrown.
   */
  public void writeCachedContents(PageContext page, Vector items)
  {
    if (!cacheWritten && (cachePath != null || cacheKey != null))
    {
      try
      {
        if (cachePath != null)
        {
          CacheLoader.load(page, items, cachePath);
          return;
        }
      }
      catch(Exception exception)
      {
        page.log.error("Could not load the cache file " + cachePath + ".", exception);
      }
    }
  }

  /**
   * Handles key mode. On a hit in vector mode, the first stored node fills the current item and
   * each later node is pushed as a new item, so three nodes give the current item plus two pushed
   * items. On a hit in byte mode, the stored bytes are written out. Exceptions on a hit, such as a
   * stored value of the other type, are swallowed and leave cacheWritten false. On a miss in byte
   * mode, later output is captured under the key.
   */
  private void writeCache(PageContext page) throws ConnectorException
  {
    Object cached = CacheUtil.getCache().get(cacheKey);
    if (cached != null)
    {
      if (writeVectors)
      {
        try
        {
          Vector nodes = (Vector)cached;
          if (nodes.size() > 0)
          {
            Node node = (Node)nodes.elementAt(0);
            page.getCurrentItem().copyFrom(node, false);
            for (int i = 1; i < nodes.size(); i++)
            {
              // The shared new item is cleared before each copy so fields from the previously
              // pushed node do not carry over.
              page.getNewItem().clear("*");
              page.getNewItem().copyFrom((Node)nodes.elementAt(i), false);
              page.pushItem(page.getNewItem());
            }

            cacheWritten = true;
          }
        }
        catch(Exception exception) { }
      }
      else
      {
        try
        {
          byte content[] = (byte[])cached;
          page.getOutputStream().write(content);
          cacheWritten = true;
        }
        catch(Exception exception1) { }
      }
    }
    else if (!writeVectors)
    {
      try
      {
        String dependencies = null;
        if (dependencyExpr != null)
          dependencies = dependencyExpr.evaluate(page);
        // The duration is narrowed to int here, and -1 is passed through when no duration was
        // given.
        CacheFile cacheFile = new CacheFile(cacheKey, (int)durationMinutes, priority, dependencies);
        CacheOutputStream cacheOutputStream = new CacheOutputStream(page.getOutputStream(), cacheFile, page);
        cacheOutput = cacheOutputStream;
        // From here on, script output passes through the capturing stream. Nothing is stored until
        // finishCache() commits it.
        page.setOutputStream(cacheOutputStream);
      }
      catch(Exception ex)
      {
        page.log.error("Could not open the cache file " + cachePath + ".", ex);
      }
    }
  }

  @Override
  public void write(PageContext page) throws ConnectorException
  {
    // writeVectors must be decided before either the key path or the file path runs, because both
    // branch on it.
    if(scriptPath != null && (scriptPath.endsWith(".rst") || scriptPath.endsWith(".aspx"))
        && page.getOutputStream() != null)
      writeVectors = false;
    if (keyExpr != null)
    {
      // The evaluated key is prefixed with CacheUtil.keyPrefix() and an underscore, so the key
      // "news" becomes keyPrefix() + "_news".
      cacheKey = CacheUtil.keyPrefix() + "_" + keyExpr.evaluate(page);
      writeCache(page);
      return;
    }
    boolean forceUpdate = false;
    // update="true", in any case, skips the existence check. cacheExists then stays false and the
    // cache is rebuilt.
    if (updateExpr != null && updateExpr.evaluate(page).equalsIgnoreCase("true"))
      forceUpdate = true;
    String fileName = fileExpr.evaluate(page);
    cachePath = CacheUtil.resolvePath(page, fileName);
    FileService fileService = (FileService)page.getService("file.service");
    // limitTime and referenceTime start at 0 and are set on every path before use.
    long lastModified = 0L;
    boolean cacheExists = false;
    long limitTime = 0L;
    long referenceTime = 0L;
    if (!forceUpdate)
    {
      try
      {
        // A missing cache file makes lastModified throw. The empty catch leaves cacheExists false,
        // which marks the cache stale.
        lastModified = fileService.lastModified(cachePath);
        cacheExists = true;
      }
      catch(Exception ex1) { }
    }
    // With dependencies, the cache is stale when the newest dependency time is at or after the
    // cache file's time. Otherwise it is stale from lastModified plus the duration: a file written
    // at T with duration 10 expires at T + 600000 ms.
    if (cacheExists && dependencyExpr != null)
    {
      String dependencies = dependencyExpr.evaluate(page);
      // An empty dependency list is rejected rather than treated as having no dependencies.
      if (dependencies.equals(""))
        throw new ConnectorException("rsb:cache", "The dependency list should not be empty.");
      referenceTime = dependencyModifiedTime(dependencies, fileService);
      limitTime = lastModified;
    }
    else
    {
      referenceTime = System.currentTimeMillis();
      limitTime = lastModified + durationMinutes * 60L * 1000L;
    }
    // The script's own modification time takes part, so editing the script invalidates an existing
    // cache file.
    java.io.File file = new java.io.File(scriptPath);
    // the cache is stale when missing, expired, outdated by a dependency or older than the script
    if (!cacheExists || referenceTime >= limitTime || file.lastModified() >= lastModified)
    {
      // On a stale cache, only byte mode opens a new cache file to record output. Vector mode
      // returns without capturing anything here.
      if(!writeVectors)
      {
        try
        {
          CacheFile cacheFile = new CacheFile(cachePath, page);
          CacheOutputStream cacheOutputStream = new CacheOutputStream(page.getOutputStream(), cacheFile, page);
          cacheOutput = cacheOutputStream;
          page.setOutputStream(cacheOutputStream);
        }
        catch(Exception ex)
        {
          page.log.error("Could not open the cache file " + cachePath + ".", ex);
        }
      }
      return;
    }
    else if (clearCacheEntry(page, fileName, lastModified))
    {
      if (writeVectors)
        streamCacheFileEncoded(page, fileService);
      else
        streamCacheFile(page, fileService);
    }
    else
    {
      cacheWritten = true;
      return;
    }
  }

  /**
   * Returns the larger of curMaxLM and the modification time of path when it is a file. For a
   * directory with recurse set, it returns the newest direct child file, because children are
   * visited with recurse false and subdirectories add nothing. Any other type leaves curMaxLM
   * unchanged.
   */
  private long maxModifiedTime(String path, DirFileService fs, long curMaxLM, boolean recurse) throws IOException, ConnectorException
  {
    long maxLM = curMaxLM;
    String fileOrDir = fs.getType(path, "");
    if (fileOrDir.equals("file"))
    {
      long lm = fs.lastModified(path);
      if (lm > maxLM)
        maxLM = lm;
    }
    else if (fileOrDir.equals("dir") && recurse)
    {
      FileEntry files[] = fs.list(path, "*", "");
      if (files != null)
      {
        for (int i = 0; i < files.length; i++)
        {
          long lm = maxModifiedTime(files[i].path, fs, maxLM, false);
          if (lm > maxLM)
            maxLM = lm;
        }
      }
    }
    
    return maxLM;
  }

  /**
   * Splits the comma-separated dependency list and returns the newest modification time found. For
   * example, mtimes of 100 and 250 give 250. A failure on any entry becomes a ConnectorException
   * that names that entry.
   */
  private long dependencyModifiedTime(String dependencies, FileService fileService) throws ConnectorException
  {
    long modifiedTime = 0L;
    String[] paths = StringUtils.split(dependencies, ",");
    for (int i = 0; i < paths.length; i++)
    {
      String dependency = paths[i];
      try
      {
        long curLM;
        if (fileService instanceof DirFileService)
        {
          // A directory service also lets a dependency be a directory, whose direct child files
          // are checked.
          curLM = maxModifiedTime(dependency, (DirFileService)fileService, modifiedTime, true);
        }
        else
        {
          curLM = fileService.lastModified(dependency);
        }
        if (curLM > modifiedTime)
          modifiedTime = curLM;
      }
      catch(Exception ex)
      {
        throw new ConnectorException("rsb:cache", "Could not check the last modified time for the dependency: " + dependency + ". The error was " + ProviderException.describe(ex));
      }
    }

    return modifiedTime;
  }

  /**
   * Copies the cache file to the page output as raw bytes in 2048-byte chunks. cacheWritten is set
   * only after the whole copy succeeds, errors are swallowed, and the stream is closed in finally.
   */
  private void streamCacheFile(PageContext page, FileService fileService)
  {
    InputStream input = null;
    try
    {
      byte buffer[] = new byte[2048];
      input = fileService.open(cachePath, "r", false);
      int count = 0;
      while ((count = input.read(buffer)) != -1)
        page.getOutputStream().write(buffer, 0, count);
      cacheWritten = true;
    }
    catch(Exception exception) { }
    finally
    {
      if (input != null)
        try
        {
          input.close();
        }
        catch(Exception exception1) { }
    }
  }

  /**
   * Decodes the cache file as UTF-8 and appends the text through EncodedWriter. InputStreamReader
   * carries partial multi-byte sequences across reads, so a character split between chunks is not
   * corrupted.
   */
  private void streamCacheFileEncoded(PageContext page, FileService fileService)
  {
    InputStream input = null;
    EncodedWriter writer = new EncodedWriter(page);
    try
    {
      char buffer[] = new char[2048];
      input = fileService.open(cachePath, "r", false);
      java.io.Reader reader = new java.io.InputStreamReader(input, java.nio.charset.StandardCharsets.UTF_8);
      int count = 0;
      while ((count = reader.read(buffer)) != -1)
        writer.append(new String(buffer, 0, count));
      cacheWritten = true;
    }
    catch(Exception exception) { }
    finally
    {
      if (input != null)
        try
        {
          input.close();
        }
        catch(Exception exception1) { }
    }
  }

  /**
   * Removes the in-memory entry stored under fileName, when a cache exists, and then returns true.
   */
  private boolean clearCacheEntry(PageContext page, String fileName, long lastModified)
  {
    if (CacheUtil.getCache() != null)
    {
      CacheUtil.removeEntry(page, fileName);
    }
    return true;
  }

  public boolean isCached()
  {
    return cacheWritten;
  }

  /**
   * Commits captured output only when the script finished without an exception, so a failed run
   * does not store partial output. A commit failure is logged.
   */
  public void finishCache(PageContext page, Exception exception)
  {
    
    try
    {
      if (cacheOutput != null && exception == null)
        cacheOutput.commit();
    }
    catch(Exception ex)
    {
      page.log.error("Could not write to the cache.", ex);
    }
  }

  /**
   * Builds the element from plain values with null expression contexts. It performs none of the
   * parent, attribute, or file/key/duration checks, and context stays null.
   */
  public CacheElement(int duration, String file, String key, String priority, String dependency, int format, String table, 
                      String update, String scriptPath)
    throws TagException
  {
    durationMinutes = duration;
    if (file != null)
      fileExpr = new Expression(file, null);
    if (key != null)
      keyExpr = new Expression(key, null);
    this.priority = priority;
    if (dependency != null)
      dependencyExpr = new Expression(dependency, null);
    this.format = format;
    tableName = table;
    this.scriptPath = scriptPath;
    if (update != null)
      updateExpr = new Expression(update, null);
  }

  /**
   * Compiling through a KeywordContext always throws. Any other visitor is told the tag is
   * unsupported.
   */
  @Override
  public void visit(Evaluable visitor)
    throws ConnectorException
  {
    if (visitor instanceof KeywordContext)
      compileCacheKeyword((KeywordContext)visitor);
    else
      visitor.reportUnsupported("rsb:cache");
  }

  private void compileCacheKeyword(KeywordContext keywordContext)
    throws ConnectorException
  {
    throw new ConnectorException("rsb:compile", "RSBCacheKeyWord only should be compiled via RSBRootKeyWord.");
  }

  /**
   * For a KeywordContext, returns the name of the generated statement. Otherwise it reports the
   * tag as unsupported and returns null if that call returns.
   */
  public String evaluate(Evaluable visitor)
    throws ConnectorException
  {
    if (visitor instanceof KeywordContext)
      return evaluateKeyword((KeywordContext)visitor);
    else
      visitor.reportUnsupported("rsb:cache");
    return null;
  }

  private String evaluateKeyword(KeywordContext keywordContext)
    throws ConnectorException
  {
    // context is null when the value constructor was used, so there is no keyword to mark as used.
    if (context != null)
    {
      keywordContext.getKeyword(context.getQualifiedName()).markUsed();
    }
    // The arguments follow the parameter order of the value constructor: duration, file, key,
    // priority, dependency, format, table, update, then the script path, which is given as literal
    // text.
    String name = keywordContext.create("RSBCacheKeyWord", Long.valueOf(durationMinutes), fileExpr, keyExpr, priority, dependencyExpr, Integer.valueOf(format), tableName, updateExpr, "getFileBeingParsed()");
    keywordContext.endStatement();
    return name;
  }

  public String getScriptPath() {
    return scriptPath;
  }

  public void setScriptPath(String scriptPath) {
    this.scriptPath = scriptPath;
  }

}
