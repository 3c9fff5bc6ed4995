/*
 * Looks up a public method of targetClass by name and argument count and caches each method it
 * finds under a "name:count" key.
 */
package PriraTor;

import java.lang.reflect.Method;
import java.util.Hashtable;

class MethodResolver
{
  public Class targetClass;
  public String name;
  public String alias;
  private Hashtable cache = null;

  public Method findMethod(String methodName, String[] arguments)
  {
    // The cache is created lazily on first use.
    if (this.cache == null)
      this.cache = new Hashtable();
    // Without a target class the lookup returns null and caches nothing.
    if (this.targetClass == null)
      return null;
    // cached by name and argument count
    String key = methodName + ":" + arguments.length;
    Method[] methods;
    // Only hits are cached, so a name with no match is searched again on every call. The first
    // match in getMethods order wins, so overloads with the same count are not told apart. For
    // example, run(ItemContext, String, String) is found for "run" with 2 arguments and cached as
    // "run:2".
    if (this.cache.containsKey(key))
      return (Method)this.cache.get(key);
    methods = this.targetClass.getMethods();
    for (int i = 0; i < methods.length; ++i) {
      Method method = methods[i];
      if (!(method.getName().equals(methodName)))
        continue;
      Class[] parameterTypes = method.getParameterTypes();
      int argumentCount = parameterTypes.length;
      // a leading ItemContext parameter is not counted as an argument
      if ((parameterTypes.length >= 1) && (parameterTypes[0].equals(ItemContext.class)))
        --argumentCount;
      if (argumentCount != arguments.length) continue;
      this.cache.put(key, method);

      return method;
    }
    return null;
  }
}
