package PriraTor;

/**
 * A join of the FROM table with another; the parser reads no joins.
 */
public interface JoinClause {
	enum Type {
		LEFT, RIGHT, FULL, INNER, CROSS, NATURAL, COMMA
	}

	/**
	 * Which of the join kinds above this clause is.
	 */
	Type getType();
}
