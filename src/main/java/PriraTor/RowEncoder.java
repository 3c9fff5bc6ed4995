package PriraTor;

/**
 * Writes the short, short and long of a TDS done record (status, command or id, count); from TDS 7.2
 * on the count takes 8 bytes, before 4.
 */
class RowEncoder {
	static final int TDS_72 = 0x72090002;

	static void encode(BinaryBuffer buffer, int protocol, short status, short id, long count) {
		// Each short is written high byte first.
		buffer.writeByte((byte) (status >> 8));
		buffer.writeByte((byte) status);
		buffer.writeByte((byte) (id >> 8));
		buffer.writeByte((byte) id);
		// Protocol codes compare as signed ints. From TDS_72 on, the count's high 32 bits are
		// written first.
		if (protocol >= TDS_72)
			buffer.writeInt((int) (count >>> 32));
		buffer.writeInt((int) count);
	}
}
