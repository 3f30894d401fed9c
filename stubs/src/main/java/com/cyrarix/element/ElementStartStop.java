// Stand-in for the host framework: the web application's start listener that starts the element plugins.
package com.cyrarix.element;

import com.cyrarix.basic.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ElementStartStop implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent event) {
		try {
			initSubClassHook(event.getServletContext());
		} catch (Exception ex) {
			throw new RuntimeException("Start of " + getClass().getName() + " failed.", ex);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// Nothing to release in memory.
	}

	/**
	 * Starts the element plugins; subclasses add their own start around it.
	 */
	protected void initSubClassHook(ServletContext aContext) throws Exception {
		Logger.info("Element plugins started.", ElementStartStop.class);
	}
}
