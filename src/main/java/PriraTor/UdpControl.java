/*
 * Sends and receives UDP datagrams for a control, with state 1 meaning inactive and 2 active.
 * Options arrive through setters or as text through configure. Most of them can be changed only
 * while inactive, though buffer sizes and, when unconnected, the remote target can also change
 * while active. setActive(true) binds a socket, builds a reusable outgoing packet and starts a
 * Receiver thread. That thread forwards each datagram to the listener as data, can pause while
 * receiving is off, and may rebind after a closed-socket error. Every check or change of state,
 * socket and packet happens while holding the inherited lock, which the Receiver also uses for its
 * waits.
 */
package PriraTor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpControl extends ControlBase {
	/**
	 * 1 is inactive and 2 is active; isActive and every active-only check compare against 2.
	 */
	private int state = 1;
        
        private UdpEventListener listener;

	private DatagramSocket socket = null;
	/**
	 * Outgoing packet built by bind with the remote address and port; sendRange refills its data
	 * before each send.
	 */
	private DatagramPacket packet;

	private Receiver receiver;

	private String remoteHost = "";
	private int remotePort = 0;
	private String localHost = "";
	private int localPort = 0;

	private int inBufferSize = 2048;
	private int outBufferSize = 2048;
	/**
	 * When false, the receiver holds each datagram it has read until this turns true again or the
	 * control shuts down.
	 */
	private boolean receiving = true;
	private boolean useConnected = false;
	private boolean persistent = false;
	private int maxPacketSize = 2048;

	private boolean shareLocalPort = false;
	/**
	 * Lets the receiver rebind after a closed-socket error instead of only reporting it.
	 */
	private boolean keepSocketActive = false;

        public UdpControl(Object context, Object owner) {
            super(owner);
            if(context instanceof UdpEventListener)
                listener = (UdpEventListener)context;
        }
        
	/**
	 * Restores every option to its initial value and drops the socket, packet and receiver
	 * references. It does not close the socket or stop the receiver, and it leaves the listener as
	 * it is.
	 */
	public void reset() {
            state = 1;
            socket = null;
            packet = null;
            receiver = null;

            remoteHost = "";
            remotePort = 0;
            localHost = "";
            localPort = 0;

            inBufferSize = 2048;
            outBufferSize = 2048;
            receiving = true;
            useConnected = false;
            persistent = false;
            maxPacketSize = 2048;

            shareLocalPort = false;
            keepSocketActive = false;

	}

	@Override
	protected String configure(KeyValueOption parameters) throws ControlException {
		if(parameters.matches("QOSFlags")) {
			if(!parameters.isValueless())
				setQOSFlags(parameters.getIntegerValue());
			else
				return "" + getQOSFlags();
		} else if(parameters.matches("ShareLocalPort")) {
			if(!parameters.isValueless())
				setShareLocalPort(parameters.getBooleanValue());
			else
				return "" + isShareLocalPort();
		} else if(parameters.matches("UseConnected")) {
			if(!parameters.isValueless())
				setUseConnected(parameters.getBooleanValue());
			else
				return "" + isUseConnected();
		} else if(parameters.matches("MaxPacketSize")) {
			if(!parameters.isValueless())
				setMaxPacketSize(parameters.getIntegerValue());
			else
				return "" + getMaxPacketSize();
		} else if(parameters.matches("InBufferSize")) {
			if(!parameters.isValueless())
				setInBufferSize(parameters.getIntegerValue());
			else
				return "" + getInBufferSize();
		} else if(parameters.matches("OutBufferSize")) {
			if(!parameters.isValueless())
				setOutBufferSize(parameters.getIntegerValue());
			else
				return "" + getOutBufferSize();
		} else if(parameters.matches("AbsoluteTimeout")) {
			// Accepted and ignored in both forms.
			return "";
		} else if(parameters.matches("SocketHandle")) {
			if(!parameters.isValueless())
				throw new ControlException(702, "SocketHandle can't be set from text; use setSocket.");
			else
				return "" + getSocket();
		} else if(parameters.matches("TimeToLive")) {
			if(!parameters.isValueless())
				setTimeToLive(parameters.getIntegerValue());
			else
				return "" + getTimeToLive();
		} else if(parameters.matches("KeepSocketActive")) {
			if(!parameters.isValueless())
				keepSocketActive = parameters.getBooleanValue();
			else
				return (keepSocketActive) ? "True" : "False";
		} else if(parameters.matches("LocalHost")) {
			if(!parameters.isValueless())
				setLocalHost(parameters.getValue());
			else
				return getLocalHost();
		} else if(parameters.matches("LocalPort")) {
			if(!parameters.isValueless())
				setLocalPort(parameters.getIntegerValue());
			else
				return "" + getLocalPort();
		} else {
			return super.configure(parameters);
		}
		return "";
	}

	/* Public API */

	public void setSocket(Object socketObject) throws ControlException {
            socket = (DatagramSocket)socketObject;
	}
	public Object getSocket() {
            return socket;
	}

	public void send(byte[] input) throws ControlException {
            sendChecked(input);
	}

	public int getTimeToLive() {
            return 0;
	}
	public void setTimeToLive(int packetTTL) throws ControlException {
            throw new ControlException(702, "SetTimeToLive not yet implemented.");
	}

	public int getQOSFlags() {
            return 0;
	}

	public void setQOSFlags(int flags) throws ControlException {
            throw new ControlException(702, "SetQOSFlags not yet implemented.");
	}

	/**
	 * Activating an active control throws 104. Deactivating an inactive control does nothing.
	 */
	public void setActive(boolean active) throws ControlException {
            synchronized(lock) {
                if (active)
                    if (state == 2)
                        throw new ControlException(104, "Control is already Active.");
                    else
                        open();
                else {
                    if (state == 2)
                        close();
                }
            }
	}

	public boolean isActive() {
            return state == 2;
	}

	/* End Public API */

	/* Private Methods */

	private void open() throws ControlException {
            // state becomes 2 only after both bind and the receiver start succeed. On IOException,
            // close resets everything before the error is rethrown.
            try {
                bind();
                receiver = new Receiver(daemonThreads);
                receiver.start();
                state = 2;
            } catch (IOException e) {
                close();
                throw new ControlException(e);
            }
	}
	/**
	 * Called from open, and from the receiver thread while active, where state is 2 and the old
	 * socket is replaced.
	 */
	private void bind() throws IOException {
            // A socket given through setSocket is kept on activation; a rebind from the receiver
            // closes the old socket and swaps in a fresh one.
            if (socket != null && (state == 2 || socket.isClosed())) {
                socket.close();
                socket = null;
            }

            // An empty local host passes a null address to UdpSockets.create.
            InetAddress localAddr = (localHost.length() == 0) ? null : InetAddress.getByName(localHost);
            // With the default empty remote host, getByName resolves to the loopback address.
            InetAddress remoteAddr = InetAddress.getByName(remoteHost);

            if (socket == null)
                socket = UdpSockets.create(localAddr, localPort, shareLocalPort);
            // Reads back the actual reuse setting of the socket, which matters when the socket
            // came from setSocket.
            shareLocalPort = UdpSockets.isReuseAddress(socket);

            // allow close/timeout for receiver reads
            socket.setSoTimeout(100);

            // Connected mode needs a nonzero remote port; otherwise the datagram is addressed
            // through the packet alone.
            if (useConnected) {
                if (remotePort == 0)
                    throw new ControlException(116, "RemotePort can't be zero. Please specify a valid service port number.");
                UdpSockets.connect(socket, remoteAddr, remotePort);
            }

            UdpSockets.setSendBufferSize(socket,outBufferSize);
            UdpSockets.setReceiveBufferSize(socket,inBufferSize);

            // Starts with no payload; sendRange fills in the bytes for each send.
            packet = new DatagramPacket(emptyBuffer, 0, remoteAddr, remotePort);
	}
	/**
	 * shutdown runs before the socket closes. The receive call that then fails finds running
	 * already false, so the receiver returns without reporting an error.
	 */
	private void close() {
            state = 1;
            if (receiver != null) {
                receiver.shutdown();
                receiver = null;
            }
            if (socket != null)
                socket.close();
            socket = null;
            packet = null;
	}
	/* End Private Methods */

	/* Properties */
	public void setUseConnected(boolean use) throws ControlException {
            synchronized(lock) {
                if (state == 2)
                    throw new ControlException(117, "Cannot change UseConnection while control is Active.");
                this.useConnected = use;
            }
	}

	public boolean isUseConnected() {
            return useConnected;
	}

	/**
	 * Wakes a receiver waiting on the lock, so resuming delivers the datagram it holds without
	 * waiting out its 100 ms wait.
	 */
	public void setReceiving(boolean receive) {
            synchronized(lock) {
                this.receiving = receive;
                LockUtil.wakeAll(lock);
            }
	}

	public boolean isReceiving() {
            return receiving;
	}

	public void setMaxPacketSize(int max) throws ControlException {
            synchronized(lock) {
                if (state == 2)
                    throw new ControlException(112, "Cannot change the MaxPacketSize while control is Active.");
                this.maxPacketSize = max;
            }
	}

	public int getMaxPacketSize() {
            return maxPacketSize;
	}

	/**
	 * A null array or zero length sends nothing, even when inactive; otherwise the control must be
	 * active (109). The shared packet is updated and sent under the lock so concurrent sends
	 * cannot mix payloads.
	 */
	public void sendRange(byte[] input, int offset, int length) throws ControlException {
            if (input == null || length == 0)
                return;
            synchronized(lock) {
                if (state != 2)
                    throw new ControlException(109, "Control must be Active for this operation.");

                try {
                    // The byte count grows only after the send succeeds.
                    UdpSockets.setPacketData(packet,input,offset,length);
                    socket.send(packet);
                    addByteCount(length);
                } catch (IOException e) {
                    throw new ControlException(e);
                }
            }
	}

	public void sendChecked(byte[] input) throws ControlException {
            if(input == null || input.length==0) return;
            sendRange(input,0,input.length);
	}

	public void setPersistent(boolean p) {
            synchronized(lock) {
                this.persistent = p;
            }
	}

	public boolean isPersistent() {
            return persistent;
	}

	public boolean isShareLocalPort() {
            return shareLocalPort;
	}

	public void setShareLocalPort(boolean share) throws ControlException {
            synchronized(lock) {
                if (state == 2)
                    throw new ControlException(113, "Cannot change ShareLocalPort option while the control is Active.");
                this.shareLocalPort = share;
            }
	}

	/**
	 * While active, the new size goes to the socket at once. The receiver loop also resizes its
	 * packet buffer before its next receive.
	 */
	public void setInBufferSize(int size) throws ControlException {
            synchronized(lock) {
                if (state == 2) {
                    try {
                        UdpSockets.setReceiveBufferSize(socket, size);
                    } catch (SocketException e) {
                        throw new ControlException(e);
                    }
                }
                inBufferSize = size;
            }
	}

	public int getInBufferSize() {
            return inBufferSize;
	}

	public void setOutBufferSize(int size) throws ControlException {
            synchronized(lock) {
                if (state == 2) {
                    try {
                        UdpSockets.setSendBufferSize(socket, size);
                    } catch (SocketException e) {
                        throw new ControlException(e);
                    }
                }
                outBufferSize = size;
            }
	}

	public int getOutBufferSize() {
            return outBufferSize;
	}

	public void setLocalHost(String host) throws ControlException {
            synchronized(lock) {
                if (state == 2)
                    throw new ControlException(107, "Cannot change the LocalHost while control is Active.");
                localHost = (host == null) ? "" : host;
            }
	}

	/**
	 * While active, returns the address the socket is actually bound to rather than the configured
	 * text.
	 */
	public String getLocalHost() {
            synchronized(lock) {
                if (state == 2)
                    return socket.getLocalAddress().getHostAddress();
                return localHost;
            }
	}

	public void setLocalPort(int port) throws ControlException {
            synchronized(lock) {
                if (state == 2)
                    throw new ControlException(106, "Cannot change the LocalPort while control is Active.");
                localPort = port;
            }
	}

	/**
	 * While active, returns the bound port; for example, a configured 0 reports the port the
	 * system picked.
	 */
	public int getLocalPort() {
            synchronized(lock) {
                if (state == 2)
                    return socket.getLocalPort();
                return localPort;
            }
	}

	/**
	 * A null host is stored as an empty string. While active and unconnected, the packet is
	 * retargeted at once; while connected the change is refused (114).
	 */
	public void setRemoteHost(String host) throws ControlException {
            synchronized(lock) {
                if(host==null) host = "";
                if (state == 2) {
                    if (useConnected) {
                        throw new ControlException(114, "Cannot change the RemoteHost when control is Active.");
                    } else {
                        try {
                            packet.setAddress(InetAddress.getByName(host));
                        } catch (UnknownHostException e) {
                            throw new ControlException(e);
                        }
                    }
                }
                remoteHost = host;
            }
	}

	public String getRemoteHost() {
            return remoteHost;
	}

	/**
	 * Same rule as the remote host: retargets the packet while active and unconnected, refuses
	 * with 115 while connected.
	 */
	public void setRemotePort(int port) throws ControlException {
            synchronized(lock) {
                if (state == 2) {
                    if (useConnected) {
                        throw new ControlException(115, "You cannot change the RemotePort when control is Active.");
                    } else {
                        packet.setPort(port);
                    }
                }
                remotePort = port;
            }
	}

	public int getRemotePort() {
            return remotePort;
	}

		/* End Properties */

	/* Raise Events */
	public void notifyData(byte[] data, String sender, int port) {
            // Reaches the listener only when the constructor's context implemented
            // UdpEventListener; fireError follows the same rule.
            if(listener!=null) listener.onDataIn(data, sender, port);
	}

	@Override
	public void fireError(int code, String desc) {
            if(listener!=null) listener.onError(code,desc);
	}

	/**
	 * Any failure while deactivating is ignored, so disposal always completes.
	 */
	@Override
	void dispose() {
            synchronized(lock) {
                super.dispose();
                try {
                    setActive(false);
                } catch (ControlException ex) {
                }
            }
	}

	/* UDP Receiver Thread */
	class Receiver extends Thread {

		/**
		 * Set false only by shutdown; the loop checks it after each delivery and after each
		 * receive error.
		 */
		private boolean running = true;

		public Receiver(boolean daemon) {
                    setDaemon(daemon);
		}

		void shutdown() {
                    running = false;
                    LockUtil.wakeAll(lock);
		}

		/**
		 * Each pass receives outside the lock, copies the payload, waits while receiving is off,
		 * then delivers under the lock. After shutdown, a datagram already read is still delivered
		 * before the thread returns.
		 */
		@Override
		public void run() {		
                    int bufferSize;
                    DatagramPacket receivePacket;
                    DatagramSocket receiveSocket;
                    // Takes the buffer size and socket under the lock once; after that only a
                    // rebind changes receiveSocket.
                    synchronized (lock) {
                        if (!running)
                            return;
                        bufferSize = inBufferSize;
                        receivePacket =
                                new DatagramPacket(new byte[inBufferSize], inBufferSize);
                        receiveSocket = socket;
                    }
                    while (true) {
                        byte[] copy = null;
                        try {
                            // Shrinking only lowers the usable length of the current array, while
                            // growing allocates a larger one, so the packet always accepts
                            // inBufferSize bytes.
                            synchronized (lock) {
                                if(inBufferSize<bufferSize)
                                    receivePacket.setLength(inBufferSize);
                                else if(inBufferSize>bufferSize) {
                                    receivePacket.setData(new byte[inBufferSize]);
                                    bufferSize = inBufferSize;
                                }
                            }
                            // Runs outside the lock so setters and sends are not blocked. The 100
                            // ms socket timeout ends this call with an InterruptedIOException,
                            // which is caught below so the loop repeats.
                            receiveSocket.receive(receivePacket);
                            copy = new byte[receivePacket.getLength()];
                            System.arraycopy(receivePacket.getData(), 0, copy, 0, copy.length);
                            addByteCount(copy.length);
                            // receive shrinks the packet length to the datagram received. For
                            // example, with a buffer of 2048 a 100-byte datagram leaves the length
                            // at 100, and without this reset the next datagram would be cut to 100
                            // bytes.
                            receivePacket.setLength(bufferSize);
                            synchronized (lock) {
                                // wait releases the lock, so setReceiving and shutdown can get in;
                                // the 100 ms limit rechecks both flags even without a wake-up.
                                while(running && receiving == false) {
                                    try {
                                        lock.wait(100);
                                    } catch(InterruptedException e) {
                                    }
                                }
                                notifyData(copy, receivePacket.getAddress().getHostAddress(),
                                    receivePacket.getPort());
                                if(!running) return;
                            }
                        } catch (InterruptedIOException io) {
                            /* Interrupted waiting for data, continue. */
                        } catch (IOException e) {
                            // A failure after shutdown is the expected result of close and ends
                            // the thread silently; any other failure is reported to the listener.
                            synchronized (lock) {
                                if (!running)
                                    return;
                                ControlException se = new ControlException(e);
                                fireError(se.getCode(), se.getMessage());
                                // Rebinds only when KeepSocketActive is set and the error is the
                                // closed-socket case; a failed rebind is reported and the control
                                // closes.
                                if(isRecoverable(se)) {
                                    try {
                                        bind();
                                        receiveSocket = socket;
                                    } catch(IOException ie) {
                                        se = new ControlException(ie);
                                        fireError(se.getCode(), se.getMessage());
                                        close();
                                        return;
                                    }                                        
                                }
                            }
                        }
                    }
		}
                
                /**
                 * Requires KeepSocketActive, code 700 and that exact message text, compared
                 * ignoring case.
                 */
                private boolean isRecoverable(ControlException se) {
                    return keepSocketActive && se.getCode() == 700 && se.getMessage().equalsIgnoreCase("System error: socket closed");
                }

	}

}
