package PriraTor;

/**
 * Receives what a UdpControl reads from its socket, and its errors.
 */
public interface UdpEventListener {
	/**
	 * sourceAddress and sourcePort are the sender of that datagram.
	 */
	void onDataIn(byte[] data, String sourceAddress, int sourcePort);

	void onError(int code, String description);
}
