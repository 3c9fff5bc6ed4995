/*
 * Formats a new random GUID as a script scalar function. The hexadecimal text is built from a
 * SecureRandom. Hyphens are removed unless the first argument parses as true.
 */
package PriraTor;

import java.security.SecureRandom;
import java.util.Random;

public class GuidFunction extends FormatterBase implements ScalarFunction {

	private static Random random;
	
	@Override
	public String getInfo() {
		return "<rsb:info title='[rss:attr | guid([printslashes])]' desc='Returns a new GUID.  If true is specified as a parameter, the slashes will be included.'>"
				+ "<ns prefix=Miscellaneous    name=http://www.scripts.example/formatters/misc />"
				+ "<input name='printslashes' desc='The optional boolean value specifying whether to include slashes in the new GUID.' default='False'/>"
				+ "<output desc='The new GUID.'/>"
				+ "</rsb:info>";
	}

	@Override
	public String format(String value, String[] argValues) throws ConnectorException {
		boolean printdashes = false;
		if (argValues != null && argValues.length > 0) {
			printdashes = StringUtils.toBoolean(argValues[0], false);
		}
		String result = newGuid();
		
		if (!printdashes){
			result = result.replaceAll("-", "");
		}
		return result;
	}
	
	private static String newGuid() {
		
		// Created on first use and shared by every instance.
		if(random == null) {
		    random = new SecureRandom();
		}

		String strGuid = "";

		// Eight groups of four hex digits, each zero-padded (for example 0x1f becomes "001f").
		// Hyphens follow the second to fifth groups, giving an 8-4-4-4-12 layout of 36 characters,
		// or 32 once hyphens are removed.
		for(int i=0; i < 8; i++) {

			String right4 = Integer.toHexString(random.nextInt(65536));
			while (right4.length() < 4){
				right4 = "0" + right4;
			}
			
			strGuid += right4;
			if (i == 1 || i == 2 || i == 3 || i == 4){
				strGuid += "-";
			}

		}

		return strGuid;
	}
	
}
