package PriraTor;

import java.io.File;
import java.io.IOException;

public class CurrentDirectoryFunction extends FormatterBase implements ScalarFunction {
   @Override
   public String getInfo() {
      return "<rsb:info title=\'[rss:attr | getcwd()]\' desc=\'Returns the current working directory.\'><ns prefix=\'Path\'           name=\'http://www.vendor.example/formatters/path\' /><output desc=\'The current working directory.\'/></rsb:info>";
   }

   /**
    * Values and parameters are ignored. The path is canonical, so it is resolved against the
    * process working directory.
    */
   @Override
   public String format(String[] values, String[] params) throws ConnectorException {
      try {
         return (new File(".")).getCanonicalPath();
      } catch (IOException e) {
         throw new ConnectorException(StringUtils.nameOf(this), "Could not get current directory: " + ProviderException.describe(e));
      }
   }
}
