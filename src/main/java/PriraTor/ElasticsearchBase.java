/*
 * Subclass of ProviderBase that adds no members or behaviour.
 */
package PriraTor;

public class ElasticsearchBase extends ProviderBase {
}
