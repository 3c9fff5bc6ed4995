package PriraTor;

class ScopedKeyBuilder extends AbstractKeyBuilder
{
  /**
   * Joins the third, first and second parts with NUL separators in that order, then encodes the
   * result if an encoder is set.
   */
  public String buildKey(String paramString1, String paramString2, String paramString3)
  {
    String str = paramString3 + '\0' + paramString1 + '\0' + paramString2;

    if (encoderId != -1) {
      str = KeyEncoder.encode(encoderId, str);
    }

    return str;
  }
}
