package com.jalvatra.log;

import com.jalvatra.util.Logger;

import java.io.InputStream;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.concurrent.ExecutorService;

/**
 * Buffers log entries into batches and serves stored log files as one stream on a worker executor.
 */
public class FileLogStorage implements LogWriter {
	
	public static final LogSink NO_OP_SINK = new LogTimestampFormatter();

	private LogBufferWriter buffer;
	private SortedSet files;
	private ExecutorService executor;
	
	public synchronized InputStream openStream() throws LogStreamException {
		return new ConcatenatedLogStream(snapshotFiles());
	}
	
	/**
	 * Copies the sorted set under the lock so the stream built from it is unaffected by later
	 * changes.
	 */
	private synchronized LogFile[] snapshotFiles() {
		LogFile[] snapshot = new LogFile[files.size()];
		int i = 0;
		for (Iterator iterator = files.iterator(); iterator.hasNext(); i++) {
			snapshot[i] = (LogFile) iterator.next();
		}
		return snapshot;
	}

	@Override
	public void write(long timestamp, int level, String tag, String message) {
		this.buffer.write(timestamp, level, tag, message);
	}
	
	@Override
	public synchronized void setHandler(LogStreamHandler handler) {
		// The handler runs on the executor, not on the calling thread.
		this.submitTask(new LogStreamTask(this, handler));
	}

	@Override
	public void close() {
		// Flushing before shutdown hands the last partial batch to the listener before tasks stop
		// being accepted.
		this.buffer.flush();
		this.shutdownExecutor();
	}

	@Override
	public void flush() {
		this.buffer.flush();
	}

	private synchronized void submitTask(Runnable logStreamTask) {
		try {
			// After close the executor rejects tasks; the rejection is logged and the handler is
			// never called.
			executor.submit(logStreamTask);
		} catch (Exception e) {
			Logger.warn("FileLogStorage submitted task rejected - executor shutdown: "+executor.isShutdown());
		}
	}

	private synchronized void shutdownExecutor() {
		try {
			executor.shutdown();
		} catch (Exception e) {
			Logger.warn("FileLogStorage executor shutdown error: "+e);
			e.printStackTrace();
		}
	}

}
