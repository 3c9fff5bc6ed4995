package PriraTor;

/**
 * A file or directory that a DirFileService lists.
 */
class FileEntry {
	final String path;

	FileEntry(String path) {
		// The path as the listing gives it. It is set once.
		this.path = path;
	}
}
