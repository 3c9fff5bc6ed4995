package PriraTor;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.util.ArrayDeque;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Hands out the settings of pooled connections, one pool per URL. Settings are made from the URL
 * alone: the driver's defaults, then the URL's properties. A pool holds at most PoolMaxSize
 * settings, handed out or handed back; when all are out, acquire waits PoolWaitTime seconds (no
 * limit when empty) for one to come back. Settings handed back and left idle longer than
 * PoolIdleTimeout seconds are dropped.
 */
public class ConnectionPool {
	private static final String URL_PREFIX = "jdbc:elasticsearch:";
	private final String name;
	private final Hashtable<String, Pool> pools = new Hashtable<String, Pool>();
	private final Map<ConnectionSettings, Pool> taken = new IdentityHashMap<ConnectionSettings, Pool>();

	public ConnectionPool(String name) {
		this.name = name;
	}

	/** Settings for connUrl (the URL after its prefix), opened: one handed back, or new ones. */
	public ConnectionSettings acquire(String connUrl) throws Exception {
		Pool pool;
		synchronized (pools) {
			pool = pools.get(connUrl);
			if (pool == null) {
				pool = new Pool(connUrl, create(connUrl));
				pools.put(connUrl, pool);
			}
		}
		ConnectionSettings settings = pool.take();
		synchronized (taken) {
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

	private ConnectionSettings create(String connUrl) throws Exception {
		ConnectionSettings settings = new ResultMetadata(name);
		Driver driver = DriverManager.getDriver(URL_PREFIX + connUrl);
		// The property list carries each default, or the URL's value where the URL gives one.
		for (DriverPropertyInfo property : driver.getPropertyInfo(URL_PREFIX + connUrl, null)) {
			settings.setProperty(property.name.trim(), property.value);
		}
		for (Map.Entry<String, String> entry : UrlParser.parseProperties(connUrl).entrySet()) {
			settings.setProperty(entry.getKey().replace(" ", ""), entry.getValue().trim());
		}
		return settings;
	}

	private class Pool {
		private final String connUrl;
		private final int maxSize;
		private final long waitTime;
		private final long idleTimeout;
		private final ArrayDeque<ConnectionSettings> idle = new ArrayDeque<ConnectionSettings>();
		private final ArrayDeque<Long> idleSince = new ArrayDeque<Long>();
		private int size;

		Pool(String connUrl, ConnectionSettings settings) {
			this.connUrl = connUrl;
			this.maxSize = StringUtils.toInt(settings.getProperty("PoolMaxSize"), 100);
			this.waitTime = StringUtils.toInt(settings.getProperty("PoolWaitTime"), 0) * 1000L;
			this.idleTimeout = StringUtils.toInt(settings.getProperty("PoolIdleTimeout"), 0) * 1000L;
		}

		ConnectionSettings take() throws Exception {
			synchronized (this) {
				long deadline = System.currentTimeMillis() + waitTime;
				while (idle.isEmpty() && size >= maxSize) {
					long left = deadline - System.currentTimeMillis();
					if (waitTime > 0 && left <= 0) {
						throw new ConnectorException("ConnectionPool", "No pooled connection came free within " + waitTime / 1000 + " seconds: all " + maxSize + " are in use.");
					}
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
				size++;
			}
			try {
				ConnectionSettings settings = create(connUrl);
				settings.initialize();
				return settings;
			} catch (Exception ex) {
				give(null);
				throw ex;
			}
		}

		/** Hands settings back, or with null gives up a place that was never filled. */
		synchronized void give(ConnectionSettings settings) {
			if (settings == null) {
				size--;
			} else {
				idle.addFirst(settings);
				idleSince.addFirst(System.currentTimeMillis());
			}
			notifyAll();
		}
	}
}
