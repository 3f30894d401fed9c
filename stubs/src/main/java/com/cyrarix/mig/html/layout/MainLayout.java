// Stand-in for the host framework: the top layout of a session; registered in the user context when created.
package com.cyrarix.mig.html.layout;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.tool.boundsec.BoundMainLayout;
import com.cyrarix.util.TLContext;

public class MainLayout extends BoundMainLayout {

	/**
	 * Configuration of a {@link MainLayout}.
	 */
	public interface Config extends BoundMainLayout.Config {
		// No further properties.
	}

	/**
	 * Creates the main layout and makes it the main layout of the current session.
	 */
	public MainLayout(InstantiationContext context, Config config) {
		super(context, config);
		TLContext.getContext().set(ROOT_CHECKER, this);
	}

	/**
	 * The main layout of the session; an empty one is created if none exists yet.
	 */
	static synchronized MainLayout getSessionMainLayout() {
		Object root = TLContext.getContext().get(ROOT_CHECKER);
		if (root instanceof MainLayout) {
			return (MainLayout) root;
		}
		return new MainLayout(null, null);
	}

	/**
	 * The main layout of the given interaction: the main layout of its context component, else
	 * that of the session.
	 */
	public static MainLayout getMainLayout(DisplayContext context) {
		LayoutComponent component = context == null ? null : context.getContextComponent();
		if (component != null) {
			return component.getMainLayout();
		}
		return getSessionMainLayout();
	}

	/**
	 * The component in whose context the given interaction runs, or null.
	 */
	public static LayoutComponent getComponent(DisplayContext context) {
		return context.getContextComponent();
	}
}
