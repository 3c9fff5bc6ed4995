/*
 * Pairs a numeric error code with a SQL state string and a detail text, and predefines shared
 * instances for common failures with empty detail. No method changes an instance; withDetail
 * builds a new one with the same code and state, so a shared instance can carry a message without
 * being altered.
 */
package PriraTor;

public class SqlErrorState {

  /**
   * Marker for a missing code; none of the predefined instances use it.
   */
  public static final int NO_CODE = -1;

  public static SqlErrorState MEMORY_ALLOCATION  = new SqlErrorState(1037, "HY001", "");
  public static SqlErrorState INVALID_ATTRIBUTE  = new SqlErrorState(1043, "08S01", "");
  public static SqlErrorState SYNTAX_ERROR =       new SqlErrorState(1064, "42000", "");
  public static SqlErrorState TABLE_NOT_FOUND =    new SqlErrorState(1148, "42000", "");
  public static SqlErrorState INVALID_OPTION =     new SqlErrorState(1047, "08S01", "");
  public static SqlErrorState INVALID_DATA_TYPE =  new SqlErrorState(1314, "0A000", "");
  public static SqlErrorState ACCESS_DENIED =      new SqlErrorState(1045, "28000", "");
  public static SqlErrorState PARSE_ERROR =      new SqlErrorState(2001, "42000", "");

  private int code;
  private String sqlState;
  private String detail;

  public SqlErrorState(int code, String sqlState, String detail) {
    this.code = code;
    this.sqlState = sqlState;
    this.detail = detail;
  } 
    
  public int getCode() {
    return code;
  }

  public String getSqlState() {
    return sqlState;
  }

  public String getDetail() {
    return detail;
  }
     
  public SqlErrorState withDetail(String detail) {
    return new SqlErrorState(code, sqlState, detail);
  }
    
  /**
   * Returns the exception's own message, which can be null.
   */
  public static String extractMessage(Exception ex) {
    return ex.getMessage();
  }
}
