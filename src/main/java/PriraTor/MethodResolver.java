package PriraTor;

import java.lang.reflect.Method;
import java.util.Hashtable;

class MethodResolver
{
  public Class targetClass;
  public String name;
  public String alias;
  private Hashtable cache = null;

  /**
   * Finds a public method by name and argument count; a hit is cached, so the first match for that
   * key is always returned later.
   */
  public Method findMethod(String paramString, String[] paramArrayOfString)
  {
    if (this.cache == null)
      this.cache = new Hashtable();
    if (this.targetClass == null)
      return null;
    // cached by name and argument count
    String str = paramString + ":" + paramArrayOfString.length;
    // Misses are not cached, so an absent method is searched for on every call.
    Method[] methods;
    if (this.cache.containsKey(str))
      return (Method)this.cache.get(str);
    methods = this.targetClass.getMethods();
    for (int i = 0; i < methods.length; ++i) {
      Method localMethod = methods[i];
      if (!(localMethod.getName().equals(paramString)))
        continue;
      Class[] arrayOfClass = localMethod.getParameterTypes();
      int j = arrayOfClass.length;
      // a leading ItemContext parameter is not counted as an argument
      if ((arrayOfClass.length >= 1) && (arrayOfClass[0].equals(ItemContext.class)))
        --j;
      if (j != paramArrayOfString.length) continue;
      this.cache.put(str, localMethod);

      return localMethod;
    }
    return null;
  }
}
