package PriraTor;

/**
 * Has no members of its own, so all behaviour comes from JsonStreamParser.
 */
class ElasticsearchJsonAdapter extends JsonStreamParser {


}
