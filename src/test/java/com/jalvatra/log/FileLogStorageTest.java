/*
 * Checks that lines logged through the static Logger into FileLogStorage outlast one storage
 * instance and come back oldest first from a second instance on the same folder. readBack reads
 * the logs the way an upload does: it sets a LogStreamHandler, waits on a latch for its callback
 * and collects the stream's UTF-8 lines. The test writes one session with a first instance and
 * closes it, then writes three more lines with a second instance, sleeping between writes so files
 * and batches get distinct modification times. Robolectric runs the test with Android's classes
 * available, and TemporaryFolder gives each run an empty directory.
 */
package com.jalvatra.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvatra.util.Logger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileLogStorageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		// Logger holds its writer statically, so clearing it keeps a later test from logging into
		// this storage after the rule has removed its folder.
		Logger.setWriter(null);
	}

	/** Reads the stored logs the way a log upload does: through a stream handler. */
	private static List<String> readBack(FileLogStorage storage) throws Exception {
		final List<String> lines = new ArrayList<String>();
		final CountDownLatch done = new CountDownLatch(1);
		// The latch lets the test wait for whichever callback comes, even one that arrives later
		// or on another thread.
		storage.setHandler(new LogStreamHandler() {
			@Override
			public void onStream(LogWriter manager, InputStream in) {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					for (String line; (line = reader.readLine()) != null;) {
						lines.add(line);
					}
					reader.close();
				} catch (Exception e) {
					// A failed read fails the callback, but the finally block still releases the
					// latch so the test does not hang.
					throw new RuntimeException(e);
				} finally {
					done.countDown();
				}
			}

			@Override
			public void onError(LogWriter manager, Exception cause) {
				// An error also releases the latch; lines then stay empty and the size check below
				// fails with the list in its message.
				done.countDown();
			}
		});
		// Fails if neither callback has come within five seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return lines;
	}

	@Test
	public void loggedSessionIsReadBackInOrderAfterEarlierSessions() throws Exception {
		FileLogStorage earlier = new FileLogStorage(folder.getRoot(), 2);
		Logger.setWriter(earlier);
		Logger.info("first session");
		earlier.close();
		// a later modification time orders the next session's file after this one
		Thread.sleep(1100);

		FileLogStorage storage = new FileLogStorage(folder.getRoot(), 2);
		Logger.setWriter(storage);
		Logger.debug("registering");
		Logger.warn("no answer");
		// the next batch is written to the same file at a later modification time
		Thread.sleep(1100);
		Logger.error("giving up");
		// Flushes so the last line is in storage before it is read back.
		storage.flush();

		List<String> lines = readBack(storage);
		assertEquals(lines.toString(), 4, lines.size());
		// Each line ends with the level letter, the DbTel tag and the message, so the four lines
		// must come in the order I, D, W, E: the earlier session first, then the later batches.
		assertTrue(lines.get(0), lines.get(0).endsWith(" I/DbTel: first session"));
		assertTrue(lines.get(1), lines.get(1).endsWith(" D/DbTel: registering"));
		assertTrue(lines.get(2), lines.get(2).endsWith(" W/DbTel: no answer"));
		assertTrue(lines.get(3), lines.get(3).endsWith(" E/DbTel: giving up"));
		// The prefix is a date and a time whose milliseconds follow a colon rather than a dot.
		assertTrue(lines.get(1), lines.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3} .*"));
	}
}
