package PriraTor;

/**
 * Base for non-aggregate functions whose name, argument count range and return type are fixed when
 * constructed.
 */
abstract class AbstractFunction2 implements FunctionDefinition {
   private final String name;
   private final int minArgCount;
   private final int maxArgCount;
   private final int returnType;

   public AbstractFunction2(String name, int minArgCount, int maxArgCount, int returnType) {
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
}
