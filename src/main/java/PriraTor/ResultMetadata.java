package PriraTor;

/**
 * Request that keeps a row count, a byte count and a source name.
 */
public class ResultMetadata extends RequestBase {
    /**
     * Defaults are 0 rows, 0 bytes and no source name until a setter is called. Only the setters
     * change them, and no range is checked.
     */
    private int rowCount = 0;
    private long totalBytes = 0;
    private String sourceName = null;

    /**
     * Creates a new ResultMetadata.
     *
     * @param functionName
     *            passed to the base request.
     */
    public ResultMetadata(String functionName) {
        super(functionName);
    }

    /**
     * Creates the statement factory for this request.
     *
     * @return a new DefaultStatementFactory.
     */
    @Override
    public StatementFactory createStatementFactory() {
        // A new factory is returned on every call.
        return new DefaultStatementFactory();
    }

    /**
     * Returns the number of rows.
     *
     * @return the number of rows for this request.
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * Returns the number of bytes.
     *
     * @return the number of bytes.
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Returns the name of the source.
     *
     * @return the source name.
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * Updates the number of rows.
     *
     * @param rowCount
     *            the number of rows.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Updates the number of bytes.
     *
     * @param totalBytes
     *            the number of bytes.
     */
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Updates the name of the source.
     *
     * @param name
     *            the source name.
     */
    public void setSourceName(String name) {
        this.sourceName = name;
    }
}
