package PriraTor;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Runs the statements of a client session of a wire-protocol host, which hands each statement to its
 * handler; replies go out through the session.
 */
abstract class PacketHandler {
	public abstract void execute(ClientSession session, Statement statement, Object[] extendedProps) throws CodedException;

	/**
	 * Sends a result as one tabular-result packet (type 4): the number of columns, each column's name,
	 * type byte and length, the number of rows, each value as UTF-8 text (length -1 for NULL), then the
	 * command. The packet's status is 1, the end of the message, unless more results follow (0).
	 */
	protected void sendResult(ClientSession session, ResultData data, short command, boolean more) throws CodedException {
		BinaryBuffer out = new BinaryBuffer();
		out.writeInt(data.columns.size());
		for (Object item : data.columns) {
			ColumnInfo column = (ColumnInfo) item;
			writeText(out, column.name);
			// DataType and ColumnSize must be decimal text, or NumberFormatException is thrown;
			// the type is cut to its low byte.
			out.writeByte((byte) Integer.parseInt(column.getAttribute("DataType")));
			out.writeInt(Integer.parseInt(column.getAttribute("ColumnSize")));
		}
		out.writeInt(data.rows.size());
		// Each row is a Vector of values in column order, each written as text.
		for (Object row : data.rows)
			for (Object value : (Vector) row)
				writeText(out, ScalarEvaluator.text(value));
		out.writeInt(command);
		session.sendPacket((short) 4, out.toByteArray(), more ? 0 : 1);
	}

	private static void writeText(BinaryBuffer out, String text) {
		// NULL is length -1 with no bytes; an empty string is length 0, so the two stay apart.
		byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		// The length counts UTF-8 bytes, not characters: "é" has length 2.
		out.writeInt(text == null ? -1 : bytes.length);
		for (byte b : bytes)
			out.writeByte(b);
	}
}
