/*
 * Joins three parts with NUL separators, third part first, and passes the result through
 * KeyEncoder when encoderId is not -1. For example, ("a", "b", "c") becomes "c\0a\0b".
 */
package PriraTor;

class ScopedKeyBuilder extends AbstractKeyBuilder
{
  public String buildKey(String part1, String part2, String part3)
  {
    String key = part3 + '\0' + part1 + '\0' + part2;

    if (encoderId != -1) {
      key = KeyEncoder.encode(encoderId, key);
    }

    return key;
  }
}
