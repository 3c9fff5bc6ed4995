/*
 * Holds a process-wide default provider and defines the base for providers that list and look up
 * schemas, catalogs, functions, procedures and tables. The static setter accepts either a provider
 * object or a provider name. An empty name or the built-in provider's name selects
 * DefaultCryptoProvider, and any other name builds an ExternalCryptoProvider. The has* methods
 * search the matching abstract list getter, ignoring case.
 */
package PriraTor;

import java.util.List;
import java.util.Map;

abstract class CryptoProvider
{
  /**
   * Starts as a DefaultCryptoProvider, and the setters assign only non-null objects, so getDefault
   * never returns null.
   */
  private static CryptoProvider defaultProvider = new DefaultCryptoProvider();

  public static Object mapGet(Map map, Object key)
  {
    return map.get(key);
  }

  public static void mapPut(Map map, Object key, Object value) {
    map.put(key, value);
  }

  public static Object newInstance(Class type) throws Exception {
    return type.newInstance();
  }

  public static void setDefaultProvider(boolean flag)
  {
    // createProvider ignores its flag, so this overload always installs a new
    // DefaultCryptoProvider.
    setDefaultProvider(createProvider(flag));
  }

  public static void setDefaultProvider(Object provider)
  {
    // Arguments of any other type, including null, leave the current default unchanged.
    if ((provider instanceof CryptoProvider)) {
      defaultProvider = (CryptoProvider)provider;
    }
    else if ((provider instanceof String))
    {
      String name = (String)provider;

      if ((name == null) || (name.length() == 0) || (StringUtils.equalsIgnoreCase(name, "/n software Default Crypto Provider")))
      {
        defaultProvider = new DefaultCryptoProvider();
      }
      else
        try {
          defaultProvider = new ExternalCryptoProvider(name);
        } catch (Exception e) {
          // If the external provider cannot be built, the previous default stays in place and the
          // cause is wrapped with code 202.
          throw new ProviderException(e, 202, 
            "Could not set default crypto provider: " + ProviderException.describe(e));
        }
    }
  }

  public static CryptoProvider getDefault()
  {
    return defaultProvider;
  }

  public static CryptoProvider createProvider(boolean flag)
  {
    return new DefaultCryptoProvider();
  }

  /**
   * Both sides are lowercased, so "Orders" matches "ORDERS".
   */
  private boolean containsIgnoreCase(List list, String name)
  {
    for (int i = 0; i < list.size(); ++i)
      if (((String)list.get(i)).toLowerCase().equals(name.toLowerCase()))
        return true;
    return false;
  }

  public boolean hasSchema(String name)
  {
    // Any exception from the list getter or from the comparison is swallowed, so false means
    // either that the name is absent or that the list could not be read.
    try
    {
      return containsIgnoreCase(getSchemas(), name);
    } catch (Exception e) {
    }
    return false;
  }

  public boolean hasCatalog(String name) {
    try {
      return containsIgnoreCase(getCatalogs(), name);
    } catch (Exception e) {
    }
    return false;
  }

  public boolean hasFunction(String name) {
    try {
      return containsIgnoreCase(getFunctions(), name);
    } catch (Exception e) {
    }
    return false;
  }

  public boolean hasProcedure(String name) {
    try {
      return containsIgnoreCase(getProcedures(), name);
    } catch (Exception e) {
    }
    return false;
  }

  public boolean hasTable(String name) {
    try {
      return containsIgnoreCase(getTables(), name);
    } catch (Exception e) {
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

  public abstract FieldDescriptor getTable(String name)
    throws ConnectorException;

  public abstract SchemaInfo getSchema(String name)
    throws ConnectorException;

  public abstract CatalogInfo getCatalog(String name)
    throws ConnectorException;

  public abstract FunctionDefinition getFunction(String name)
    throws ConnectorException;

  public abstract ProcedureInfo getProcedure(String name)
    throws ConnectorException;
}
