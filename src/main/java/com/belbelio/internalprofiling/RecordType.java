/*
 * Record kinds written by name as the second log field and read back with valueOf, so renaming a
 * constant stops older logs from parsing.
 */
package com.belbelio.internalprofiling;

public enum RecordType
{
	START, FINISH, EVENT, PARENT_THREAD, CHILD_THREAD_START, CHILD_THREAD_FINISH, CHILD_THREAD_CANCEL
}
