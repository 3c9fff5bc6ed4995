package PriraTor;

/**
 * The JDK's CRC-32, as the gzip trailer takes it.
 */
class Crc32Checksum extends java.util.zip.CRC32 {
}
