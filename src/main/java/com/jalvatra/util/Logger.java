/*
 * Routes every entry through the private print method. print writes the entry to the Android log
 * under one tag and then, if a writer is installed, passes the same text to that writer with the
 * current time and level. The public methods differ only in the log level they choose and in
 * whether they pass a message, a Throwable or both. Several of them are aliases for the same
 * level: a maps to WARN, b and d to DEBUG, c and e to ERROR, and i to INFO. The writer is one
 * static reference shared by all threads, so setWriter affects every later call without locking.
 */
package com.jalvatra.util;

import android.util.Log;

import com.jalvatra.log.LogWriter;

/**
 * Static log facade over android.util.Log; each entry also goes to the installed LogWriter, where
 * the stored logs are kept for sending.
 */
public class Logger {

	private static final String TAG = "DbTel";

	/**
	 * The field is volatile so a writer set on one thread is seen by logging calls on other
	 * threads. print reads it once into a local, so a setWriter(null) arriving between the null
	 * check and the write cannot cause a NullPointerException.
	 */
	private static volatile LogWriter writer;

	/**
	 * Entries written from now on also go to the given writer; null stops that.
	 */
	public static void setWriter(LogWriter logWriter) {
		writer = logWriter;
	}

	public static LogWriter getWriter() {
		return writer;
	}

	private static void print(int level, String message, Throwable t) {
		// Without a Throwable, a null message is logged as the text "null". With a Throwable, the
		// stack trace follows the message on a new line, so the Throwable-only overloads, which
		// pass "", produce text that starts with a newline.
		String text = t == null ? String.valueOf(message) : message + '\n' + Log.getStackTraceString(t);
		Log.println(level, TAG, text);
		LogWriter current = writer;
		if (current != null) {
			// The writer receives exactly the text the Android log received, stack trace included,
			// stamped with the time of this call.
			current.write(System.currentTimeMillis(), level, TAG, text);
		}
	}

	public static void verbose(String message) {
		print(Log.VERBOSE, message, null);
	}

	public static void verbose(Throwable t) {
		print(Log.VERBOSE, "", t);
	}

	public static void trace(String message) {
		print(Log.VERBOSE, message, null);
	}

	public static void debug(String message) {
		print(Log.DEBUG, message, null);
	}

	public static void debug(Throwable t) {
		print(Log.DEBUG, "", t);
	}

	public static void debug(String message, Throwable t) {
		print(Log.DEBUG, message, t);
	}

	public static void log(String message) {
		print(Log.DEBUG, message, null);
	}

	public static void info(String message) {
		print(Log.INFO, message, null);
	}

	/**
	 * The detail may be a Throwable, whose stack trace is logged, or any other value, which is
	 * appended.
	 */
	public static void info(String message, Object detail) {
		// Any other detail, null included, is appended after a space, so info("x", null) logs "x
		// null".
		if (detail instanceof Throwable) {
			print(Log.INFO, message, (Throwable) detail);
		} else {
			print(Log.INFO, message + " " + detail, null);
		}
	}

	public static void warn(String message) {
		print(Log.WARN, message, null);
	}

	public static void warn(String message, Throwable t) {
		print(Log.WARN, message, t);
	}

	public static void warning(String message) {
		print(Log.WARN, message, null);
	}

	public static void warningThrowable(String message, Throwable t) {
		print(Log.WARN, message, t);
	}

	public static void error(String message) {
		print(Log.ERROR, message, null);
	}

	public static void error(Throwable t) {
		print(Log.ERROR, "", t);
	}

	public static void error(String message, Throwable t) {
		print(Log.ERROR, message, t);
	}

	public static void a(String message) {
		print(Log.WARN, message, null);
	}

	public static void a(String message, Throwable t) {
		print(Log.WARN, message, t);
	}

	public static void b(String message) {
		print(Log.DEBUG, message, null);
	}

	public static void b(Throwable t) {
		print(Log.DEBUG, "", t);
	}

	public static void c(String message, Throwable t) {
		print(Log.ERROR, message, t);
	}

	public static void d(String message) {
		print(Log.DEBUG, message, null);
	}

	public static void d(String message, Throwable t) {
		print(Log.DEBUG, message, t);
	}

	public static void e(String message) {
		print(Log.ERROR, message, null);
	}

	public static void i(String message) {
		print(Log.INFO, message, null);
	}

	public static void logException(Throwable t) {
		print(Log.ERROR, "", t);
	}

	public static void logError(Throwable t) {
		print(Log.ERROR, "", t);
	}

	public static void debugException(Throwable t) {
		print(Log.DEBUG, "", t);
	}

	public static void debugThrowable(Throwable t) {
		print(Log.DEBUG, "", t);
	}

	public static void infoException(Throwable t) {
		print(Log.INFO, "", t);
	}

	public static void errorException(String message, Throwable t) {
		print(Log.ERROR, message, t);
	}

	public static void errorWithCause(String message, Throwable t) {
		print(Log.ERROR, message, t);
	}

	public static void exception(String message, Throwable t) {
		print(Log.ERROR, message, t);
	}

	/**
	 * One line naming where the error happened, the error and what it was working on.
	 */
	public static String formatException(String where, Throwable t, String extra) {
		return where + ": " + t + " (" + extra + ")";
	}
}
