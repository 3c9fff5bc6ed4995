package PriraTor;

/**
 * The files that a page of the provider reads and writes, and their directories.
 */
public interface DirFileService extends FileService {
	/** "file", "dir", or "" when there is nothing at the path. */
	String getType(String path, String option);

	/** The files and directories in the directory whose names match the pattern (* and ? as wildcards). */
	FileEntry[] list(String path, String pattern, String option);
}
