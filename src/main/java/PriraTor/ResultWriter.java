package PriraTor;

/**
 * Sink for result output; each method writes one kind of entry, and calls come in no fixed
 * order.
 */
public interface ResultWriter {
    void writeEntry(int id, String value);

    void writeNamedEntry(String name, int id, String value);

    void writeTaggedEntry(int id, String tag);

    void writeCount(int count);

    void writeLabel(int id, String label);

    void writeText(String name, String text);

    void writePair(int id, String key, String value);

    void writeFlags(String name, boolean[] flags);

    void writeRecord(String name, String type, String value, String label, String text, boolean flag);

    void writeBlob(byte[] data, String name, String type, String encoding, boolean[] flags);

    void writeLine(String line);

    void writeSize(int size);

    void writeNamedPair(String name, int id, String value);

    /**
     * The time is a long and the duration an int, so callers must keep durations within int range.
     */
    void writeTimed(int id, long time, int duration);
}
