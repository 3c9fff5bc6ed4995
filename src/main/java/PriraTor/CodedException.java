/*
 * An Exception that carries an integer code with its message, which getCode returns.
 */
package PriraTor;

public class CodedException extends Exception {

  public final static int KIND_ONE = 1;
  public final static int KIND_TWO = 2;

  private int code;

  public CodedException(int code, String message) {
    super(message);

    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
