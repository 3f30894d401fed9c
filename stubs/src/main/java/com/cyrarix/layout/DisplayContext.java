// Stand-in for the host framework: the context of a user interaction (resources, context path, scope, context component).
package com.cyrarix.layout;

import javax.servlet.ServletContext;

import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.component.ControlSupport;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;

public interface DisplayContext {

	/**
	 * The resources (texts) of the current user.
	 */
	Resources getResources();

	/**
	 * The context path of the web application.
	 */
	String getContextPath();

	/**
	 * The layout state of the session.
	 */
	LayoutContext getLayoutContext();

	/**
	 * The servlet context of the web application, or null if none is known.
	 */
	ServletContext asServletContext();

	/**
	 * The window in which this interaction takes place.
	 */
	WindowScope getWindowScope();

	/**
	 * Sets the scope in which controls are created.
	 */
	void initScope(ControlSupport scope);

	/**
	 * The scope in which controls are created, or null.
	 */
	ControlSupport getExecutionScope();

	/**
	 * Binds this context to the given user context.
	 */
	void installSubSessionContext(TLContext context);

	/**
	 * The user context this context is bound to.
	 */
	TLContext getSubSessionContext();

	/**
	 * The component in whose context the current interaction runs, or null.
	 */
	LayoutComponent getContextComponent();

	/**
	 * Sets the component in whose context the current interaction runs.
	 */
	void setContextComponent(LayoutComponent component);

	/**
	 * Runs the given command with the given scope as execution scope and gives its result.
	 */
	default HandlerResult executeScoped(ControlSupport scope, Command command) {
		ControlSupport before = getExecutionScope();
		initScope(scope);
		try {
			return command.executeCommand(this);
		} finally {
			initScope(before);
		}
	}
}
