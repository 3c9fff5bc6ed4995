package PriraTor;

/**
 * Base of the components that an owner object hosts.
 */
class ControlBase {
	protected final Object owner;

	/** Guards the component's state; its threads wait on it. */
	protected final Object lock = new Object();

	/** Whether the component's worker threads are daemon threads (option DaemonThreads). */
	protected boolean daemonThreads = false;

	/**
	 * Shared by every instance; being empty, it holds nothing to change.
	 */
	protected static final byte[] emptyBuffer = new byte[0];

	private long byteCount = 0;

	ControlBase(Object owner) {
		this.owner = owner;
	}

	/** Counts the bytes the component has sent and received. */
	protected void addByteCount(int count) {
		synchronized(lock) {
			// Under lock, so adds from several threads are not lost.
			byteCount += count;
		}
	}

	/**
	 * Sets an option, or reads it when the option has no value. Subclasses handle their own options
	 * and pass the others here; an option no one knows is refused.
	 */
	protected String configure(KeyValueOption option) throws ControlException {
		if(option.matches("DaemonThreads")) {
			// With no value, reports the current setting as "true" or "false".
			if(option.isValueless())
				return "" + daemonThreads;
			daemonThreads = option.getBooleanValue();
			return "";
		}
		// Options no class in the chain handled end here with code 201.
		throw new ControlException(201, "Unknown configuration setting: " + option.getName());
	}

	/** Reports an error to the component's listener; this base has none. */
	public void fireError(int code, String description) {
	}

	/** Releases what the component holds; subclasses stop their work first. */
	void dispose() {
	}
}
