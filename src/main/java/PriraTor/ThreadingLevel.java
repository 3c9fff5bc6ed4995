/*
 * Two constants naming a level: per thread or per process.
 */
package PriraTor;

enum ThreadingLevel {
    THREAD_LEVEL, PROCESS_LEVEL
}
