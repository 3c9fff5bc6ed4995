package PriraTor;

/**
 * Stage output to null.
 *
 *
 */
class NullOutputStage extends HeaderFilter {

    /**
     * Constructor
     */
    public NullOutputStage() {
        // Starts in state 2; any write sets state 0 and the data is dropped.
        setState(2);
    }

    /**
     * Discards the given data and resets the stage state.
     *
     * @param buf    byte array.
     * @param offset start position.
     * @param len    the number of bytes to be written.
     */
    @Override
    public void write(byte[] buf, int offset, int len) {
        setState(0);
    }

}
