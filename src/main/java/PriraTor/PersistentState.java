/*
 * Saves a version number and a flags value as the record's data payload in format 2. toBytes
 * writes an int and then one byte before StateRecord serializes the record, and fromBytes reads
 * them back in that same order.
 */
package PriraTor;

class PersistentState extends StateRecord
{
  private int version = 0;

  private int flags = 0;

  @Override
  public byte[] toBytes()
  {
    BinaryBuffer buffer = new BinaryBuffer();
    buffer.writeInt(this.version);
    // Only the low 8 bits of flags are kept; for example, 0x1FF is stored as 0xFF.
    buffer.writeByte((byte)this.flags);
    setFormat(2);
    setData(buffer.toByteArray());
    return super.toBytes();
  }

  @Override
  public void fromBytes(byte[] bytes)
  {
    super.fromBytes(bytes);
    BinaryBuffer buffer = new BinaryBuffer(getData());
    this.version = buffer.readInt();
    this.flags = buffer.readByte();
  }
}
