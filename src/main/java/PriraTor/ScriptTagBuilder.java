/*
 * Builds HTML include markup for a comma-separated list of paths, choosing a script tag, a
 * stylesheet link, or fixed markup by type. The type is compared without regard to case, and an
 * unknown type yields an empty string.
 */
package PriraTor;

public class ScriptTagBuilder {
   public static String buildScriptTags(String variables, String type) {
      String[] vars = variables.split(",");
      String toInclude = "";
      String ver = "2.8.0r4";
      int ensureTable = -1;

      for(int i = 0; i < vars.length; ++i) {
         String var = vars[i];
         // ensureTable stays -1, so this branch runs for every element.
         if(ensureTable < 0) {
            // Lowercasing lets "CSS" or "JavaScript" match.
            type = type.toLowerCase();
            if(type.equals("javascript")) {
               // For the list "a.js,b.js", two script tags are produced, each with the path
               // appended after the version.
               toInclude = toInclude + "<script type=\'text/javascript\' src=\'http://yui.yahooapis.com/" + ver + var + "\'></script>\r\n";
            } else if(type.equals("css")) {
               toInclude = toInclude + "<link rel=\'stylesheet\' type=\'text/css\' href=\'http://yui.yahooapis.com/" + ver + var + "\'/>\r\n";
            } else if(type.equals("clearbody")) {
               // The fixed clearbody and jquery markup ignores var and is appended once for each
               // listed element.
               toInclude = toInclude + "<script>YAHOO.util.Event.onDOMReady(function(){  document.body.className = \'yui-skin-sam\';});</script><style type=\'text/css\'>   body {    margin:0;    padding:0;  }  .yui-dt table { width:100%;}</style>";
            } else if(type.equals("jquery")) {
               toInclude = toInclude + "<script type=\'text/javascript\' src=\'http://ajax.googleapis.com/ajax/libs/jquery/1.4/jquery.min.js\'></script>";
            }
         }
      }

      return toInclude;
   }
}
