package PriraTor;

import java.util.List;
import java.util.Map;

/**
 * Holds a process-wide default provider plus helpers that look up metadata names
 * case-insensitively.
 */
abstract class CryptoProvider
{
  /**
   * Shared static state; setDefaultProvider replaces it for all callers.
   */
  private static CryptoProvider defaultProvider = new DefaultCryptoProvider();

  public static Object mapGet(Map paramMap, Object paramObject)
  {
    return paramMap.get(paramObject);
  }

  public static void mapPut(Map paramMap, Object paramObject1, Object paramObject2) {
    paramMap.put(paramObject1, paramObject2);
  }

  public static Object newInstance(Class paramClass) throws Exception {
    return paramClass.newInstance();
  }

  public static void setDefaultProvider(boolean paramBoolean)
  {
    // The flag does not affect the result: this always installs a new DefaultCryptoProvider.
    setDefaultProvider(createProvider(paramBoolean));
  }

  /**
   * Accepts a provider instance or a name; any other type is ignored without change.
   */
  public static void setDefaultProvider(Object paramObject)
  {
    if ((paramObject instanceof CryptoProvider)) {
      defaultProvider = (CryptoProvider)paramObject;
    }
    else if ((paramObject instanceof String))
    {
      String str = (String)paramObject;

      // An empty name or the default provider's name, in any case, restores the built-in provider;
      // other names load an external one.
      if ((str == null) || (str.length() == 0) || (StringUtils.equalsIgnoreCase(str, "/n software Default Crypto Provider")))
      {
        defaultProvider = new DefaultCryptoProvider();
      }
      else
        try {
          defaultProvider = new ExternalCryptoProvider(str);
        } catch (Exception localException) {
          // A failed load keeps the previous default and reports error 202.
          throw new ProviderException(localException, 202, 
            "Could not set default crypto provider: " + ProviderException.describe(localException));
        }
    }
  }

  public static CryptoProvider getDefault()
  {
    return defaultProvider;
  }

  public static CryptoProvider createProvider(boolean paramBoolean)
  {
    return new DefaultCryptoProvider();
  }

  /**
   * Compares case-insensitively and needs non-null String entries.
   */
  private boolean containsIgnoreCase(List paramList, String paramString)
  {
    for (int i = 0; i < paramList.size(); ++i)
      if (((String)paramList.get(i)).toLowerCase().equals(paramString.toLowerCase()))
        return true;
    return false;
  }

  /**
   * Lookup errors count as not found, so false may mean either absent or unavailable.
   */
  public boolean hasSchema(String paramString)
  {
    try
    {
      return containsIgnoreCase(getSchemas(), paramString);
    } catch (Exception localException) {
    }
    return false;
  }

  public boolean hasCatalog(String paramString) {
    try {
      return containsIgnoreCase(getCatalogs(), paramString);
    } catch (Exception localException) {
    }
    return false;
  }

  public boolean hasFunction(String paramString) {
    try {
      return containsIgnoreCase(getFunctions(), paramString);
    } catch (Exception localException) {
    }
    return false;
  }

  public boolean hasProcedure(String paramString) {
    try {
      return containsIgnoreCase(getProcedures(), paramString);
    } catch (Exception localException) {
    }
    return false;
  }

  public boolean hasTable(String paramString) {
    try {
      return containsIgnoreCase(getTables(), paramString);
    } catch (Exception localException) {
    }
    return false;
  }

  public abstract String getName();

  public abstract List getSchemas()
    throws ConnectorException;

  public abstract List getCatalogs()
    throws ConnectorException;

  public abstract List getFunctions()
    throws ConnectorException;

  public abstract List getProcedures()
    throws ConnectorException;

  public abstract List getTables()
    throws ConnectorException;

  public abstract FieldDescriptor getTable(String paramString)
    throws ConnectorException;

  public abstract SchemaInfo getSchema(String paramString)
    throws ConnectorException;

  public abstract CatalogInfo getCatalog(String paramString)
    throws ConnectorException;

  public abstract FunctionDefinition getFunction(String paramString)
    throws ConnectorException;

  public abstract ProcedureInfo getProcedure(String paramString)
    throws ConnectorException;
}
