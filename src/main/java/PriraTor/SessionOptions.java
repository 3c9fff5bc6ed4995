package PriraTor;

class SessionOptions
{
  private Variable[] browseOptions;

  public SessionOptions()
  {
    this.browseOptions = new Variable[3];

    this.browseOptions[0] = new Variable("NO_BROWSETABLE", ValueType.BIT);
    this.browseOptions[1] = new Variable("XACT_ABORT", ValueType.BIT);
    this.browseOptions[2] = new Variable("COLLATIONNAME", ValueType.nvarchar((short) 128, Collation.fromId(38735446068L)));
  }

  /**
   * Returns a status code for a known option; name matching ignores case.
   */
  public short setOption(String paramString1, String paramString2)
    throws CodedException
  {
    for (Variable localOption : this.browseOptions) {
      if (!(paramString1.equalsIgnoreCase(localOption.getName())))
        continue;
      switch (localOption.getType().dataType) {
      case 104:
        // Only "ON", in any case, switches a bit option on; anything else, null included, switches
        // it off.
        boolean bool = isOn(paramString2, "ON");

        localOption.setValue(Boolean.valueOf(bool));
        return bool ? (short) 185 : (short) 186;
      // This type is accepted without storing the value.
      case -25:
        return 249;
      }

      // A known option of another type is refused with code 16.
      throw new CodedException(16, ErrorMessages.UNSUPPORTED_OPTION_TYPE);
    }

    throw new CodedException(16, ErrorMessages.UNKNOWN_OPTION);
  }

  public Variable findOption(String paramString)
  {
    for (Variable localOption : this.browseOptions) if (paramString.equalsIgnoreCase(localOption.getName())) return localOption;

    return null;
  }

  private static boolean isOn(String paramString1, String paramString2)
  {
    return (paramString1 != null) && (paramString1.equalsIgnoreCase(paramString2));
  }
}
