package PriraTor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.util.Arrays;

/**
 * The file service of a page: the local files, named from the page's root directory. The flags
 * and options of the calls are the engine's; the local files have no use for them.
 */
public class DefaultDirFileService implements DirFileService {
	private final PageContext pageContext;

	public DefaultDirFileService(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	private File file(String path) {
		return new File(CacheUtil.resolvePath(pageContext, path));
	}

	@Override
	public long lastModified(String path) throws IOException {
		// Checked first: File.lastModified returns 0 for a missing file, which would read as a
		// time.
		if (!file(path).exists())
			throw new FileNotFoundException("There is no file " + file(path) + ".");
		return file(path).lastModified();
	}

	@Override
	public InputStream open(String path, String mode, boolean option) throws IOException {
		// The stream is the caller's to close; mode and option are not used.
		return new FileInputStream(file(path));
	}

	@Override
	public String getType(String path, String option) {
		// Neither a file nor a directory, a missing path included, gives the empty type.
		return file(path).isFile() ? "file" : file(path).isDirectory() ? "dir" : "";
	}

	@Override
	public FileEntry[] list(String path, String pattern, String option) {
		PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
		File[] files = file(path).listFiles(f -> matcher.matches(f.toPath().getFileName()));
		// listFiles gives null when the path is not a readable directory, and that null is
		// returned as it is.
		return files == null ? null : Arrays.stream(files).map(f -> new FileEntry(f.getPath())).toArray(FileEntry[]::new);
	}
}
