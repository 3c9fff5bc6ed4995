/*
 * Rates how much of a SQL request this connection can handle: Complete, Partial or None. Only
 * SELECT statements without joins or DISTINCT qualify at all, and GROUP BY lowers the rating to
 * Partial. Filtered, aggregated or function-bearing queries are tried against an
 * ElasticsearchQueryBuilder and fall to Partial if it yields no aggregations or throws.
 * setConnection must run before checkSupport, which reads the ExactMatchesOnly property from the
 * connection.
 */
package PriraTor;

import java.sql.Types;

public class SupportEvaluator implements SupportChecker {

    private DriverConnection connection;

    @Override
    public SupportResult checkSupport(SqlRequest request) throws Exception {
        SupportResult res = new SupportResult();

        // Starting level, kept unless a rule below lowers it.
        res.level = SupportLevel.Complete;

        // only select queries are supported
        if (request == null || request.getCommand().getStatement() == null || !(request.getCommand().getStatement() instanceof SelectQuery)) {
            // A missing request or statement, or any statement that is not a SELECT, is rated
            // None.
            res.level = SupportLevel.None;

            return res;
        }

        // The second argument is the fallback used when the property is not set.
        boolean exactMatchesOnly = this.connection.getBooleanProperty("ExactMatchesOnly", true);

        SelectQuery query = (SelectQuery) request.getCommand().getStatement();

        if (query.getJoins() != null) {
            // Any join makes the request unsupported, whatever else the query contains.
            res.level = SupportLevel.None;

            return res;
        }

        // distinct not supported
        if (query.isDistinct()) {
            // DISTINCT is checked before GROUP BY, so a query with both is rated None rather than
            // Partial.
            res.level = SupportLevel.None;

            // group by supported partially
        }
        else if (query.getGroupBy() != null) {
            res.level = SupportLevel.Partial;

        }
        else if (exactMatchesOnly && query.getWhere() != null || query.hasAggregates() || query.getFunctions() != null && query.getFunctions().size() > 0) {
            // Because && binds tighter than ||, this runs when ExactMatchesOnly is on and there is
            // a WHERE, or when there are aggregates or at least one function. For example, with
            // ExactMatchesOnly off, a WHERE alone skips this block and the query stays Complete.
            try {
                IndexMetadata md = request.getCommand().getMetadata();

                ElasticsearchQueryBuilder builder = new ElasticsearchQueryBuilder();

                // build aggregation
                builder.configure(query, md);

                // failed to build aggregation
                if (builder.getAggregations().size() == 0) {
                    // A builder that yields no aggregations leaves the query only partly handled.
                    res.level = SupportLevel.Partial;
                }
            }
            catch (Exception x) {
                // failed to build aggregation
                res.level = SupportLevel.Partial;
            }
        }

        // The level is still Complete for a SELECT that hits none of the branches above, or whose
        // aggregation build succeeds with at least one aggregation.
        return res;
    }

    private boolean isPushable(Expression filter, IndexMetadata md) {
        return isPushableExpr(filter, md, false);
    }

    private boolean isPushableExpr(Expression filter, IndexMetadata md, boolean pushable) {
        if (filter == null){
            return false;
        }
        if (pushable) {
            return true;
        }

        if (filter instanceof NotExpression) {
            filter = ((NotExpression) filter).getExpression();
        }

        if (filter instanceof BinaryLogicalExpression) {
            BinaryLogicalExpression le = (BinaryLogicalExpression) filter;

            boolean lpushable = isPushableExpr(le.getLeft(), md, false);
            return isPushableExpr(le.getRight(), md, lpushable);
        }

        else if (filter instanceof ComparisonExpression) {
            ComparisonExpression ce = (ComparisonExpression) filter;

            Expression scalar = null;
            FunctionCall sf = null;

            ColumnExpression column = null;

            if (ce.getLeft() instanceof FunctionCall) {
                sf = (FunctionCall) ce.getLeft();
                scalar = ce.getRight();
            }
            else if (ce.getRight() instanceof FunctionCall) {
                sf = (FunctionCall) ce.getRight();
                scalar = ce.getLeft();
            }

            if (sf != null) {
                if (sf.getName().toLowerCase().equals("filter") && sf.getArguments().size() == 1 && sf.getArguments().get(0) instanceof FunctionCall){
                    sf = (FunctionCall) sf.getArguments().get(0);
                }

                if (sf.getArguments().get(0) instanceof ColumnIdentifier) {
                    column = (ColumnExpression) sf.getArguments().get(0);
                }

            }
            else if (ce.getLeft() instanceof ColumnExpression) {
                column = (ColumnExpression) ce.getLeft();
                scalar = ce.getRight();
            }
            else if (ce.getRight() instanceof ColumnExpression) {
                column = (ColumnExpression) ce.getRight();
                scalar = ce.getLeft();
            }
            else {
                return false;
            }

            try {
                // the field must be known and of type VARCHAR
                if (md == null || !md.hasColumn(column.getName())) {
                    return false;
                }

                int type = md.getTypeOfColumn(column.getName());
                // Only VARCHAR fields can be pushed.
                if (type != Types.VARCHAR) {
                    return false;
                }
            }
            catch (Exception ex) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Gets the connection currently associated with the object
     */
    @Override
    public ConnectionBase getConnection() {
        return connection;
    }

    /**
     * Sets the connection for the object
     */
    @Override
    public void setConnection(ConnectionBase connection) {
        // The cast requires a DriverConnection; any other ConnectionBase type raises
        // ClassCastException here.
        this.connection = (DriverConnection) connection;
    }
}
