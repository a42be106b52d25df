/*
 * Checks that LogEntry parses one tab-separated log line of seven fields (time, record type,
 * thread id, thread name, id, comment, call site) or of five, where the comment and call site come
 * out empty. It also checks that a line with only four fields, a time that is not a number or an
 * unknown record type is refused with an IOException.
 */
package com.belbelio.internalprofiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class LogEntryTest
{
	@Test
	public void parsesSevenAndFiveFields() throws IOException
	{
		LogEntry entry = new LogEntry("12\tSTART\t1\tmain\tShop.checkout\tcart\tShop.checkout(Shop.java:7)"); //$NON-NLS-1$
		assertEquals(12, entry.time);
		assertEquals(RecordType.START, entry.type);
		assertEquals(1, entry.threadId);
		assertEquals("main", entry.threadName); //$NON-NLS-1$
		assertEquals("Shop.checkout", entry.id); //$NON-NLS-1$
		assertEquals("cart", entry.comment); //$NON-NLS-1$
		assertEquals("Shop.checkout(Shop.java:7)", entry.callSite); //$NON-NLS-1$
		// With every field present, toString gives time:TYPE [thread name:thread id] id (comment)
		// call site.
		assertEquals("12:START [main:1] Shop.checkout (cart) Shop.checkout(Shop.java:7)", entry.toString()); //$NON-NLS-1$

		entry = new LogEntry("13\tEVENT\t2\tworker\tsaved"); //$NON-NLS-1$
		assertEquals("", entry.comment); //$NON-NLS-1$
		assertEquals("", entry.callSite); //$NON-NLS-1$
		// With an empty comment the parentheses are dropped, but the space before the empty call
		// site is kept.
		assertEquals("13:EVENT [worker:2] saved ", entry.toString()); //$NON-NLS-1$
	}

	@Test
	public void badRecordsThrowIOException()
	{
		assertThrows(IOException.class, () -> new LogEntry("12\tSTART\t1\tmain")); //$NON-NLS-1$
		assertThrows(IOException.class, () -> new LogEntry("soon\tSTART\t1\tmain\tid")); //$NON-NLS-1$
		assertThrows(IOException.class, () -> new LogEntry("12\tBEGIN\t1\tmain\tid")); //$NON-NLS-1$
	}
}
