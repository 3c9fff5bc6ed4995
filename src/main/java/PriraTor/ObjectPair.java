/*
 * Pair of two objects that passes the fixed code 3 to PairBase.
 */
package PriraTor;

public class ObjectPair extends PairBase {
   public ObjectPair(Object l, Object r) {
      super(l, r, 3);
   }
}
