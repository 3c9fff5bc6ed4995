package PriraTor;

/**
 * Follows the requests of a session's slot table.
 */
class RequestTracker {
}
