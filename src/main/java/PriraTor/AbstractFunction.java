/*
 * Holds a function definition's fixed name, return type and inclusive argument-count range, and
 * leaves evaluate to subclasses. It always reports itself as non-aggregate, gives subclasses a
 * shared Converter, and offers checkArguments so they can reject a bad argument count before
 * evaluating.
 */
package PriraTor;

abstract class AbstractFunction implements FunctionDefinition {
   private final String name;
   private final int minArgCount;
   private final int maxArgCount;
   private final int returnType;
   protected final Converter converter = new Converter();

   /**
    * The return type comes before the count range in this parameter order, so callers pass name,
    * type, minimum and maximum.
    */
   public AbstractFunction(String name, int returnType, int minArgCount, int maxArgCount) {
      this.name = name;
      this.minArgCount = minArgCount;
      this.maxArgCount = maxArgCount;
      this.returnType = returnType;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public int getMinArgCount() {
      return this.minArgCount;
   }

   @Override
   public int getReturnType() {
      return this.returnType;
   }

   @Override
   public int getMaxArgCount() {
      return this.maxArgCount;
   }

   @Override
   public boolean isAggregate() {
      return false;
   }

   @Override
   public abstract Object evaluate(Object[] args) throws Exception;

   /** Rejects an argument count outside the function's range. */
   protected void checkArguments(Object[] args) throws ConnectorException {
      // A null array is rejected like a wrong count, and both bounds are inclusive: with a minimum
      // of 1 and a maximum of 2, one or two arguments pass and zero or three throw.
      if (args == null || args.length < minArgCount || args.length > maxArgCount)
         throw FunctionException.create(name, "The function takes {0} to {1} parameter(s).", new Object[] { minArgCount, maxArgCount });
   }
}
