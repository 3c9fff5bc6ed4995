/*
 * Describes a data provider through constants: a display name, version 8, the jdbc protocol, and
 * no write or transaction support. Its constructors pass the name, version and optional resolver
 * to AbstractDataProvider. init does nothing, and createProvider returns a DefaultDirFileService
 * bound to the given page context.
 */
package PriraTor;

public class ElasticsearchDataProvider extends AbstractDataProvider
{
  public static final String DISPLAY_NAME = "Elasticsearch Data Provider";
  public static final int VERSION = 8;
  public static final String PROTOCOL = "jdbc";
  public static final boolean SUPPORTS_WRITE = false;
  public static final boolean SUPPORTS_TRANSACTIONS = false;

  public static void init()
    throws Exception
  {
  }

  public ElasticsearchDataProvider()
    throws ConnectorException
  {
  }

  public static DirFileService createProvider(PageContext pageContext)
  {
    return new DefaultDirFileService(pageContext);
  }

  public ElasticsearchDataProvider(String name, String version) throws ConnectorException {
    super(name, version);
  }

  public ElasticsearchDataProvider(String name, String version, ClassResolver resolver) throws ConnectorException {
    super(name, version, resolver);
  }
}
