package PriraTor;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Creates and sets up the datagram sockets of a UdpControl.
 */
class UdpSockets {
	/** A socket bound to the address and port (null and 0 for any), sharing the port if asked. */
	static DatagramSocket create(InetAddress address, int port, boolean reuseAddress) throws SocketException {
		// Created unbound, so the reuse option can be set before bind; it has to be in place
		// before binding to apply.
		DatagramSocket socket = new DatagramSocket(null);
		try {
			socket.setReuseAddress(reuseAddress);
			socket.bind(new InetSocketAddress(address, port));
		} catch(SocketException e) {
			// Closed on failure, so a socket that could not bind is not left open.
			socket.close();
			throw e;
		}
		return socket;
	}

	static boolean isReuseAddress(DatagramSocket socket) throws SocketException {
		return socket.getReuseAddress();
	}

	static void connect(DatagramSocket socket, InetAddress address, int port) {
		socket.connect(address, port);
	}

	static void setSendBufferSize(DatagramSocket socket, int size) throws SocketException {
		socket.setSendBufferSize(size);
	}

	static void setReceiveBufferSize(DatagramSocket socket, int size) throws SocketException {
		socket.setReceiveBufferSize(size);
	}

	static void setPacketData(DatagramPacket packet, byte[] data, int offset, int length) {
		// The packet then uses length bytes of data, starting at offset.
		packet.setData(data, offset, length);
	}
}
