package PriraTor;

/**
 *  Default class used for logging of activity
 */
public class LogWriter {
    private int level = 0;
    private String name;
    private String logPath = null;
    private long maxFileSize = 0;
    private FileLogSink writer;
    private static char[] hexDigits = "0123456789ABCDEF".toCharArray();

    // Shared by all log writer instances.
    private static Object lock = new Object();

    /**
     * Retrieve the level used by this log writer.
     *
     * @return the log level.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Retrieve the path where log files are to be placed.
     *
     * @return the log path.
     */
    public String getLogPath() {
        return logPath;
    }

    /**
     * Retrieves the name of this log writer.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the level used to log activity. Higher levels generate more output.
     *
     * @param level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Specify where the log files are to be placed.
     *
     * @param logPath
     *            the file path.
     */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    /**
     * Sets the size in bytes past which the log goes on in a new file (0 for no limit).
     */
    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /**
     * Sets the name of this log writer instance.
     *
     * @param name
     *            the name used for this instance.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Convenience method for logging a byte array as the hex equivalent to the
     * internal log stream writer.
     */
    public void logBytes(int level, String pfx, byte[] bytes, int len) {
        // A line is written only when its level is at or below this writer's level. An empty log
        // path turns logging off. len must not exceed bytes.length.
        if ((this.level < level) || (logPath.length() <= 0)) {
            return;
        }

        int count = 0;
        StringBuilder line = new StringBuilder();

        line.append("\r\n");

        for (int i = 0; i < len; i++) {
            byte b = bytes[i];

            // The mask after the shift drops sign extension, so byte -1 prints as FF. Output has
            // 16 bytes per line and starts on a new line.
            line.append(hexDigits[(b >> 4) & 0x0F]);
            line.append(hexDigits[b & 0x0F]);
            line.append(" ");
            count++;

            if (count % 16 == 0) {
                line.append("\r\n");
            }
        }

        logLine(level, pfx, line.toString());
    }

    /**
     * Convenience method for logging a line of text to the internal stream
     * writer.
     *
     * @param level
     *            the level of the messsage to log.
     * @param line
     *            the message to write to the stream buffer.
     */
    public void logLine(int level, String pfx, String line) {
        logTagged(level, pfx, line, "");
    }

    /**
     *  Convenience method for logging a line of text to the internal stream
     * writer. Any tagging information is emitted on the same line.
     *
     *  @param level the level of the messsage to log.
     *  @param tag the tagging data to write to the stream buffer.
     *  @param line the message to write to the stream buffer.
     */
    public void logTagged(int level, String pfx, String line, String tag) {
        if ((this.level < level) || (logPath.length() <= 0)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[").append(pfx).append("] ");
        sb.append(line);
        sb.append(tag);
        writeEntry(level, sb.toString());
    }

    private void writeEntry(int level, String entry) {
        // The lock is static, so writes from every instance are serialised.
        synchronized (LogWriter.lock) {
            // The sink is created on the first write, using the level, path and name current at
            // that time; later changes to the path or name do not reach it. If create returns
            // null, the entry is dropped and creation is retried on the next write.
            if (writer == null) {
                writer = FileLogSink.create(logPath, this.level, name);
            }

            if (writer != null) {
                // Applied on every write, so a later setMaxFileSize still takes effect.
                writer.setMaxSize(maxFileSize);
                writer.write(level, entry);
            }
        }
    }

    /**
     * Logs an error and the exception's message, at level 1.
     */
    public void error(String message, Exception e) {
        logLine(1, "ERROR", message + " " + ProviderException.describe(e));
    }
}
