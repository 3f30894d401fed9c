// Stand-in for the host framework: the display context of the current thread (created on first use).
package com.cyrarix.layout.basic;

import javax.servlet.ServletContext;

import com.cyrarix.layout.DisplayContext;

public class DefaultDisplayContext extends AbstractDisplayContext {

	private static final ThreadLocal<DisplayContext> CURRENT = new ThreadLocal<>();

	/** The servlet context of the web application, or null before it is started. */
	private static ServletContext _application;

	/**
	 * Sets the servlet context of the web application (done by the web container); the display
	 * contexts created from then on belong to it.
	 */
	public static void setApplicationContext(ServletContext application) {
		_application = application;
	}

	/**
	 * The display context of the current thread; one is created if the thread has none.
	 */
	public static DisplayContext getDisplayContext() {
		DisplayContext result = CURRENT.get();
		if (result == null) {
			DefaultDisplayContext created = new DefaultDisplayContext();
			created.setServletContext(_application);
			result = created;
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
