package PriraTor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The log file behind a LogWriter: one line per entry, with its time and level, added to the end
 * of the file. Once the file would pass the maximum size, a new log is created in the same folder
 * with the date and time appended to the name, and the entries go on there.
 */
class FileLogSink {
	private final String path;
	private File file;
	private long maxSize;

	private FileLogSink(String path) {
		this.path = path;
		this.file = new File(path);
	}

	static FileLogSink create(String path, int level, String name) {
		return new FileLogSink(path);
	}

	/** A size such as "10MB", "512KB" or "2000" (bytes); 0, for no limit, when empty or unreadable. */
	static long parseSize(String text) {
		Matcher m = Pattern.compile("(\\d+)\\s*([KMG]?)B?", Pattern.CASE_INSENSITIVE).matcher(StringUtils.defaultIfNull(text, "").trim());
		// The unit shifts by 10 bits per step, so "10MB" is 10 << 20 = 10485760. With no unit the
		// number is bytes.
		return m.matches() ? Long.parseLong(m.group(1)) << (10 * " KMG".indexOf(m.group(2).toUpperCase())) : 0;
	}

	void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	/** Adds the entry to the end of the log, opened for this entry only. */
	void write(int level, String entry) {
		String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
		byte[] line = (time + " " + level + " " + entry + System.lineSeparator()).getBytes(StandardCharsets.UTF_8);
		OutputStream next = null;
		// Only a log that is not empty rolls over, and only when this entry would pass the limit.
		// An entry larger than the limit still goes into an empty file.
		if (maxSize > 0 && file.length() > 0 && file.length() + line.length > maxSize) {
			next = newLog();
		}
		// When no new log could be made, next is null and the entry goes into the full file.
		try (OutputStream out = next != null ? next : new FileOutputStream(file, true)) {
			out.write(line);
		} catch (IOException ex) {
			// A log that can't be written doesn't stop the driver.
		}
	}

	/** A new log beside the full one, its name ending in the date and time; null when that name exists. */
	private OutputStream newLog() {
		int dot = path.lastIndexOf('.');
		String stamp = new SimpleDateFormat("_yyyyMMdd_HHmmss_SSS").format(new Date());
		// The stamp goes before the extension only when the last dot is in the file name, not in a
		// folder, so logs/app.txt becomes logs/app_<stamp>.txt.
		String name = dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) + stamp + path.substring(dot) : path + stamp;
		try {
			OutputStream stream = new RollingFileOutputStream(name, 0, false);
			// Later entries follow into the new log. The path still names the first log, so each
			// new name is built from it.
			file = new File(name);
			return stream;
		} catch (ProviderException ex) {
			// A new log never overwrites a file: the entry goes on in the full one.
			return null;
		}
	}
}
