package PriraTor;

class PersistentState extends StateRecord
{
  private int version = 0;

  private int flags = 0;

  @Override
  public byte[] toBytes()
  {
    BinaryBuffer localBuffer = new BinaryBuffer();
    localBuffer.writeInt(this.version);
    localBuffer.writeByte((byte)this.flags);
    setFormat(2);
    setData(localBuffer.toByteArray());
    return super.toBytes();
  }

  @Override
  public void fromBytes(byte[] paramArrayOfByte)
  {
    super.fromBytes(paramArrayOfByte);
    BinaryBuffer localBuffer = new BinaryBuffer(getData());
    this.version = localBuffer.readInt();
    // readByte may return a signed value, so flags read back can differ from the stored int for
    // values above 127.
    this.flags = localBuffer.readByte();
  }
}
