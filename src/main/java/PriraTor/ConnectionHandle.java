/*
 * Declares a package-private subtype of HandleBase that adds no members.
 */
package PriraTor;

class ConnectionHandle extends HandleBase
{
}
