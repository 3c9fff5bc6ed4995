/*
 * Stores and loads arrays of hashtables under a string key.
 */
package PriraTor;

import java.util.Hashtable;

interface HashtableStore
{

  Hashtable[] loadTables(String key);

  void storeTables(String key, Hashtable tables[]);
}
