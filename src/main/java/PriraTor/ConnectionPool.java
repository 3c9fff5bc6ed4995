package PriraTor;

import java.util.ArrayDeque;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Hands out the settings of pooled connections, one pool per key (the URL and the Properties). New
 * settings are those the driver built for the connection. A pool holds at most PoolMaxSize
 * settings, handed out or handed back; when all are out, acquire waits PoolWaitTime seconds (no
 * limit when empty) for one to come back. Settings handed back and left idle longer than
 * PoolIdleTimeout seconds are dropped.
 */
public class ConnectionPool {
	private final String name;
	private final Hashtable<String, Pool> pools = new Hashtable<String, Pool>();
	private final Map<ConnectionSettings, Pool> taken = new IdentityHashMap<ConnectionSettings, Pool>();

	public ConnectionPool(String name) {
		this.name = name;
	}

	/** Settings for the key, opened: one handed back, or else the given new ones. */
	public ConnectionSettings acquire(String key, ConnectionSettings created) throws Exception {
		Pool pool;
		// The first settings offered for a key fix that pool's size and timeouts; later ones for
		// the key do not change them.
		synchronized (pools) {
			pool = pools.get(key);
			if (pool == null) {
				pool = new Pool(created);
				pools.put(key, pool);
			}
		}
		// Taken outside the pools lock, so waiting on one key does not hold up the others.
		ConnectionSettings settings = pool.take(created);
		synchronized (taken) {
			// Keyed by identity, so release finds the pool for these very settings.
			taken.put(settings, pool);
		}
		return settings;
	}

	/** Hands back settings that acquire gave; others, or the same twice, are ignored. */
	public void release(ConnectionSettings settings) {
		Pool pool;
		synchronized (taken) {
			pool = taken.remove(settings);
		}
		if (pool != null) {
			pool.give(settings);
		}
	}

	private class Pool {
		private final int maxSize;
		private final long waitTime;
		private final long idleTimeout;
		private final ArrayDeque<ConnectionSettings> idle = new ArrayDeque<ConnectionSettings>();
		private final ArrayDeque<Long> idleSince = new ArrayDeque<Long>();
		private int size;

		Pool(ConnectionSettings settings) {
			this.maxSize = StringUtils.toInt(settings.getProperty("PoolMaxSize"), 100);
			// Seconds to milliseconds, e.g. 30 gives 30000; 0 means acquire waits without limit.
			this.waitTime = StringUtils.toInt(settings.getProperty("PoolWaitTime"), 0) * 1000L;
			this.idleTimeout = StringUtils.toInt(settings.getProperty("PoolIdleTimeout"), 0) * 1000L;
		}

		ConnectionSettings take(ConnectionSettings created) throws Exception {
			synchronized (this) {
				long deadline = System.currentTimeMillis() + waitTime;
				while (idle.isEmpty() && size >= maxSize) {
					long left = deadline - System.currentTimeMillis();
					if (waitTime > 0 && left <= 0) {
						throw new ConnectorException("ConnectionPool", "No pooled connection came free within " + waitTime / 1000 + " seconds: all " + maxSize + " are in use.");
					}
					// 0 waits until a give notifies; the loop rechecks its condition after every
					// wake.
					wait(waitTime > 0 ? left : 0);
				}
				// The oldest handed back are at the tail; those idle too long are dropped.
				while (idleTimeout > 0 && !idle.isEmpty() && System.currentTimeMillis() - idleSince.peekLast() > idleTimeout) {
					idle.pollLast();
					idleSince.pollLast();
					size--;
				}
				if (!idle.isEmpty()) {
					idleSince.pollFirst();
					return idle.pollFirst();
				}
				// The place is counted under the lock before initialize runs outside it, so
				// parallel takers cannot pass maxSize.
				size++;
			}
			try {
				created.initialize();
				return created;
			} catch (Exception ex) {
				// Frees the counted place and wakes waiters before the error goes on.
				give(null);
				throw ex;
			}
		}

		/** Hands settings back, or with null gives up a place that was never filled. */
		synchronized void give(ConnectionSettings settings) {
			if (settings == null) {
				size--;
			} else {
				// Newest at the head, so take reuses the most recent and the oldest expire from
				// the tail.
				idle.addFirst(settings);
				idleSince.addFirst(System.currentTimeMillis());
			}
			notifyAll();
		}
	}
}
