/*
 * Tracks pending requests in a Hashtable keyed by integer request id. Each slot wraps the caller's
 * objects together with a reference back to this table, and the table hands out one lazily created
 * RequestTracker.
 */
package PriraTor;

import java.util.Hashtable;

class SessionSlotTable {
    private Hashtable<Integer, PendingRequest> pendingRequests;
    private RequestTracker tracker;

    /**
     * Constructor
     */
    public SessionSlotTable() {
        pendingRequests = new Hashtable<Integer, PendingRequest>();
    }

    public void put(int requestID, Object[] objects) {
        // A null array stores nothing and leaves any existing slot for that id in place.
        if (objects == null) {
            return;
        }

        if (containsKey(requestID)) {
            // An existing slot for the id is replaced by a new one.
            remove(requestID);
        }

        PendingRequest slot = new PendingRequest(this, objects);
        pendingRequests.put(requestID, slot);
    }

    public void remove(int requestID) {
        if (containsKey(requestID)) {
            pendingRequests.remove(requestID);
        }
    }

    public boolean containsKey(int requestID) {
        if (pendingRequests.containsKey(requestID)) {
            return true;
        }

        return false;
    }

    public PendingRequest get(int requestID) {
        if (containsKey(requestID)) {
            return pendingRequests.get(requestID);
        }

        // An id with no slot gives null.
        return null;
    }

    RequestTracker getTracker() {
        // Created on the first call and reused afterwards.
        if (tracker == null) {
            tracker = new RequestTracker();
        }

        return tracker;
    }
}
