/*
 * Wraps a log file with the modification time read once when the object is made. Ordering uses
 * that stored time, while equality and hashing use the absolute path. Two objects can therefore be
 * equal yet order differently, or order as equal while having different paths.
 */
package com.jalvatra.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class LogFile implements Comparable {

	private File file;
	private long lastModified;

	public LogFile(File file) {
		this.file = file;
		// Read only once here, so later writes to the file do not change this object's position in
		// a sorted set.
		this.lastModified = file.lastModified();
	}

	@Override
	public int compareTo(Object another) {
		return this.compareModified((LogFile) another);
	}

	public InputStream openStream() throws LogStreamException {
		try {
			// Any failure to open, such as a missing file, is rethrown as LogStreamException with
			// the path in the message.
			return new FileInputStream(file);
		} catch (Exception e) {
			throw new LogStreamException("Could not get file input stream: "
					+ this.file, e);
		}
	}

	public int compareModified(LogFile another) {
		long mine = this.getLastModified();
		long theirs = another.getLastModified();
		// Compares explicitly instead of subtracting, so a large difference between long values
		// cannot overflow an int result.
		return mine < theirs ? -1 : (mine == theirs ? 0 : 1);
	}

	private long getLastModified() {
		return this.lastModified;
	}

	@Override
	public int hashCode() {
		return file.getAbsolutePath().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LogFile)) {
			return false;
		} else if (o == this) {
			return true;
		} else {
			LogFile other = (LogFile) o;
			return this.file.getAbsolutePath().equals(
					other.file.getAbsolutePath());
		}
	}

	@Override
	public String toString() {
		return file.getAbsolutePath();
	}

}
