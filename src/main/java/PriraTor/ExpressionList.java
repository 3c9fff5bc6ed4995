package PriraTor;

import java.util.ArrayList;

/**
 * An ordered list of statement nodes: select items, arguments, GROUP BY or ORDER BY items.
 */
public class ExpressionList<T> extends ArrayList<T> {
}
