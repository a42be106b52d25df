/*
 * Exercises TimeLord end to end: each test writes records through its static calls, reads the log
 * file back as LogEntry objects and checks type, id, comment, thread and call site. The @Before
 * step clears the shared log so each test counts only its own records. It also fails at once if
 * timing is off. The tests cover named and method-scoped timing, disabling, export with a record
 * limit, call-site lookup, handing a Runnable to another thread, and proxy-based timing of
 * interface calls.
 */
package com.belbelio.internalprofiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs with ARM_INTERNAL_PROFILING set by the build, so TimeLord records.
 */
public class TimeLordTest
{
	/**
	 * Prefix of a fully qualified method name in this class. It is used both for ids that
	 * methodStart takes from its caller and for call-site strings.
	 */
	private static final String HERE = TimeLordTest.class.getName() + "."; //$NON-NLS-1$

	@Before
	public void clearLog()
	{
		// The tests expect records only when LOG_TIMING is true, so asserting it first makes a
		// missing switch fail here rather than as an empty log.
		assertTrue(TimeLord.LOG_TIMING);
		TimeLord.clear();
	}

	private static List<LogEntry> read(File file) throws IOException
	{
		List<LogEntry> entries = new ArrayList<>();
		for (String line : Files.readAllLines(file.toPath()))
		{
			entries.add(new LogEntry(line));
		}
		return entries;
	}

	private static void assertRecord(LogEntry entry, RecordType type, String id, String comment, String callSiteMethod)
	{
		assertEquals(type, entry.type);
		assertEquals(id, entry.id);
		assertEquals(comment, entry.comment);
		// Only the prefix is compared, because the line number after the file name changes with
		// any edit above it.
		assertTrue(entry.callSite, entry.callSite.startsWith(HERE + callSiteMethod + "(TimeLordTest.java:")); //$NON-NLS-1$
	}

	@Test
	public void recordsAndReadsBack() throws IOException
	{
		TimeLord.start("load", "cart"); //$NON-NLS-1$ //$NON-NLS-2$
		TimeLord.finish("load"); //$NON-NLS-1$
		TimeLord.event("saved"); //$NON-NLS-1$
		TimeLord.methodStart("note"); //$NON-NLS-1$
		TimeLord.methodFinish();
		// The event made while disabled must not reach the log, which is why five records, not
		// six, are expected below.
		TimeLord.setEnabled(false);
		TimeLord.event("hidden"); //$NON-NLS-1$
		TimeLord.setEnabled(true);

		List<LogEntry> log = read(TimeLord.getLogFileHandle());
		assertEquals(5, log.size());
		assertEquals(5, TimeLord.getRecordsInLogFile());
		assertRecord(log.get(0), RecordType.START, "load", "cart", "recordsAndReadsBack"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertRecord(log.get(1), RecordType.FINISH, "load", "", "recordsAndReadsBack"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertRecord(log.get(2), RecordType.EVENT, "saved", "", "recordsAndReadsBack"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// methodStart without an id takes the caller's qualified method name as the id, here this
		// test method.
		assertRecord(log.get(3), RecordType.START, HERE + "recordsAndReadsBack", "note", "recordsAndReadsBack"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertRecord(log.get(4), RecordType.FINISH, HERE + "recordsAndReadsBack", "", "recordsAndReadsBack"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(Thread.currentThread().getId(), log.get(0).threadId);
		assertEquals(Thread.currentThread().getName(), log.get(0).threadName);

		File exported = File.createTempFile("export", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		exported.deleteOnExit();
		// export writes at most the given number of records: 2 gives the first two, 100 gives all
		// five, and 0 leaves an empty file.
		TimeLord.export(exported, 2);
		assertEquals(log.subList(0, 2).toString(), read(exported).toString());
		TimeLord.export(exported, 100);
		assertEquals(log.toString(), read(exported).toString());
		TimeLord.export(exported, 0);
		assertEquals(0, exported.length());

		// clear resets both the record count and the log file itself.
		TimeLord.clear();
		assertEquals(0, TimeLord.getRecordsInLogFile());
		assertEquals(0, TimeLord.getLogFileHandle().length());
	}

	@Test
	public void callSiteIsTheCaller()
	{
		// The result names the method that called getCallSiteContext, not a frame inside TimeLord.
		StackTraceElement callSite = TimeLord.getCallSiteContext();
		assertEquals(TimeLordTest.class.getName(), callSite.getClassName());
		assertEquals("callSiteIsTheCaller", callSite.getMethodName()); //$NON-NLS-1$
	}

	@Test
	public void runnerRecordsTheHandOverToAnotherThread() throws Exception
	{
		Runnable failing = () -> {
			throw new IllegalStateException();
		};
		// Wrapping writes a PARENT_THREAD record on this thread right away. Running the wrapper on
		// the worker brackets the named START and FINISH with CHILD_THREAD_START and
		// CHILD_THREAD_FINISH under the same generated key.
		Runnable runner = TimeLordRunnable.makeTimeLordRunner(failing, "work", "batch"); //$NON-NLS-1$ //$NON-NLS-2$
		// Wrapping something that is already a runner returns it unchanged and adds no record,
		// which keeps the total at seven.
		assertSame(runner, TimeLordRunnable.makeTimeLordRunner(runner, "again", null)); //$NON-NLS-1$
		// The task throws, yet the FINISH and CHILD_THREAD_FINISH records are still expected
		// below.
		Thread worker = new Thread(() -> assertThrows(IllegalStateException.class, runner::run));
		worker.start();
		worker.join();
		((TimeLordRunnable) TimeLordRunnable.makeTimeLordRunner(failing, "dropped", null)).cancel(); //$NON-NLS-1$

		List<LogEntry> log = read(TimeLord.getLogFileHandle());
		// Seven records: PARENT_THREAD, then four on the worker for the run, then PARENT_THREAD
		// and CHILD_THREAD_CANCEL for the cancelled wrapper.
		assertEquals(7, log.size());
		String key = log.get(0).id;
		assertRecord(log.get(0), RecordType.PARENT_THREAD, key, "", "runnerRecordsTheHandOverToAnotherThread"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Thread.currentThread().getId(), log.get(0).threadId);
		RecordType[] workerTypes = { RecordType.CHILD_THREAD_START, RecordType.START, RecordType.FINISH, RecordType.CHILD_THREAD_FINISH };
		String[] workerIds = { key, "work", "work", key }; //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < 4; i++)
		{
			assertEquals(workerTypes[i], log.get(i + 1).type);
			assertEquals(workerIds[i], log.get(i + 1).id);
			assertEquals(worker.getId(), log.get(i + 1).threadId);
		}
		assertEquals("batch", log.get(2).comment); //$NON-NLS-1$
		String cancelKey = log.get(5).id;
		assertEquals(RecordType.PARENT_THREAD, log.get(5).type);
		assertEquals(RecordType.CHILD_THREAD_CANCEL, log.get(6).type);
		assertEquals(cancelKey, log.get(6).id);
		// Each wrapping gets a fresh key, so the two hand-overs can be told apart.
		assertNotEquals(key, cancelKey);
	}

	interface Pricing
	{
		int price(int quantity);
	}

	/**
	 * Charges three per unit and refuses a negative quantity, giving the proxy both a normal
	 * return and a thrown exception to time.
	 */
	static class FixedPricing implements Pricing
	{
		@Override
		public int price(int quantity)
		{
			if (quantity < 0)
			{
				throw new IllegalArgumentException();
			}
			return quantity * 3;
		}
	}

	@Test
	public void interfaceCallsAreTimedAtTheCaller() throws IOException
	{
		// Records from the proxy are named after the implementing class, not the interface, and
		// carry this test method as their call site.
		Pricing pricing = TimeLordInterfaceWrapper.instrumented(Pricing.class, new FixedPricing());
		assertEquals(6, pricing.price(2));
		assertThrows(IllegalArgumentException.class, () -> pricing.price(-1));

		List<LogEntry> log = read(TimeLord.getLogFileHandle());
		// Four records: START and FINISH for price(2), then START and FINISH for price(-1), whose
		// FINISH is written even though the call throws.
		assertEquals(4, log.size());
		String id = FixedPricing.class.getName() + ".price"; //$NON-NLS-1$
		assertRecord(log.get(0), RecordType.START, id, "", "interfaceCallsAreTimedAtTheCaller"); //$NON-NLS-1$ //$NON-NLS-2$
		assertRecord(log.get(1), RecordType.FINISH, id, "", "interfaceCallsAreTimedAtTheCaller"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(RecordType.START, log.get(2).type);
		assertEquals(RecordType.FINISH, log.get(3).type);
	}
}
