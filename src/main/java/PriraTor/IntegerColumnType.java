/*
 * Column type whose constructor fixes its configuration and native type code.
 */
package PriraTor;

class IntegerColumnType extends ColumnType
{
    public IntegerColumnType()
    {
        configure(28, 1, false);
        nativeType = 3;
    }
}
