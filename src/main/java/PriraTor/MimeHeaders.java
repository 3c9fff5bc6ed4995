/*
 * Static helpers over a Vector of MimeHeader objects. parseHeaders splits a CRLF-separated header
 * block into name/value headers and joins folded continuation lines. formatHeaders writes headers
 * back in name-colon-value form. findHeader, containsHeader and getHeaderValue look headers up by
 * name through isNamed, and unfoldHeaders removes the folding from a raw block.
 */
package PriraTor;

import java.util.Vector;

class MimeHeaders {
   private String unparsed = "";
   private Vector headers = new Vector();

   private static boolean isWhitespace(char c) {
      return c == ' ' || c == '\t';
   }

   public static void parseHeaders(Vector headers, String unparsedHeaders) {
      // The vector is cleared first, so null or empty input leaves it empty.
      headers.clear();
      if(unparsedHeaders != null && unparsedHeaders.length() != 0) {
         int curpos = 0;

         while(curpos < unparsedHeaders.length()) {
            // Collect one logical header line, joining folded continuation lines
            String line = "";
            while(curpos < unparsedHeaders.length()) {
               // A CRLF followed by a space or tab continues the line and stays inside it: "A:
               // 1\r\n 2\r\nB: 3" gives the lines "A: 1\r\n 2" and "B: 3".
               int pos = unparsedHeaders.indexOf("\r\n", curpos);
               if(pos == -1) {
                  int start = curpos;
                  curpos = unparsedHeaders.length();
                  line = line + unparsedHeaders.substring(start);
                  break;
               }

               line = line + unparsedHeaders.substring(curpos, pos);
               curpos = pos + 2;
               if(curpos == unparsedHeaders.length() || !isWhitespace(unparsedHeaders.charAt(curpos))) {
                  break;
               }

               line = line + "\r\n";
            }

            // Blank lines, such as the one between two consecutive CRLFs, add no header.
            if(line.length() != 0) {
               boolean inQuotes = false;
               int index = 0;

               for(; index < line.length(); index++) {
                  char c = line.charAt(index);
                  // A colon inside double quotes does not end the field name.
                  if(c == '"') {
                     inQuotes = !inQuotes;
                  }

                  if(c == ':' && !inQuotes) {
                     break;
                  }
               }

               // Lines with no unquoted colon are ignored.
               if(index < line.length()) {
                  String fieldname = line.substring(0, index++).trim();

                  while(index < line.length() && isWhitespace(line.charAt(index))) {
                     ++index;
                  }

                  String fieldvalue = line.substring(index).trim();
                  // A line with an empty name adds its value to the previous header; if the vector
                  // is still empty, lastElement throws NoSuchElementException.
                  if(fieldname.length() == 0) {
                     ((MimeHeader)headers.lastElement()).appendValue(fieldvalue);
                  } else {
                     MimeHeader header = new MimeHeader(fieldname, fieldvalue);
                     headers.addElement(header);
                  }
               }
            }
         }

      }
   }

   public static String formatHeaders(Vector headers) {
      String str = "";
      int size = headers.size();

      for(int i = 0; i < size; ++i) {
         MimeHeader header = (MimeHeader)headers.elementAt(i);
         // A header with an empty name is written as a space and its value only: the name "A" with
         // the value "1" gives "A: 1\r\n", while an empty name gives " 1\r\n".
         if(header.getName().length() > 0) {
            str = str + header.getName() + ":";
         }

         str = str + " " + header.getValue() + "\r\n";
      }

      return str;
   }

   public static boolean containsHeader(Vector headers, String name) {
      int size = headers.size();
      MimeHeader header = null;

      for(int i = 0; i < size; ++i) {
         header = (MimeHeader)headers.elementAt(i);
         if(header.isNamed(name)) {
            return true;
         }
      }

      return false;
   }

   /**
    * A null vector gives null, and when several headers match, the first one wins.
    */
   public static MimeHeader findHeader(Vector headers, String name) {
      if(headers == null) {
         return null;
      } else {
         int size = headers.size();

         for(int i = 0; i < size; ++i) {
            MimeHeader header = (MimeHeader)headers.elementAt(i);
            if(header.isNamed(name)) {
               return header;
            }
         }

         return null;
      }
   }

   public static String getHeaderValue(Vector headers, String name) {
      MimeHeader header = findHeader(headers, name);
      // A missing header gives an empty string, not null.
      return header != null?header.getValue():"";
   }

   public static String unfoldHeaders(String aHeaders) {
      String retStr = "";
      int curpos = 0;

      while(curpos < aHeaders.length()) {
         int pos = aHeaders.indexOf("\r\n", curpos);
         if(pos < 0) {
            retStr = retStr + aHeaders.substring(curpos);
            curpos = aHeaders.length();
         } else {
            retStr = retStr + aHeaders.substring(curpos, pos);
            curpos = pos + 2;
            // A CRLF is kept only when the next character exists and is not whitespace, so "A:
            // 1\r\n 2" becomes "A: 1 2" and a trailing CRLF is dropped.
            if(curpos < aHeaders.length() && !isWhitespace(aHeaders.charAt(curpos))) {
               retStr = retStr + "\r\n";
            }
         }
      }

      return retStr;
   }
}
