package PriraTor;

/**
 * Settings a compressed stream's sink may be given; the callers pass none.
 */
class CompressionOptions {
}
