package PriraTor;

/**
 * The functions that Elasticsearch runs as ElasticsearchQueryBuilder translates them: the search
 * predicates of a WHERE (MATCH, TERM, FILTER, GEO_...) and, in a select list, the aggregates,
 * DISTINCT inside COUNT, and DOCUMENT(*).
 */
public class FunctionRegistry {

	public boolean isSupported(String qualifier, String name) {
		// The predicate map is filled before it is read.
		ElasticsearchQueryBuilder.initPredicates();
		// Predicate names match in any case, while the others match only as given. A qualified
		// name never matches.
		return qualifier == null && (ElasticsearchQueryBuilder.predicateMappings.containsKey(name.toLowerCase())
				|| SelectQuery.AGGREGATES.contains(name) || name.equals("DISTINCT") || name.equals("DOCUMENT"));
	}
}
