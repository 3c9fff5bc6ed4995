/*
 * Reports a size taken from the second argument. When that argument is a resolved column whose
 * expression has a type, SizeParser parses the type's varchar attribute; otherwise the result is
 * -1.
 */
package PriraTor;

import java.util.List;

/** 
 Returns the declared varchar size of the second argument, or -1 when it has none.
*/
class VarcharSizeResolver extends ColumnSizeResolver {
    private static TypeMapper helper = new TypeMapper();

    public VarcharSizeResolver(DriverConnection conn) {
        super(new SizeParser());
    }

    private int getVarcharSize(String size) throws Exception {
        return SizeParser.parseSize(size);
    }

    /**
     * The list must hold at least two arguments for get(1) to succeed.
     */
    @Override
    public int getPrecision(List<ArgumentNode> list) throws Exception {
        SqlNode arg = list.get(1);
        if (arg.isResolved() && (arg instanceof ColumnNode)) {
            Expression expression = ((ColumnNode) arg).getExpression();
            if (expression.hasType()) {
                return getVarcharSize(expression.getType().getAttribute("varchar"));
            }
        }
        return -1;
    }
}
