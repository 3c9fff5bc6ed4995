/*
 * Builds a DbCommand for a connection from a command type and command text.
 */
package PriraTor;

public interface StatementFactory {
	DbCommand createStatement(DriverConnection connection, int commandType, String commandString) throws Exception;
}
