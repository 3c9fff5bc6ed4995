/*
 * Runs client statements against local variable state instead of a data source, except for
 * function calls. The expression type picks the handler: assignments store user variables, and a
 * function-call column reference is run through the session's executor with its result stored in a
 * variable. Other column references send an encoded row value, and FROM-less SELECTs are answered
 * from variables or locally evaluated functions. The shared QueryContext holds the user, system
 * and column variables, the data source and the protocol. Failures surface as CodedException.
 */
package PriraTor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

class QueryEvaluator extends PacketHandler {
    /**
     * Shared state read and written by every handler: the variable maps, the data source and the
     * protocol.
     */
    private QueryContext context;

    public QueryEvaluator(QueryContext context) {
        this.context = context;
    }

    @Override
    public void execute(ClientSession session, Statement statement, Object[] extendedProps) throws CodedException {
        SqlNode expr = statement.getExpression();

        // The expression's type picks the handler; any other type ends in error code 16 carrying
        // the statement text.
        if (expr instanceof AssignStatement) {
            executeAssign(session, (AssignStatement) expr);
        }
        else if (expr instanceof ColumnReference) {
            ColumnReference colref = (ColumnReference) expr;

            if (colref.isFunctionCall()) {
                executeScalarCall(session, colref);
            }
            else {
                writeRowValue(session, colref);
            }
        }
        else if (expr instanceof SelectQuery) {
            executeQuery(session, (SelectQuery) expr);
        }
        else {
            throw new CodedException(16, ErrorMessages.unsupportedStatement(statement.getText()));
        }
    }

    private void executeAssign(ClientSession session, AssignStatement assign) throws CodedException {
        // Stores the value as given under the variable's name; nothing is evaluated here.
        context.userVariables.set(assign.variableName, assign.value);
    }

    private void writeRowValue(ClientSession session, ColumnReference col) throws CodedException {
        // Looks up the column's numeric id by table and column name, then encodes it into the
        // reply packet with fixed field values.
        short id = context.columns.getId(col.tableName, col.columnName);

        BinaryBuffer value = new BinaryBuffer();
        RowEncoder.encode(value, context.protocol, (short) 0, id, 0L);

        session.sendPacket((short) 4, value.toByteArray(), 3);
    }

    private void executeScalarCall(ClientSession session, ColumnReference col) throws CodedException {
        try {
            // Wraps the function as the single column of a FROM-less SELECT and runs it through
            // the session's executor for the data source, so the engine evaluates it.
            QueryExecutor evaluator = session.getExecutor(context.dataSource);

            ExpressionList list = new ExpressionList();
            list.add(col.function);

            SelectQuery query = new SelectQuery(null);
            query.setColumns(list);

            Statement statement = new Statement(query);
            ArrayList parameters = new ArrayList();
            ResultCursor cursor = evaluator.execute(statement, parameters, 0);

            // After the fetch, the first column of the current row is taken as the function's
            // value and stored under the reference's variable name.
            cursor.fetchNext(-1);
            Object funcVal = cursor.getRow().getValueAt(0);

            context.userVariables.set(col.variableName, funcVal);
        }
        catch (Exception ex) {
            // Any failure, including one from the executor, becomes error 16 with the exception's
            // description.
            throw new CodedException(16, ProviderException.describe(ex));
        }
    }

    private void executeQuery(ClientSession session, SelectQuery query) throws CodedException {
        // Builds a result only for SELECTs without FROM, producing exactly one row with one value
        // per select-list entry. For example, SELECT @a, @@b gives two columns filled from the
        // user and system variables.
        if (query.getFrom() == null) {
            ColumnInfo[] columns = new ColumnInfo[query.getColumns().size()];
            Vector rows = new Vector();
            Vector values = new Vector();

            int x = 0;
            Iterator it = query.getColumns().iterator();

            while (it.hasNext()) {
                ColumnExpression field = (ColumnExpression) it.next();
                Variable variable = resolveColumn(session, query, field);

                if (variable != null) {
                    ValueType type = variable.getType();
                    ColumnInfo column = ColumnFactory.create(field.getAlias(), type.dataType, type.length, type.precision, type.scale, false, false, false);

                    columns[x++] = column;
                    values.add(variable.getValue());
                }
                else {
                    // One unresolvable entry fails the whole query with error 16 naming that
                    // column.
                    throw new CodedException(16, ErrorMessages.unknownColumn(field.getName()));
                }
            }

            rows.add(values);

            Vector cols = ColumnFactory.toVector(columns, query);

            ResultData data = new ResultData(cols, rows);
            sendResult(session, data, (short) 193, false);
        }
    }

    private Variable resolveColumn(ClientSession session, SqlNode relation, ColumnExpression col) throws CodedException {
        // A function call is first tried as a variable of the same name and is evaluated locally
        // only if none exists.
        if (col instanceof FunctionCall) {
            FunctionCall func = (FunctionCall) col;
            Variable variable = lookupVariable(col.getName());

            if (variable != null) {
                return variable;
            }

            try {
                // Evaluation runs against empty column metadata, so the expression sees only the
                // user variables loaded into the row below.
                IndexMetadata evalContext = new IndexMetadata(new ColumnInfo[0]);
                ScalarEvaluator analyzer = new ScalarEvaluator(evalContext);
                DataRow row = new DataRow();

                // expose the user variables to the evaluated expression
                for (Variable entry : context.userVariables.values()) {
                    // Each value as its text; null values become empty strings.
                    row.setValue(entry.getName(), StringUtils.defaultIfNull(ScalarEvaluator.text(entry.getValue()), ""));
                }

                Object scalarValue = analyzer.evaluate(func, row);
                ValueType type = null;

                // Only an Integer result is typed INTEGER; every other value, including null or a
                // Double, is typed STRING.
                if (scalarValue instanceof Integer) {
                    type = ValueType.INTEGER;
                }
                else {
                    type = ValueType.STRING;
                }

                Variable newVariable = new Variable(func.getAlias(), type);
                newVariable.setValue(scalarValue);

                return newVariable;
            }
            catch (Exception ex) {
                // Evaluation failures surface with code 0, unlike the code 16 used by the other
                // handlers here.
                throw new CodedException(0, ProviderException.describe(ex));
            }
        }
        else {
            return lookupVariable(col.getName());
        }
    }

    private Variable lookupSimpleVariable(String varName) {
        if (varName == null) {
            return null;
        }

        return context.columns.get(varName);
    }

    private Variable lookupVariable(String varName) {
        if (varName == null) {
            return null;
        }
        else if (varName.startsWith("@@")) {
            return context.systemVariables.get(varName);
        }
        else if (varName.startsWith("@")) {
            return context.userVariables.get(varName);
        }
        else {
            return context.columns.get(varName);
        }
    }
}
