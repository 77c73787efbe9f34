package jmaf.core;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tools that need no user interface: file names, time and logging.
 */
public final class CommonTools {

	/**
	 * @return The text after the last dot of the file name, without the dot; "" when there is none.
	 */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * @return The name cut at its last dot: "a.b.isf" gives "a.b".
	 */
	public static String removeExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static String getTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/**
	 * Writes the message and a line separator, and flushes the writer.
	 */
	public static void println(Writer out, String message) {
		try {
			out.write(message + System.getProperty("line.separator"));
			out.flush();
		} catch (IOException e) {
			log(e);
		}
	}

	public static void log(Throwable t) {
		Tools.log(t);
	}

	public static void log(String message) {
		Tools.log(message);
	}

	public static void log(String message, Throwable t) {
		Tools.log(message, t);
	}
}
