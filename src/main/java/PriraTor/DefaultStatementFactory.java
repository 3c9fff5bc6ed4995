package PriraTor;

/**
 * Makes a DbCommand for each statement text.
 */
public class DefaultStatementFactory implements StatementFactory {
	@Override
	public DbCommand createStatement(DriverConnection connection, int commandType, String commandString) throws Exception {
		// A new command on each call; nothing is shared between statements.
		return new DbCommand(connection, commandType, commandString);
	}
}
