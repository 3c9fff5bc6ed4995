package PriraTor;

/**
 * Helpers for the monitors that components wait on.
 */
class LockUtil {
	/** Wakes every thread waiting on the lock. */
	static void wakeAll(Object lock) {
		// notifyAll needs the monitor held, or it throws IllegalMonitorStateException.
		synchronized(lock) {
			lock.notifyAll();
		}
	}
}
