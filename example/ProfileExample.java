import java.io.File;
import java.nio.file.Files;

import com.belbelio.internalprofiling.LogEntry;
import com.belbelio.internalprofiling.TimeLord;
import com.belbelio.internalprofiling.TimeLordRunnable;

/**
 * Times two tasks, one of them on another thread, exports the log and prints each record.
 * Run after the build with: ARM_INTERNAL_PROFILING=1 java -cp target/classes example/ProfileExample.java
 */
public class ProfileExample
{
	public static void main(String[] args) throws Exception
	{
		checkout();
		// The runner records the hand-over on this thread when it is created, and the worker's own
		// records on the worker thread.
		Thread worker = new Thread(TimeLordRunnable.makeTimeLordRunner(ProfileExample::sendReceipt, "receipt", "by mail")); //$NON-NLS-1$ //$NON-NLS-2$
		worker.start();
		// Join before exporting, so the worker's records are already in the log file when it is
		// copied.
		worker.join();

		File exported = File.createTempFile("profile", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		exported.deleteOnExit();
		// Export copies the first n records, here every record written so far.
		TimeLord.export(exported, TimeLord.getRecordsInLogFile());
		for (String line : Files.readAllLines(exported.toPath()))
		{
			System.out.println(new LogEntry(line));
		}
	}

	private static void checkout() throws InterruptedException
	{
		TimeLord.methodStart("3 items"); //$NON-NLS-1$
		Thread.sleep(20);
		TimeLord.event("paid"); //$NON-NLS-1$
		TimeLord.methodFinish();
	}

	private static void sendReceipt()
	{
		TimeLord.methodStart(null);
		TimeLord.methodFinish();
	}
}
