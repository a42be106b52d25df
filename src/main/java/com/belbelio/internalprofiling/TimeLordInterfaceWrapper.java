/*
 * Puts an object behind a dynamic proxy for one interface, so each call through the proxy is
 * logged as a START/FINISH pair. The proxy class is registered with TimeLord so that records made
 * inside the call skip the proxy frame when finding their call site.
 */
package com.belbelio.internalprofiling;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TimeLordInterfaceWrapper
{
	@SuppressWarnings("unchecked")
	public static <T> T instrumented(Class<T> klass, T wrapped)
	{
		T wrapper = (T) Proxy.newProxyInstance(klass.getClassLoader(), new Class[] { klass }, new Wrapper<>(wrapped));
		TimeLord.ignoreProxyClass(wrapper.getClass().getName());
		return wrapper;
	}

	private static class Wrapper<I> implements InvocationHandler
	{

		private final I wrapped;

		public Wrapper(I w)
		{
			this.wrapped = w;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			// Named from the wrapped object's runtime class rather than the interface, e.g.
			// "FooImpl.run".
			String taskID = this.wrapped.getClass().getName() + "." + method.getName(); //$NON-NLS-1$
			try
			{
				if (TimeLord.LOG_TIMING)
				{
					TimeLord.start(taskID);
				}
				return (method.invoke(this.wrapped, args));
			}
			catch (InvocationTargetException e)
			{
				// Rethrows the target's own exception, so callers see what they would see without
				// the proxy.
				throw e.getCause();
			}
			finally
			{
				// Runs on success and on failure, so each START gets its FINISH; finish itself
				// does nothing when profiling is off.
				TimeLord.finish(taskID);
			}
		}
	}
}
