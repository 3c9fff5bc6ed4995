/*
 * Interface extending DataService with no members of its own.
 */
package PriraTor;

public interface DataServiceExtension extends DataService {
}
