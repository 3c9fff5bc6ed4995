package PriraTor;

/**
 * The base class for an expression that evaluates to a column.
 */
public abstract class ColumnExpression extends Expression implements Aliasable {
  private final String name;
  private final String alias;

  private ColumnBinding binding;

  /**
   * Initializes a new instance of the ColumnExpression class with the column name 
   * and optional alias.
   *
   * @param name The name of the column.
   * @param alias The alias of the column.
   */
  protected ColumnExpression(String name, String alias) {
    this.name = name;
    this.alias = alias;
  }

  /**
   * Gets the name of the column.
   *
   * @return The name of the column.
   */
  public String getName() {
    return name;
  }

  /**
   *  Gets the alias of the column.
   *
   * @return The alias of the column.
   */
  public String getAlias() {
    return alias;
  }

  /**
   * Gets the source table for the column.
   *
   * @return The source table, or null if none is known.
   */
  public TableRef getTable() {
    // The base returns null, so getCatalogName returns null and getQualifiedName has no table part
    // unless overridden.
    return null;
  }

  public String getCatalogName() {
    TableRef table = getTable();
    if (table != null) {
      return table.getCatalogName();
    }

    return null;
  }

  /**
   * Gets the column name prefixed with the table name, if any.
   *
   * @return The prefixed column name.
   */
  public String getQualifiedName() {
    StringBuffer qn = new StringBuffer();

    TableRef t = getTable();
    if (t != null) {
      qn.append(t.getQualifiedName());
    }

    // A dot is added only after a non-empty table name, e.g. table "t" and name "c" give "t.c",
    // while no table gives "c".
    if (qn.length() > 0) {
      qn.append(".");
    }

    // The name wins over the alias. With both null only the prefix and dot remain, e.g. "t.".
    if (getName() != null) {
      qn.append(getName());
    }
    else if (getAlias() != null) {
      qn.append(getAlias());
    }

    return qn.toString();
  }

  /**
   * Gets the expression that computes the column's value, or null for a regular 
   * (non computed) column.
   *
   * @return The expression for a computed column.
   */
  public Expression getExpression() {
    return null;
  }

  /**
   * Gets whether the column is an aggregate.
   *
   * @return Whether the column is an aggregate.
   */
  public boolean isAggregate() {
    return false;
  }

  /**
   * Gets whether the column is should be included in the result set for 
   * SQL output.
   *
   * @return True if the column is visible in the result set.
   */
  public boolean isVisible() {
    return true;
  }

  /**
   * Gets the current evaluated value.
   *
   * @return The current evaluated value.
   * @throws Exception 
   */
  public ColumnValue evaluate() throws Exception {
    // Without an expression the result is the null ColumnValue, not Java null.
    Expression expression = getExpression();
    if (expression != null) {
      return expression.getValue(); 
    }

    return ColumnValue.getNullValue();
  }

  /**
   * Gets the source expression of this column, if any.
   *
   * @return The source expression.
   */
  public Expression getSource() {
    return null;
  }

  /**
   * Determines whether both the column name and alias are set and differ.
   *
   * @return Whether the column name and alias differ.
   */
  public boolean isAliasDifferent() {
    boolean different = false;

    // False when either value is null, so an alias-only column counts as not different.
    if (getName() != null && getAlias() != null) {
      if (getName().equals(getAlias())) {
        different = false;
      }
      else {
        different = true;
      }
    }

    return different;
  }

  /**
   * Gets the binding of the column.
   *
   * @return The binding of the column.
   */
  public ColumnBinding getBinding() {
    return binding;
  }

  /**
   * Sets the binding of the column.
   *
   * @param binding The binding of the column.
   */
  public void setBinding(ColumnBinding binding) {
    this.binding = binding;
  }

  /**
   * Subclasses decide which names refer to this column.
   */
  public abstract boolean matches(String name);

  /***** TREE VISITOR *****/

  /**
   * Accepts a parse tree visitor.
   *
   * @param visitor The parse tree visitor.
   */
  @Override
  public void accept(Visitor visitor) throws Exception {
    visitor.visit(this);
  }

  /**
   * Only the binding is copied; name and alias are final and come from the new instance's
   * constructor.
   */
  @Override
  protected void copyFrom(Expression clone) {
    this.binding = ((ColumnExpression)clone).binding;
  }
}
