/*
 * Rebuilds cache items from a file opened through the page's file service. Each line becomes one
 * Node, and each '&'-separated pair on it becomes a URL-decoded attribute.
 */
package PriraTor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Reads the items kept in a cache file: one a line, its attributes as CacheUtil.serialize writes them.
 */
class CacheLoader {
	static void load(PageContext page, Vector items, String path) throws IOException, ConnectorException {
		FileService files = (FileService) page.getService("file.service");
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(files.open(path, "r", false), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				Node item = new Node();
				for (String pair : StringUtils.split(line, "&")) {
					// Appending '=' gives a bare name an empty value, so 'flag' reads as flag="".
					// With a limit of 3, 'a=b=c' gives the value b, and the rest is dropped.
					String[] nameValue = (pair + "=").split("=", 3);
					item.setAttribute(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
				}
				items.add(item);
			}
		}
	}
}
