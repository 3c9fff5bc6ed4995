package PriraTor;

/**
 * A statement text of a connection, with its command type.
 */
public class DbCommand {
	private final DriverConnection connection;
	private final int commandType;
	private final String commandText;

	public DbCommand(DriverConnection connection, int commandType, String commandText) {
		this.connection = connection;
		this.commandType = commandType;
		this.commandText = commandText;
	}

	public DriverConnection getConnection() {
		return connection;
	}

	public int getCommandType() {
		return commandType;
	}

	public String getCommandText() {
		return commandText;
	}
}
