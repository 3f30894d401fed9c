// Stand-in for the host framework: the display context of the current thread (created on first use).
package com.cyrarix.layout.basic;

import javax.servlet.ServletContext;

import com.cyrarix.layout.DisplayContext;

public class DefaultDisplayContext extends AbstractDisplayContext {

	private static final ThreadLocal<DisplayContext> CURRENT = new ThreadLocal<>();

	/**
	 * The display context of the current thread; one is created if the thread has none.
	 */
	public static DisplayContext getDisplayContext() {
		DisplayContext result = CURRENT.get();
		if (result == null) {
			result = new DefaultDisplayContext();
			CURRENT.set(result);
		}
		return result;
	}

	/**
	 * Makes the given context the display context of the current thread.
	 */
	public static void setupDisplayContext(ServletContext servletContext, DisplayContext context) {
		if (servletContext != null && context instanceof AbstractDisplayContext) {
			((AbstractDisplayContext) context).setServletContext(servletContext);
		}
		CURRENT.set(context);
	}

	/**
	 * Removes the given context from the current thread.
	 */
	public static void teardownDisplayContext(ServletContext servletContext, AbstractDisplayContext context) {
		if (CURRENT.get() == context) {
			CURRENT.remove();
		}
	}
}
