/*
 * Decides how much of a parsed SQL statement the data source can run itself, returning Complete,
 * Partial or None. The constructor reads each capability once through
 * ProviderMetadata.isReservedWord into boolean flags, and reads the SQLCapabilityCriteria setting.
 * evaluate sends single-command requests that carry a parsed statement to analyzeStatement.
 * analyzeStatement starts from Complete and walks columns, tables, joins, WHERE, GROUP BY, HAVING,
 * ORDER BY, LIMIT and OFFSET, and each unsupported part can only lower the level through
 * mergeLevel. The result and the warnings list are instance fields reused across calls, which
 * evaluate guards by synchronizing on this.
 */
package PriraTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class CapabilityChecker decides how much of a SQL statement the source
 * can evaluate itself, based on the keywords and functions that the provider
 * reports as supported.
 */
public class CapabilityChecker implements CapabilityCheck
{
    //
    // Constants
    //

    public static String FULL = "Full";

    /**
     * Possible values of the SQLCapabilityCriteria setting. PARTIAL is the default. It marks any
     * WHERE clause as Partial, while NO_FORMULA also checks both operands of every comparison.
     */
    public static String PARTIAL = "Partial";

    public static String NO_FORMULA = "NoFormula";

    //
    //  Members
    //

    protected boolean countSupported;

    protected boolean avgSupported;

    protected boolean maxSupported;

    protected boolean minSupported;

    protected boolean sumSupported;

    /**
     * Unlike the other five aggregate flags, this one is not switched on by the umbrella "aggs"
     * word.
     */
    protected boolean countDistinctSupported;

    protected boolean leftJoinsSupported;

    protected boolean rightJoinsSupported;

    protected boolean fullJoinsSupported;

    protected boolean innerJoinsSupported;

    protected boolean crossJoinsSupported;

    protected boolean naturalJoinsSupported;

    protected boolean commaJoinsSupported;

    protected boolean subqueriesSupported;

    protected boolean havingSupported;

    protected boolean orderBySupported;

    protected boolean groupBySupported;

    protected boolean limitSupported;

    protected boolean offsetSupported;

    /**
     * Read once in the constructor, so a change to the setting affects only checkers created
     * afterwards.
     */
    protected String capabilityLevel;

    /**
     * Supplies the function registry that isReferenceSupported uses. Without a context, every
     * function operand in a comparison counts as unsupported.
     */
    protected CapabilityContext context;
    
    protected SqlRequest request;
    
    /**
     * Overwritten by every analyzeStatement call, so it only reflects the most recent statement.
     */
    private CapabilityResult result;
    
    /**
     * Created lazily by addWarning and never reset, so warnings accumulate across statements. The
     * same list object is attached to each Partial result.
     */
    private List<Object> warnings;

    //
    // Constructors
    //

    public CapabilityChecker()
    {
        // The umbrella "aggs" word turns on COUNT, AVG, MAX, MIN and SUM together. For example, if
        // only "aggs" is reported, all five flags are true but countDistinctSupported stays false.
        boolean all = isFunctionSupported("aggs");

        countSupported = all || isFunctionSupported("count");
        avgSupported = all || isFunctionSupported("avg");
        maxSupported = all || isFunctionSupported("max");
        minSupported = all || isFunctionSupported("min");
        sumSupported = all || isFunctionSupported("sum");
        countDistinctSupported = isFunctionSupported("countdistinct");

        // "joins" enables every join type. "outerjoins" covers only LEFT and RIGHT, not FULL, so
        // FULL needs "joins" or "fulljoins".
        all = isFunctionSupported("joins");
        boolean outer = isFunctionSupported("outerjoins");
        leftJoinsSupported = all || outer || isFunctionSupported("leftjoins");
        rightJoinsSupported = all || outer || isFunctionSupported("rightjoins");
        fullJoinsSupported = all || isFunctionSupported("fulljoins");
        innerJoinsSupported = all || isFunctionSupported("innerjoins");
        crossJoinsSupported = all || isFunctionSupported("crossjoins");
        naturalJoinsSupported = all || isFunctionSupported("naturaljoins");
        commaJoinsSupported = all || isFunctionSupported("commajoins");

        subqueriesSupported = isFunctionSupported("subqueries");
        havingSupported = isFunctionSupported("having");
        orderBySupported = isFunctionSupported("orderby");
        groupBySupported = isFunctionSupported("groupby");
        limitSupported = isFunctionSupported("limit");
        offsetSupported = isFunctionSupported("offset");

        capabilityLevel = Settings.current
                .get(ConfigKey.SQLCapabilityCriteria, CapabilityChecker.PARTIAL);
    }

    //
    //  Public operations
    //
    
    @Override
    public ResponseSource evaluate(SqlRequest request) throws Exception
    {
        synchronized(this)
        {
            this.request = request;
        
            // Only a request with exactly one command is analyzed. Any other count, or a single
            // command that has text but no parsed statement, is reported as Complete.
            if (request.getActivityCount() == 1)
            {
                DbCommand activity = request.getCommand(); 
                
                if (activity.getCommandText() == null)
                {
                    // A command with no text is reported as unsupported outright.
                    return new CapabilityResult(SupportLevel.None);
                }
                
                if(activity.getStatement() != null)
                {
                    return analyzeStatement(activity.getStatement());
                }
            } 
            
            return new CapabilityResult(SupportLevel.Complete);
        }
    }

    @Override
    public void setContext(CapabilityContext context)
    {
        this.context = context;
    }

    @Override
    public CapabilityContext getContext()
    {
        return context;
    }

    //
    //  Protected operations
    //

    protected ResponseSource analyzeStatement(OrderedQuery statement)
    {
        // Starts at the highest level. Every check below can only lower it, so the order of checks
        // does not change the final answer.
        result = new CapabilityResult(SupportLevel.Complete);

        if (statement instanceof UpdateQuery)
        {
            // UPDATE and DELETE are always None. The remaining checks still run, but they cannot
            // raise the level again.
            result.mergeLevel(SupportLevel.None);
        }
        else if (statement instanceof DeleteQuery)
        {
            result.mergeLevel(SupportLevel.None);
        }

        for (ColumnExpression expression : statement.getColumns())
        {
            if (!isExpressionSupported(expression))
            {
                // An unsupported column expression, such as a computed or constant column, lowers
                // the result only to Partial, not None.
                result.mergeLevel(SupportLevel.Partial);
            }
        }

        if (statement instanceof SelectQuery)
        {
            for(TableRef table : ((SelectQuery)statement).getTables() )
            {
               if (!isTableSupported(table))
               {
                   // A SELECT checks every table in its FROM list, while other statements check
                   // their single getFrom table. A derived or function table forces None.
                   result.mergeLevel(SupportLevel.None);
               }
            } 
        }
        else
        {
            TableRef table = statement.getFrom();
            if (!isTableSupported(table))
            {
                result.mergeLevel(SupportLevel.None);
            } 
        }
        
        ExpressionList<JoinClause> joins = statement.getJoins();

        if (joins != null)
        {
            for (JoinClause join : joins)
            {
                if (!isJoinSupported(join))
                {
                    // Any join type the source lacks, including one that isJoinSupported does not
                    // recognise, forces None.
                    result.mergeLevel(SupportLevel.None);
                }
            }
        }

        if (statement instanceof SelectQuery)
        {
            ExpressionList tables = ((SelectQuery)statement).getTables();
            // Two or more tables in the FROM list form a comma join. For example, FROM a, b yields
            // None unless "commajoins" or "joins" is reported.
            if (tables != null && tables.size() > 1)
            {
                if (!commaJoinsSupported) result.mergeLevel(SupportLevel.None);
            }
        }

        if (statement.getWhere() != null)
        {
            // Under the default PARTIAL criteria, any WHERE clause makes the result Partial
            // whatever its content. Under other criteria, only a condition rejected by
            // isConditionSupported does.
            if (StringUtils.isEqual(PARTIAL, capabilityLevel))
            {
                result.mergeLevel(SupportLevel.Partial);
                this.isConditionSupported(statement.getWhere()); // recurse anyway
            }
            else
            {
                if (!isConditionSupported(statement.getWhere()))
                {
                    result.mergeLevel(SupportLevel.Partial);
                }
            }
        }

        if (statement.getGroupBy() != null)
        {
            // isGroupBySupported ignores the item, so every item gives the same answer. Any GROUP
            // BY lowers the level to Partial unless "groupby" is reported.
            for (Expression grpExp : statement.getGroupBy())
            {
                if (!isGroupBySupported(grpExp))
                {
                    result.mergeLevel(SupportLevel.Partial);
                }
            }
        }

        if (statement instanceof SelectQuery)
        {
            // HAVING is checked only on SELECT statements, and a null HAVING counts as supported.
            if(!isHavingSupported(((SelectQuery)statement).getHaving()))
            {
                result.mergeLevel(SupportLevel.Partial);
            }
        }

        if (statement.getOrderBy() != null)
        {
            for (OrderByItem orderByItem : statement.getOrderBy())
            {
                if (!isOrderBySupported(orderByItem))
                {
                    result.mergeLevel(SupportLevel.Partial);
                }
            }
        }

        // A negative limit or offset is taken to mean the clause is absent, so it is skipped. Zero
        // counts as present.
        if (statement.getLimit() >= 0)
        {
            if (!isLimitSupported(statement.getLimit()))
            {
                result.mergeLevel(SupportLevel.Partial);
            }
        }

        if (statement.getOffset() >= 0)
        {
            if (!isOffsetSupported(statement.getOffset()))
            {
                result.mergeLevel(SupportLevel.Partial);
            }
        }

        // Details are attached only for Partial. Complete and None results carry no warnings.
        if(result.getResponse() == SupportLevel.Partial)
        {
            result.setDetails(warnings);
        }

        return result;
    }

    protected boolean isJoinSupported(JoinClause join)
    {
        switch (join.getType())
        {
            case LEFT:
                {
                    return leftJoinsSupported;
                }
            case RIGHT:
                {
                    return rightJoinsSupported;
                }
            case FULL:
                {
                    return fullJoinsSupported;
                }
            case INNER:
                {
                    return innerJoinsSupported;
                }
            case CROSS:
                {
                    return crossJoinsSupported;
                }
            case NATURAL:
                {
                    return naturalJoinsSupported;
                }
            case COMMA:
                {
                    return commaJoinsSupported;
                }
            default:
                {
                    // Join types not listed above are treated as unsupported.
                    return false;
                }
        }
    }

    protected boolean isExpressionSupported(ColumnExpression expression)
    {
        if (expression instanceof FunctionCall)
        {
            // Only these six aggregate names can be rejected. Any other function call counts as
            // supported.
            String name = expression.getName();

            if (!countSupported && StringUtils.isEqual("COUNT", name)) return false;
            if (!avgSupported && StringUtils.isEqual("AVG", name)) return false;
            if (!maxSupported && StringUtils.isEqual("MAX", name)) return false;
            if (!minSupported && StringUtils.isEqual("MIN", name)) return false;
            if (!sumSupported && StringUtils.isEqual("SUM", name)) return false;
            if (!countDistinctSupported && StringUtils.isEqual("COUNT_DISTINCT", name)) return false;

            return true;
        }
        else if (expression instanceof SubqueryColumn)
        {
            return subqueriesSupported;
        }
        else if (expression instanceof ColumnIdentifier)
        {
            return true;
        }
        else if (expression instanceof ComputedColumn)
        {
            // Computed and constant columns are always rejected, as is any expression type not
            // matched above.
            return false;
        }
        else if (expression instanceof ConstantColumn)
        {
            return false;
        }

        return false;
    }

    protected boolean isTableSupported(TableRef table)
    {
        if (table.isDerived())
        {
            return false;
        }
        if (table.isFunction())
        {
            return false;
        }

        return true;
    }

    protected boolean isConditionSupported(Expression expression)
    {
        if (expression instanceof BinaryLogicalExpression)
        {
            BinaryLogicalExpression logClause = (BinaryLogicalExpression) expression;
            // Both sides are evaluated before combining, so the whole tree is walked even when the
            // left side already fails.
            boolean left = isConditionSupported(logClause.getLeft());
            boolean right = isConditionSupported(logClause.getRight());
            return left && right;
        }
        else if (expression instanceof NotExpression)
        {
            return isConditionSupported(((NotExpression) expression).getExpression());
        }
        else if (expression instanceof ExistsExpression)
        {
            return subqueriesSupported;
        }
        else if (expression instanceof InSubqueryExpression)
        {
            return subqueriesSupported;
        }
        else if (expression instanceof ComparisonExpression && StringUtils.isEqual(NO_FORMULA, capabilityLevel))
        {
            ComparisonExpression pc = (ComparisonExpression) expression;
            boolean left = isReferenceSupported(pc.getLeft());
            boolean right = isReferenceSupported(pc.getRight());
            return left && right;
        }

        return true;
    }

    protected boolean isReferenceSupported(Expression expression)
    {
        if (expression instanceof FunctionCall)
        {
            FunctionCall call = (FunctionCall) expression;
            if (context != null)
            {
                FunctionRegistry registry = context.getFunctionRegistry();
                if (registry != null)
                {
                    // The registry is asked by qualifier and name. Without a context or registry,
                    // the function is rejected.
                    return registry.isSupported(call.getQualifier(), call.getName());
                }
            }
            return false;
        }
        else if (expression instanceof ScalarSubquery)
        {
            return subqueriesSupported;
        }

        // Plain operands, such as anything that is neither a function call nor a scalar subquery,
        // are accepted.
        return true;
    }

    protected boolean isHavingSupported(WhereExpression clause)
    {
        if (clause != null)
        {
            // A non-null HAVING needs both the "having" capability and a supported condition.
            if (!havingSupported) return false;
            return isConditionSupported(clause);
        }
        return true;
    }

    protected boolean isOrderBySupported(OrderByItem item)
    {
        return orderBySupported;
    }

    protected boolean isGroupBySupported(Expression expression)
    {
        return groupBySupported;
    }

    protected boolean isLimitSupported(int limit)
    {
        return limitSupported;
    }

    protected boolean isOffsetSupported(int offset)
    {
        return offsetSupported;
    }

    protected boolean isFunctionSupported(String name)
    {
        // Capability names such as "orderby" or "leftjoins" are looked up in the provider's
        // reserved-word list, not in a function list.
        return ProviderMetadata.isReservedWord(name);
    }

    protected String[] getFunctionNames()
    {
        return ProviderMetadata.getOperators();
    }

    protected void addWarning(Object msg) {
        if(warnings == null) warnings = new ArrayList<Object>();
        warnings.add(msg);
    }

    class CapabilityResult implements ResponseSource
    {
        private SupportLevel level;
        private List<Object> details;

        public CapabilityResult(SupportLevel level)
        {
            this.level = level;
        }

        /**
         * Worked cases: Complete merged with Partial gives Partial. Partial merged with Complete
         * stays Partial. Partial merged with None gives None. None merged with anything stays
         * None.
         */
        public void mergeLevel(SupportLevel lvl)
        {
            // Partial overrides Complete, None overrides Partial and Complete

            if(lvl == SupportLevel.Partial)
            {
                if(level == SupportLevel.None) return;
            }
            else if(lvl == SupportLevel.Complete)
            {
                if(level == SupportLevel.None || level == SupportLevel.Partial) return;
            }

            level = lvl;
        }

        public void setDetails(List<Object> l)
        {
            this.details = l;
        }

        @Override
        public SupportLevel getResponse()
        {
           return level;
        }

        @Override
        public SqlRequest getConfig()
        {
            // A capability result carries only a level and details, so it has no request or rows
            // to return.
            return null;
        }

        @Override
        public List<Object> getRows()
        {
            return null;
        }
    }
}
