/*
 * Holds three named session options, two bit flags and a collation name, and updates them by name,
 * ignoring case. setOption returns a short code that depends on the option's type and on the
 * value. An unknown name or an unsupported type throws CodedException with code 16.
 */
package PriraTor;

class SessionOptions
{
  private Variable[] options;

  public SessionOptions()
  {
    this.options = new Variable[3];

    this.options[0] = new Variable("NO_BROWSETABLE", ValueType.BIT);
    this.options[1] = new Variable("XACT_ABORT", ValueType.BIT);
    this.options[2] = new Variable("COLLATIONNAME", ValueType.nvarchar((short) 128, Collation.fromId(38735446068L)));
  }

  public short setOption(String name, String value)
    throws CodedException
  {
    for (Variable option : this.options) {
      if (!(name.equalsIgnoreCase(option.getName())))
        continue;
      // For type 104, only "ON" in any case turns the option on; any other value, including null,
      // stores false. The call returns 185 for on and 186 for off. For type -25 nothing is stored
      // and 249 is returned.
      switch (option.getType().dataType) {
      case 104:
        boolean on = isOn(value, "ON");

        option.setValue(Boolean.valueOf(on));
        return on ? (short) 185 : (short) 186;
      case -25:
        return 249;
      }

      throw new CodedException(16, ErrorMessages.UNSUPPORTED_OPTION_TYPE);
    }

    throw new CodedException(16, ErrorMessages.UNKNOWN_OPTION);
  }

  public Variable findOption(String name)
  {
    // Returns the first option whose name matches, ignoring case, or null.
    for (Variable option : this.options) if (name.equalsIgnoreCase(option.getName())) return option;

    return null;
  }

  private static boolean isOn(String value, String expected)
  {
    return (value != null) && (value.equalsIgnoreCase(expected));
  }
}
