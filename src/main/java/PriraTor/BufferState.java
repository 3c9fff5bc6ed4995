/*
 * Holds a buffer's offsets, dimensions, item lists and bytes; reset sets limit, width and height
 * to 4 and empties the rest.
 */
package PriraTor;

import java.util.Vector;

public class BufferState {

  public int kind;

  public long start, limit, position;
  public long width;
  public long height;
  private Vector pending;
  public Vector items;
  public byte[] data;

  public void reset() {
    start = 0;
    limit = 4;
    position = 0;
    width = 4;
    height = 4;
    pending = new Vector();
    items = new Vector();
    data = null;
  }
}
