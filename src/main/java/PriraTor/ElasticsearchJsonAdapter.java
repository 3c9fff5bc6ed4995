package PriraTor;

/**
 * Has no members of its own, so all behaviour comes from JsonBaseParser.
 */
class ElasticsearchJsonAdapter extends JsonBaseParser {


}
