/*
 * Callback receiving status codes with messages, and progress against a total.
 */
package PriraTor;

public interface EventListener {
    void notifyStatus(int status, String message);

    void notifyProgress(long progress, int total);
}
