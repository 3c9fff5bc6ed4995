package PriraTor;

/**
 * A request for the SQL engine to evaluate: one command.
 */
public class SqlRequest {
	private final DbCommand command;

	public SqlRequest(DbCommand command) {
		this.command = command;
	}

	public int getActivityCount() {
		return command == null ? 0 : 1;
	}

	public DbCommand getCommand() {
		return command;
	}
}
