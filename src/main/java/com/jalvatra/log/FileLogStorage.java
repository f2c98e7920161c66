/*
 * Collects log lines in fixed-size batches and appends each full or flushed batch to a per-session
 * text file in a log directory, alongside the files found there at start-up. Files are kept in a
 * set ordered by the modification time captured when each is listed, so a stream request sees them
 * oldest first as one concatenated stream. Stream requests run on a single background thread,
 * which opens the stream and passes it to the supplied handler. Batches are written on whichever
 * thread fills or flushes the buffer.
 */
package com.jalvatra.log;

import com.jalvatra.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogStorage implements LogWriter, LogBatchListener {
	
	/**
	 * A shared formatter instance exposed through the LogSink interface.
	 */
	public static final LogSink NO_OP_SINK = new LogTimestampFormatter();

	private LogBufferWriter buffer;
	/**
	 * Ordered by LogFile.compareTo, that is by the stored modification time; two files with the
	 * same time count as one entry in this set.
	 */
	private SortedSet files;
	private ExecutorService executor;
	private final LogTimestampFormatter formatter = new LogTimestampFormatter();
	private final File sessionFile;

	/**
	 * Keeps the log files already in the directory and writes this session's entries, a batch at
	 * a time, to a new file there.
	 */
	public FileLogStorage(File directory, int batchCapacity) {
		directory.mkdirs();
		this.files = new TreeSet();
		// listFiles returns null when the directory cannot be listed, leaving the set empty.
		File[] existing = directory.listFiles();
		if (existing != null) {
			for (File file : existing) {
				files.add(new LogFile(file));
			}
		}
		// Named with the start time in milliseconds, so each storage instance writes its own file;
		// the file is not created until the first batch.
		this.sessionFile = new File(directory, "log-" + System.currentTimeMillis() + ".txt");
		// One thread runs stream tasks in submission order.
		this.executor = Executors.newSingleThreadExecutor();
		this.buffer = new LogBufferWriter(batchCapacity, this);
	}

	@Override
	public synchronized void onBatchReady(LogSession session, LogEntryBatch batch) {
		// Listed once: the set orders by modification time, so a later copy would not be seen as the same file.
		boolean isNew = !sessionFile.exists();
		try {
			// Opened in append mode and closed after each batch, so every batch is written out
			// before the next is taken.
			Writer out = new FileWriter(sessionFile, true);
			try {
				batch.writeTo(out, formatter);
			} finally {
				out.close();
			}
			if (isNew) {
				files.add(new LogFile(sessionFile));
			}
		} catch (IOException e) {
			// Not through Logger, which would feed this storage again.
			android.util.Log.w("FileLogStorage", "Could not write log batch: " + e);
		}
		// Returned to the pool even when writing failed, so the entries of a failed batch are
		// dropped.
		batch.recycle();
	}
	
	public synchronized InputStream openStream() throws LogStreamException {
		// Synchronized with onBatchReady, so the snapshot never sees the set in the middle of an
		// update.
		return new ConcatenatedLogStream(snapshotFiles());
	}
	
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
		// The task runs later on the executor thread and does not flush first, so entries still in
		// the buffer are not in the stream.
		this.submitTask(new LogStreamTask(this, handler));
	}

	@Override
	public void close() {
		// Flushes before shutdown so the last partial batch is written; tasks already submitted
		// still run after shutdown.
		this.buffer.flush();
		this.shutdownExecutor();
	}

	@Override
	public void flush() {
		this.buffer.flush();
	}

	/**
	 * After shutdown the executor rejects new tasks; the rejection is caught and logged here, so
	 * setHandler then does nothing.
	 */
	private synchronized void submitTask(Runnable logStreamTask) {
		try {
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
