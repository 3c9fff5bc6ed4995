package PriraTor;

import java.io.IOException;
import java.io.InputStream;

/**
 * The files a page reads.
 */
public interface FileService {
	/** The time the file was last changed, in ms; an IOException when there is no such file. */
	long lastModified(String path) throws IOException;

	/** Reads the file (mode "r"). */
	InputStream open(String path, String mode, boolean option) throws IOException;
}
