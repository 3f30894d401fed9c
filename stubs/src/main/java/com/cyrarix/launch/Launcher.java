// Stand-in for the host's web container: creates the servlet context and calls the plug-in's start listener.
package com.cyrarix.launch;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import com.cyrarix.layout.basic.DefaultDisplayContext;

public class Launcher {

	/**
	 * Starts the listener class named as the first argument, as the web container does when the
	 * application starts.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: Launcher <start listener class>");
			System.exit(2);
		}
		start(args[0]);
		System.out.println("Started " + args[0]);
	}

	/** Creates the servlet context and calls the named listener's contextInitialized. */
	public static ServletContextListener start(String listenerClass) throws Exception {
		ServletContextListener listener = (ServletContextListener) Class.forName(listenerClass)
			.getDeclaredConstructor().newInstance();
		ServletContext context = newContext();
		// The requests of the application see its servlet context.
		DefaultDisplayContext.setApplicationContext(context);
		listener.contextInitialized(new ServletContextEvent(context));
		return listener;
	}

	private static ServletContext newContext() {
		Map<String, Object> attributes = new HashMap<>();
		return (ServletContext) Proxy.newProxyInstance(Launcher.class.getClassLoader(),
			new Class<?>[] { ServletContext.class }, (proxy, method, args) -> {
				switch (method.getName()) {
					case "getAttribute":
						return attributes.get(args[0]);
					case "setAttribute":
						attributes.put((String) args[0], args[1]);
						return null;
					case "removeAttribute":
						attributes.remove(args[0]);
						return null;
					case "getAttributeNames":
						return Collections.enumeration(attributes.keySet());
					case "getInitParameterNames":
						return Collections.emptyEnumeration();
					case "getContextPath":
						return "";
					case "getRealPath":
						// The web application folder (as the file manager sees it).
						return new File(System.getProperty("cyrarix.webapp", System.getProperty("user.dir")),
							(String) args[0]).getAbsolutePath();
					case "getServletContextName":
						return "project";
					case "log":
						System.err.println(args[0]);
						return null;
					case "toString":
						return "ServletContext[project]";
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						return null;
				}
			});
	}
}
