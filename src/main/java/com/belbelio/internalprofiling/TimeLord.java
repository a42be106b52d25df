/*
 * Records timestamped profiling entries (task start/finish, events and cross-thread hand-offs)
 * only when the ARM_INTERNAL_PROFILING environment variable is set. Each recording method checks
 * LOG_TIMING and delegates to logTask, which prints one tab-separated line into an in-memory
 * buffer. flush appends that buffer to a temporary file that is deleted when the JVM exits. All
 * buffer and file state is static and guarded by the class lock through synchronized methods.
 * Readers such as getLogFileHandle, getRecordsInLogFile and export flush first, so the file holds
 * every record made so far.
 */
package com.belbelio.internalprofiling;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/*
 * This is for internal profiling (i.e. debug) only.
 * Records are buffered in memory and flushed to a temporary log file.
 */
public class TimeLord
{
	private static final String LOG_FILENAME_PREFIX = "DS5InternalProfilingLog"; //$NON-NLS-1$
	private static final String LOG_FILENAME_SUFFIX = ".txt"; //$NON-NLS-1$
	private static final String EMPTY = ""; //$NON-NLS-1$
	private static final String FIELD_SEPERATOR = "\t"; //$NON-NLS-1$
	private static final String END_OF_RECORD = "\n"; //$NON-NLS-1$

	/**
	 * Read once at class load; when the variable is absent, open does nothing and every recording
	 * method does nothing, so profiling cannot be switched on later.
	 */
	public static final boolean LOG_TIMING = System.getenv("ARM_INTERNAL_PROFILING") != null; //$NON-NLS-1$

	private static PrintStream logStream = null;
	/**
	 * Each key links one PARENT_THREAD record to the CHILD_THREAD_* records of the thread that
	 * picks up the work.
	 */
	private static long nextThreadTransitionKey = 0;
	@SuppressWarnings("unused")
	private static long accumulatedOverhead = 0;
	/**
	 * Counts records in the buffer but not yet in the file; flush moves this count into
	 * recordsInLogFile.
	 */
	private static long recordsInBuffer = 0;
	private static long recordsInLogFile = 0;

	private static ByteArrayOutputStream buffer;
	private static File logFile;
	private static FileOutputStream fileOutputStream;

	/**
	 * Runs at class load so the buffer and temp file exist before the first record.
	 */
	static
	{
		open();
	}

	private static synchronized void open()
	{
		if (LOG_TIMING)
		{
			try
			{
				buffer = new ByteArrayOutputStream();
				logFile = File.createTempFile(LOG_FILENAME_PREFIX, LOG_FILENAME_SUFFIX);
				// The log does not outlive the JVM; export copies it elsewhere.
				logFile.deleteOnExit();
				fileOutputStream = new FileOutputStream(logFile);
				recordsInLogFile = 0;
				// Records go to the in-memory buffer; only flush writes to fileOutputStream.
				logStream = new PrintStream(buffer);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static synchronized void close()
	{
		if (LOG_TIMING)
		{
			// Flushed first so buffered records reach the file before it is closed.
			flush();
			if (logStream != null)
			{
				logStream.close();
				logStream = null;
			}
			if (fileOutputStream != null)
			{
				try
				{
					fileOutputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static synchronized void clear()
	{
		if (LOG_TIMING)
		{
			// close then open gives a fresh buffer and a new temp file; logFile then points at the
			// new file and the record count restarts at zero.
			close();
			open();
		}
	}

	public static synchronized void flush()
	{
		// Does nothing when the buffer is empty, so readers can call it freely. If the write
		// fails, the error is printed and the buffered records are still discarded without being
		// counted.
		if (recordsInBuffer > 0)
		{
			byte[] byteArray = buffer.toByteArray();
			try
			{
				fileOutputStream.write(byteArray);
				fileOutputStream.flush();
				recordsInLogFile += recordsInBuffer;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			buffer.reset();
			recordsInBuffer = 0;
			accumulatedOverhead = 0;
		}
	}

	public static synchronized File getLogFileHandle()
	{
		flush();
		return logFile;
	}

	public static synchronized long getRecordsInLogFile()
	{
		flush();
		return recordsInLogFile;
	}

	/**
	 * Copies the first numberOfRecordsToExport lines of the log, stopping early at end of file; a
	 * count of zero or less gives an empty destination file.
	 */
	public static synchronized void export(File destinationFile, long numberOfRecordsToExport) throws IOException
	{
		flush();
		try (BufferedReader reader = new BufferedReader(new FileReader(logFile)))
		{
			try (FileWriter writer = new FileWriter(destinationFile))
			{
				for (long i = 0; i < numberOfRecordsToExport; i++)
				{
					String line = reader.readLine();
					if (line == null)
					{
						break;
					}
					writer.write(line);
					writer.write(END_OF_RECORD);
				}
			}
		}
	}

	public static StackTraceElement getCallSiteContext()
	{
		// Returns null when profiling is off. Otherwise returns the first frame outside the
		// ignored classes, which is null if no such frame exists.
		if (LOG_TIMING)
		{
			return fetchCallSite(Thread.currentThread());
		}
		return null;
	}

	private static synchronized void logTask(RecordType type, String id, Object additionalData)
	{
		// Checks only the runtime switch from setEnabled; each caller has already checked
		// LOG_TIMING.
		if (enabled)
		{
			long time = System.nanoTime();
			Thread currentThread = Thread.currentThread();
			long threadID = currentThread.getId();
			String threadName = currentThread.getName();
			StackTraceElement callSite = fetchCallSite(currentThread);
			// Without an explicit id the record is named "Class.method" after its call site, e.g.
			// "Foo.bar". If no call site was found, a trace is printed and nothing is recorded.
			if (id == null)
			{
				if (callSite == null)
				{
					new IndexOutOfBoundsException("Callsite Index invalid: 2").fillInStackTrace().printStackTrace(); //$NON-NLS-1$
					return;
				}
				id = callSite.getClassName() + "." + callSite.getMethodName(); //$NON-NLS-1$
			}
			if (additionalData == null)
			{
				additionalData = EMPTY;
			}
			// Field order must match the LogEntry constructor. The separator after the comment is
			// always written, so a missing call site leaves an empty last field.
			logStream.print(time);
			logStream.print(FIELD_SEPERATOR);
			logStream.print(type);
			logStream.print(FIELD_SEPERATOR);
			logStream.print(threadID);
			logStream.print(FIELD_SEPERATOR);
			logStream.print(threadName);
			logStream.print(FIELD_SEPERATOR);
			logStream.print(id);
			logStream.print(FIELD_SEPERATOR);
			logStream.print(additionalData);
			logStream.print(FIELD_SEPERATOR);
			if (callSite != null)
			{
				logStream.print(callSite);
			}
			logStream.print(END_OF_RECORD);
			long endTime = System.nanoTime();
			long overhead = endTime - time;
			accumulatedOverhead += overhead;
			++recordsInBuffer;
			// The 1001st buffered record triggers a flush, which bounds memory use.
			if (recordsInBuffer > 1000)
			{
				flush();
			}
		}
	}

	/**
	 * Frames whose class name exactly matches an entry are skipped when finding the call site, so
	 * records name the code that called these helpers. Nested classes need their $ name.
	 */
	public static final String[] IGNORED_CLASSES = { //
	"org.eclipse.swt.widgets.RunnableLock", //$NON-NLS-1$
			"org.eclipse.swt.widgets.Synchronizer", //$NON-NLS-1$
			"com.belbelio.internalprofiling.TimeLordRunnable", //$NON-NLS-1$
			"com.belbelio.internalprofiling.TimeLord", //$NON-NLS-1$
			"com.belbelio.eclipse.toolkit.utility.task.Task", //$NON-NLS-1$
			"com.belbelio.eclipse.toolkit.utility.task.UITask", //$NON-NLS-1$
			"com.belbelio.internalprofiling.TimeLordInterfaceWrapper$Wrapper", //$NON-NLS-1$
	};

	/** gets populated at runtime via ignoreProxyClass */
	public static Set<String> IGNORED_PROXY_CLASSES = Collections.synchronizedSet(new HashSet<>());

	/**
	 * Starts at index 2 to pass the getStackTrace and fetchCallSite frames, then steps outward
	 * while the frame's class is ignored. For start called from Foo.bar, the frames for logTask
	 * and start belong to TimeLord and are skipped, landing on Foo.bar; if the stack runs out, the
	 * result is null.
	 */
	private static final StackTraceElement fetchCallSite(Thread currentThread)
	{
		StackTraceElement[] stackTrace = currentThread.getStackTrace();
		StackTraceElement callSite = null;
		int index = 2;
		boolean loop = true;
		while (loop)
		{
			loop = false;
			if (stackTrace.length > index)
			{
				callSite = stackTrace[index];
				if (callSite != null)
				{
					for (String element : IGNORED_CLASSES)
					{
						if (element.equals(callSite.getClassName()))
						{
							callSite = null;
							++index;
							loop = true;
							break;
						}
					}
				}
				// Proxy classes are only known at runtime, so they are checked against the
				// synchronized set that ignoreProxyClass fills.
				if (callSite != null && IGNORED_PROXY_CLASSES.contains(callSite.getClassName()))
				{
					callSite = null;
					++index;
					loop = true;
				}
			}
			else
			{
				break;
			}
		}
		return callSite;
	}

	/**
	 * Logs a single EVENT record.
	 * 
	 * @param eventID
	 */
	public final static void event(String eventID)
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.EVENT, eventID, EMPTY);
		}
	}

	/**
	 * Logs a single EVENT record.
	 * 
	 * @param eventID
	 * @param comment
	 */
	public final static void event(String eventID, Object comment)
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.EVENT, eventID, comment);
		}
	}

	public final static void start(String taskID)
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.START, taskID, EMPTY);
		}
	}

	public final static void start(String taskID, Object comment)
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.START, taskID, comment);
		}
	}

	/**
	 * The task is named after the calling method, so methodStart and methodFinish must be called
	 * from the same method for their records to pair.
	 */
	public final static void methodStart(Object comment)
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.START, null, comment);
		}
	}

	public final static void methodFinish()
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.FINISH, null, EMPTY);
		}
	}

	public final static void finish(String taskID)
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.FINISH, taskID, EMPTY);
		}
	}

	/**
	 * Synchronized so each call gets a distinct key and logs PARENT_THREAD on the creating thread.
	 * The value 0 is returned when profiling is off but is also the first real key.
	 */
	public static synchronized long makeThreadTransitionKey()
	{
		if (LOG_TIMING)
		{
			long threadTransitionKey = nextThreadTransitionKey++;
			logTask(RecordType.PARENT_THREAD, Long.toString(threadTransitionKey), EMPTY);
			return threadTransitionKey;
		}
		return 0;
	}

	public static void childThreadStart(long threadTransitionKey, String taskID, String comment)
	{
		// CHILD_THREAD_START comes before START so the task nests inside the hand-off;
		// childThreadFinish writes the two in reverse order.
		if (LOG_TIMING)
		{
			logTask(RecordType.CHILD_THREAD_START, Long.toString(threadTransitionKey), EMPTY);
			logTask(RecordType.START, taskID, comment);
		}
	}

	public static void childThreadStart(long threadTransitionKey)
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.CHILD_THREAD_START, Long.toString(threadTransitionKey), EMPTY);
		}
	}

	public static void childThreadFinish(long threadTransitionKey, String taskID)
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.FINISH, taskID, EMPTY);
			logTask(RecordType.CHILD_THREAD_FINISH, Long.toString(threadTransitionKey), EMPTY);
		}
	}

	public static void childThreadFinish(long threadTransitionKey)
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.CHILD_THREAD_FINISH, Long.toString(threadTransitionKey), EMPTY);
		}
	}

	public static void childThreadCancel(long threadTransitionKey)
	{
		if (LOG_TIMING)
		{
			logTask(RecordType.CHILD_THREAD_CANCEL, Long.toString(threadTransitionKey), EMPTY);
		}
	}

	//
	// Runtime control
	//
	
	private static boolean enabled = true;

	public static boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Pauses or resumes recording without closing the log.
	 */
	public static void setEnabled(boolean enabledIn)
	{
		enabled = enabledIn;
	}

	static void ignoreProxyClass(String className)
	{
		// Called by TimeLordInterfaceWrapper for each proxy it creates; the set absorbs
		// duplicates.
		IGNORED_PROXY_CLASSES.add(className);
	}

}
