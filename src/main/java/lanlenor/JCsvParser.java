package lanlenor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads the trace logs (fields split by a delimiter, ";" by default) and the ini files (name=value)
 * line by line into records made by a CallBack.
 */
public class JCsvParser {

	private JCsvParser() {
	}

	/**
	 * The number of fields on the first non-empty line, trailing empty ones included; 0 for an
	 * empty file.
	 */
	public static long GetFieldsCount(String file) throws IOException {
		return GetFieldsCount(file, Globals.SEMICOLON_DELIMITER);
	}

	public static long GetFieldsCount(String file, String delimiter) throws IOException {
		try (BufferedReader r = open(file)) {
			String line;
			while ((line = r.readLine()) != null) {
				if (!line.isEmpty()) {
					return split(line, delimiter).length;
				}
			}
		}
		return 0;
	}

	public static <T> List<T> File2List(String file, CallBack<T, String[]> callBack) throws IOException {
		return File2List(file, callBack, Globals.SEMICOLON_DELIMITER);
	}

	/**
	 * Hands each non-empty line, split at every delimiter, to the callBack; null results are dropped.
	 */
	public static <T> List<T> File2List(String file, CallBack<T, String[]> callBack, String delimiter) throws IOException {
		List<T> result = new ArrayList<>();
		try (BufferedReader r = open(file)) {
			String line;
			while ((line = r.readLine()) != null) {
				if (!line.isEmpty()) {
					add(result, callBack.call(split(line, delimiter)));
				}
			}
		}
		return result;
	}

	/**
	 * Hands each name=value line, split at its first "=", to the callBack. Blank lines, [sections],
	 * ";" or "#" comments and lines without "=" are skipped; null results are dropped.
	 */
	public static <T> List<T> IniFile2List(String file, CallBack<T, String[]> callBack) throws IOException {
		List<T> result = new ArrayList<>();
		try (BufferedReader r = open(file)) {
			String line;
			while ((line = r.readLine()) != null) {
				String t = line.trim();
				if (t.isEmpty() || t.startsWith("[") || t.startsWith(";") || t.startsWith("#") || !line.contains(Globals.INI_DELIMITER)) {
					continue;
				}
				add(result, callBack.call(line.split(Globals.INI_DELIMITER, 2)));
			}
		}
		return result;
	}

	private static BufferedReader open(String file) throws IOException {
		return new BufferedReader(new FileReader(file, StandardCharsets.UTF_8));
	}

	private static String[] split(String line, String delimiter) {
		return line.split(Pattern.quote(delimiter), -1);
	}

	private static <T> void add(List<T> list, T item) {
		if (item != null) {
			list.add(item);
		}
	}
}
