/*
 * Reads several log files as one continuous byte stream. All underlying streams are opened up
 * front in the constructor. Reads then drain them in array order, moving to the next stream each
 * time the current one reports end of data. Closing closes every underlying stream, and mark is
 * not supported.
 */
package com.jalvatra.log;

import com.jalvatra.util.Logger;

import java.io.IOException;
import java.io.InputStream;

public class ConcatenatedLogStream extends InputStream {

	private InputStream[] streams;
	private InputStream current;
	private int index = -1;

	/**
	 * Opens every file now, so a file that cannot be opened fails construction rather than a later
	 * read.
	 */
	public ConcatenatedLogStream(LogFile[] files) throws LogStreamException {
		super();
		try {
			this.streams = new InputStream[files.length];
			for (int i = 0; i < files.length; i++) {
				streams[i] = files[i].openStream();
			}
		} catch (LogStreamException e) {
			// cleanup already open streams
			for (int i = 0; i < streams.length; i++) {
				// Slots not reached before the failure are still null, and closeQuietly skips
				// them.
				this.closeQuietly(streams[i]);
			}
			// rethrow the original exception
			throw e;
		}
	}

	private void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Logger.warn("Could not close stream: " + e);
			}
		}
	}

	@Override
	public int read() throws IOException {
		// The first call positions on stream 0; with no files at all, advance fails and this
		// returns -1.
		if (this.current == null) {
			if (!this.advance()) {
				return -1;
			}
		}
		int result = this.current.read();
		// Loops rather than advancing once, so empty files in the middle are skipped.
		while (result < 0) {
			if (!this.advance()) {
				return -1;
			}
			result = this.current.read();
		}
		return result;
	}

	@Override
	public int available() throws IOException {
		int result = 0;
		// Sums the counts of all streams, not just the current one.
		for (int i = 0; i < this.streams.length; i++) {
			result += this.streams[i].available();
		}
		return result;
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int pos = 0;
		if (this.current == null) {
			if (!this.advance()) {
				return -1;
			}
		}
		// Keeps reading until the request is filled or every stream is drained, crossing file
		// boundaries. Example: with files of 3 and 2 bytes and a request for 4, the first read
		// gives 3, the next hits the end of the first file and advances, and the next asks for 1
		// more and returns 4.
		while (true) {
			int read = this.current.read(buffer, offset + pos, length - pos);
			if (read < 0) {
				if (!this.advance()) {
					// end of all streams: nothing read means end of data
					return pos > 0 ? pos : -1;
				}
			} else {
				pos += read;
			}
			if (pos == length) {
				return pos;
			}
		}
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public synchronized void reset() throws IOException {
		// Rewinds to before the first stream and passes the reset on to every underlying stream.
		this.current = null;
		this.index = -1;
		for (int i = 0; i < this.streams.length; i++) {
			this.streams[i].reset();
		}
	}

	@Override
	public long skip(long byteCount) throws IOException {
		int i;
		// Skips by reading single bytes, stopping early with the count so far at end of data.
		for (i = 0; i < byteCount; i++) {
			if (this.read() < 0) {
				return i;
			}
		}
		return i;
	}

	@Override
	public void close() throws IOException {
		// Each close failure is logged and the loop goes on, so one failing stream does not leave
		// the rest open.
		super.close();
		for (int i = 0; i < this.streams.length; i++) {
			try {
				this.streams[i].close();
			} catch (Exception e) {
				Logger.warn("Closing stream error: " + e);
			}
		}
	}

	private boolean advance() {
		// Past the last stream every further call returns false, so reads after the end keep
		// returning -1.
		++this.index;
		if (this.index < this.streams.length) {
			this.current = this.streams[index];
			return true;
		} else {
			return false;
		}
	}

}
