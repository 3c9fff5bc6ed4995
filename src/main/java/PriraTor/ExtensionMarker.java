/*
 * Marker interface that adds no members to MarkerInterface.
 */
package PriraTor;

public interface ExtensionMarker extends MarkerInterface {
}
