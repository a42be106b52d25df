/*
 * Parses one tab-separated line of the profiling log, in the field order written by
 * TimeLord.logTask, into immutable fields. toString turns the parsed record into a readable line
 * and caches it.
 */
package com.belbelio.internalprofiling;

import java.io.IOException;

public class LogEntry
{
	private static final String FIELD_SEPERATOR = "\t"; //$NON-NLS-1$
	
	public final long time;
	public final RecordType type;
	public final long threadId;
	public final String threadName;
	public final String id;
	public final String comment;
	public final String callSite;

	/**
	 * Parses a single tab separated record as written by {@link TimeLord}.
	 * 
	 * @param raw
	 * @throws IOException if the record cannot be parsed
	 */
	public LogEntry(String raw) throws IOException
	{
		super();
		try
		{
			// The limit of -1 keeps trailing empty fields, so a record that ends in a tab because
			// it has no call site still yields seven fields instead of dropping the empty ones.
			String[] split = raw.split(FIELD_SEPERATOR, -1);
			int len = split.length;
			// Any failure here is caught below and rethrown as IOException carrying the raw line:
			// fewer than five fields, a non-numeric time or thread id, or an unknown type name.
			this.time = Long.parseLong(split[0]);
			this.type = RecordType.valueOf(split[1]);
			this.threadId = Long.parseLong(split[2]);
			this.threadName = split[3];
			this.id = split[4];
			// Comment and call site are optional, and missing ones become empty strings, so no
			// field is ever null.
			if (len > 5)
			{
				this.comment = split[5];
			}
			else
			{
				this.comment = ""; //$NON-NLS-1$
			}
			if (len > 6)
			{
				this.callSite = split[6];
			}
			else
			{
				this.callSite = ""; //$NON-NLS-1$
			}
		}
		catch (Exception exception)
		{
			throw new IOException("Parse Error: " + raw, exception); //$NON-NLS-1$
		}
	}

	private String mToString;

	@Override
	public String toString()
	{
		// Built on first use and then reused, which is safe because every field is final. Example:
		// time 12, START, thread main:1, id a.b, comment x and call site Foo.bar(Foo.java:3) give
		// "12:START [main:1] a.b (x) Foo.bar(Foo.java:3)".
		if (this.mToString == null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(this.time).append(":");//$NON-NLS-1$
			sb.append(this.type).append(" ");//$NON-NLS-1$
			sb.append("[").append(this.threadName).append(":").append(this.threadId).append("]"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			if (!this.id.isEmpty())
			{
				sb.append(" ").append(this.id); //$NON-NLS-1$
			}
			if (!this.comment.isEmpty())
			{
				sb.append(" (").append(this.comment).append(")"); //$NON-NLS-1$//$NON-NLS-2$	
			}
			sb.append(" ").append(this.callSite); //$NON-NLS-1$
			this.mToString = sb.toString();
		}
		return this.mToString;
	}
}
