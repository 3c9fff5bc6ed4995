/*
 * Declares one lookup that turns a class name into a Class, failing with ConnectorException.
 */
package PriraTor;

public interface ClassResolver
{
    public Class loadClass(String name) throws ConnectorException;
}
