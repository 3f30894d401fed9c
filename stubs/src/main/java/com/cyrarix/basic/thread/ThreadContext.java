// Stand-in for the host framework: the context of the current thread (locale and superuser flag of the current user).
package com.cyrarix.basic.thread;

import java.util.Locale;

import com.cyrarix.util.TLContext;

public class ThreadContext {

	private static final ThreadContext INSTANCE = new ThreadContext();

	private ThreadContext() {
		// Reads the in-memory user context.
	}

	/**
	 * The context of the current thread.
	 */
	public static ThreadContext getThreadContext() {
		return INSTANCE;
	}

	/**
	 * Whether the current user is a superuser.
	 */
	public static boolean isSuperUser() {
		return TLContext.isSuperUser();
	}

	/**
	 * The locale of the current user.
	 */
	public Locale getCurrentLocale() {
		return TLContext.getLocale();
	}
}
