/*
 * Wraps a Runnable handed to another thread so that the hand-off is traced. The key is made, and
 * PARENT_THREAD logged, on the thread that builds the wrapper. run logs CHILD_THREAD_START/FINISH,
 * plus the optional task's START/FINISH, on the thread that runs it. cancel logs
 * CHILD_THREAD_CANCEL instead.
 */
package com.belbelio.internalprofiling;

public class TimeLordRunnable implements Runnable
{
	private Runnable mRunner;
	private long mThreadTransitionKey;
	private String mTaskId;
	private String mComment;

	public static Runnable makeTimeLordRunner(Runnable runner, String taskId, String comment)
	{
		if (TimeLord.LOG_TIMING)
		{
			// An already-wrapped runnable is returned as is, so wrapping twice logs no second
			// hand-off.
			if (!(runner instanceof TimeLordRunnable))
			{
				return new TimeLordRunnable(runner, taskId, comment);
			}
		}
		return runner;
	}

	private TimeLordRunnable(Runnable runner, String taskId, String comment)
	{
		super();
		this.mRunner = runner;
		// Taken at construction so PARENT_THREAD is logged on the submitting thread.
		this.mThreadTransitionKey = TimeLord.makeThreadTransitionKey();
		this.mTaskId = taskId;
		this.mComment = comment;
	}

	@Override
	public void run()
	{
		try
		{
			TimeLord.childThreadStart(this.mThreadTransitionKey);
			if (this.mTaskId != null)
			{
				TimeLord.start(this.mTaskId, this.mComment);
			}
			this.mRunner.run();
		}
		finally
		{
			// In finally, so the finish records are written even if the runnable throws, keeping
			// starts and finishes balanced.
			if (this.mTaskId != null)
			{
				TimeLord.finish(this.mTaskId);
			}
			TimeLord.childThreadFinish(this.mThreadTransitionKey);
		}
	}

	public void cancel()
	{
		TimeLord.childThreadCancel(this.mThreadTransitionKey);
	}
}
