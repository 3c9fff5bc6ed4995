package PriraTor;

/**
 * The session of a client with the host: a web host's HTTP session, or a wire-protocol session that
 * the host hands its statement handlers (PacketHandler).
 */
public interface ClientSession {
	/** Sends the client a packet of that type (4: a tabular result) and status. */
	void sendPacket(short type, byte[] data, int status) throws CodedException;

	/** What runs statements on that data source for this client. */
	QueryExecutor getExecutor(ConnectionSettings dataSource) throws CodedException;
}
