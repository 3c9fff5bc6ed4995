/*
 * Drives UdpControl over the loopback address: two controls exchange datagrams, state rules refuse
 * changes while active, a closed socket is reported and rebound, a given socket is used and then
 * closed, and configure refuses options it cannot set. Listener turns every callback into an entry
 * on a blocking queue, so a test waits for an event with a timeout and reads null when none came.
 * Options are set as key=value text through configure, and a key alone reads the current value
 * back.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class UdpControlTest {
	static class Listener implements UdpEventListener {
		final BlockingQueue<Object[]> data = new LinkedBlockingQueue<>();

		public void onDataIn(byte[] bytes, String host, int port) {
			// Data events hold bytes, host and port in that order; error events hold code and
			// description.
			data.add(new Object[] { bytes, host, port });
		}

		public void onError(int code, String description) {
			data.add(new Object[] { code, description });
		}

		Object[] next(long millis) throws InterruptedException {
			return data.poll(millis, TimeUnit.MILLISECONDS);
		}
	}

	static UdpControl control(Listener listener, String... options) {
		UdpControl control = new UdpControl(listener, null);
		for (String option : options)
			control.configure(new KeyValueOption(option));
		return control;
	}

	/**
	 * Returns the ControlException code that call throws; the test fails if nothing is thrown or
	 * another type is.
	 */
	static int code(Runnable call) {
		return assertThrows(ControlException.class, call::run).getCode();
	}

	@Test
	void twoControlsExchangeDatagramsThroughTheirListeners() throws Exception {
		Listener serverEvents = new Listener(), clientEvents = new Listener();
		// LocalPort=0 lets the system pick the port at activation, which is why the client reads
		// server.getLocalPort() only after the server is active.
		UdpControl server = control(serverEvents, "LocalHost=\"127.0.0.1\"", "LocalPort=0", "DaemonThreads=true");
		UdpControl client = control(clientEvents, "LocalHost=127.0.0.1", "UseConnected=yes");
		try {
			server.setActive(true);
			client.setRemoteHost("127.0.0.1");
			client.setRemotePort(server.getLocalPort());
			client.setActive(true);
			assertTrue(client.isActive());
			assertEquals("127.0.0.1", client.configure(new KeyValueOption("LocalHost")));

			client.send("ping".getBytes());
			Object[] in = serverEvents.next(5000);
			assertArrayEquals("ping".getBytes(), (byte[])in[0]);
			assertEquals("127.0.0.1", in[1]);
			assertEquals(client.getLocalPort(), in[2]);

			// An unconnected active control retargets its send packet to the sender.
			server.setRemoteHost((String)in[1]);
			server.setRemotePort((Integer)in[2]);
			// Offset 1 and length 4 cut xpongx down to pong.
			server.sendRange("xpongx".getBytes(), 1, 4);
			assertArrayEquals("pong".getBytes(), (byte[])clientEvents.next(5000)[0]);

			// While receiving is off a datagram is held, then delivered when it resumes.
			server.setReceiving(false);
			client.send("held".getBytes());
			assertNull(serverEvents.next(300));
			server.setReceiving(true);
			assertArrayEquals("held".getBytes(), (byte[])serverEvents.next(5000)[0]);

			// A bigger in-buffer set while the receiver waits takes effect without losing data.
			server.setInBufferSize(4096);
			client.send("big".getBytes());
			assertArrayEquals("big".getBytes(), (byte[])serverEvents.next(5000)[0]);
		} finally {
			client.dispose();
			server.dispose();
		}
		// After dispose the server is inactive and no further event arrives.
		assertFalse(server.isActive());
		assertNull(serverEvents.next(200));
	}

	@Test
	void stateRulesRefuseChangesWhileActive() throws Exception {
		UdpControl control = control(null, "LocalHost=127.0.0.1", "UseConnected=true");
		// An inactive control refuses a non-empty send with 109 but takes an empty one without
		// error.
		assertEquals(109, code(() -> control.send(new byte[] { 1 })));
		control.send(new byte[0]);
		// A connected control needs a remote port before it opens.
		assertEquals(116, code(() -> control.setActive(true)));
		assertFalse(control.isActive());

		control.setRemoteHost("127.0.0.1");
		// Any remote port satisfies the 116 rule; no datagram is sent to it in this test.
		control.setRemotePort(9);
		control.setActive(true);
		try {
			// While active, each socket-bound setting fails with its own code, yet InBufferSize
			// can still change and reads back.
			assertEquals(104, code(() -> control.setActive(true)));
			assertEquals(106, code(() -> control.configure(new KeyValueOption("LocalPort=5"))));
			assertEquals(107, code(() -> control.setLocalHost("localhost")));
			assertEquals(112, code(() -> control.configure(new KeyValueOption("MaxPacketSize=10"))));
			assertEquals(113, code(() -> control.configure(new KeyValueOption("ShareLocalPort=true"))));
			assertEquals(114, code(() -> control.setRemoteHost("localhost")));
			assertEquals(115, code(() -> control.setRemotePort(10)));
			assertEquals(117, code(() -> control.configure(new KeyValueOption("UseConnected=false"))));
			control.configure(new KeyValueOption("InBufferSize=4096"));
			assertEquals("4096", control.configure(new KeyValueOption("InBufferSize")));
		} finally {
			control.setActive(false);
		}
		assertFalse(control.isActive());
		// A second setActive(false) on an inactive control does not throw.
		control.setActive(false);
	}

	@Test
	void aClosedSocketIsReportedAndReboundWhenKeptActive() throws Exception {
		Listener events = new Listener();
		UdpControl control = control(events, "LocalHost=127.0.0.1", "KeepSocketActive=true");
		control.setActive(true);
		try (DatagramSocket sender = new DatagramSocket()) {
			((DatagramSocket)control.getSocket()).close();
			Object[] error = events.next(5000);
			assertEquals(700, error[0]);
			assertEquals("System error: Socket closed", error[1]);
			byte[] data = "again".getBytes();
			sender.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), control.getLocalPort()));
			assertArrayEquals(data, (byte[])events.next(5000)[0]);
		} finally {
			control.setActive(false);
		}
	}

	@Test
	void aGivenSocketIsKeptOnActivation() throws Exception {
		Listener events = new Listener();
		UdpControl control = control(events);
		DatagramSocket given = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		// setSocket hands over a bound socket; activation uses it instead of opening another, and
		// deactivation closes it.
		control.setSocket(given);
		control.setActive(true);
		try (DatagramSocket sender = new DatagramSocket()) {
			assertSame(given, control.getSocket());
			sender.send(new DatagramPacket(new byte[] { 7 }, 1, InetAddress.getLoopbackAddress(), given.getLocalPort()));
			assertArrayEquals(new byte[] { 7 }, (byte[])events.next(5000)[0]);
		} finally {
			control.setActive(false);
		}
		assertTrue(given.isClosed());
	}

	@Test
	void configureRefusesWhatItCannotSet() {
		UdpControl control = control(null);
		// Options that parse but cannot be set give 702 from ControlException, a bad boolean gives
		// 202 from OptionException, and an unknown name gives 201.
		assertEquals(702, code(() -> control.configure(new KeyValueOption("TimeToLive=5"))));
		assertEquals(702, code(() -> control.configure(new KeyValueOption("QOSFlags=0x10"))));
		assertEquals(702, code(() -> control.configure(new KeyValueOption("SocketHandle=12"))));
		assertEquals(202, assertThrows(OptionException.class,
				() -> control.configure(new KeyValueOption("KeepSocketActive=maybe"))).getCode());
		assertEquals(201, code(() -> control.configure(new KeyValueOption("NoSuchOption=1"))));
		// AbsoluteTimeout is accepted and reads as an empty string; 1 counts as true and reads
		// back as True.
		assertEquals("", control.configure(new KeyValueOption("AbsoluteTimeout=5")));
		control.configure(new KeyValueOption("KeepSocketActive=1"));
		assertEquals("True", control.configure(new KeyValueOption("KeepSocketActive")));
	}
}
