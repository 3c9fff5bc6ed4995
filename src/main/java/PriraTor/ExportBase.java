/*
 * Package-private subclass of ObjectIdentifier that adds no members.
 */
package PriraTor;

class ExportBase extends ObjectIdentifier {
}
