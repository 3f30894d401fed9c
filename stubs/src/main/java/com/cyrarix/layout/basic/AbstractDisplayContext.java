// Stand-in for the host framework: a display context that holds its values in fields.
package com.cyrarix.layout.basic;

import javax.servlet.ServletContext;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.LayoutContext;
import com.cyrarix.layout.WindowScope;
import com.cyrarix.layout.basic.component.ControlSupport;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;

public abstract class AbstractDisplayContext implements DisplayContext {

	private String _contextPath = "";

	private LayoutContext _layoutContext = new LayoutContext();

	private ServletContext _servletContext;

	private final WindowScope _windowScope = new WindowScope();

	private ControlSupport _scope;

	private TLContext _subSessionContext = TLContext.getContext();

	private LayoutComponent _contextComponent;

	@Override
	public Resources getResources() {
		return Resources.getInstance();
	}

	@Override
	public String getContextPath() {
		return _contextPath;
	}

	@Override
	public LayoutContext getLayoutContext() {
		return _layoutContext;
	}

	@Override
	public ServletContext asServletContext() {
		return _servletContext;
	}

	/**
	 * Sets the servlet context of the web application.
	 */
	public void setServletContext(ServletContext servletContext) {
		_servletContext = servletContext;
	}

	@Override
	public WindowScope getWindowScope() {
		return _windowScope;
	}

	@Override
	public void initScope(ControlSupport scope) {
		_scope = scope;
	}

	@Override
	public ControlSupport getExecutionScope() {
		return _scope;
	}

	@Override
	public void installSubSessionContext(TLContext context) {
		_subSessionContext = context;
	}

	@Override
	public TLContext getSubSessionContext() {
		return _subSessionContext;
	}

	@Override
	public LayoutComponent getContextComponent() {
		return _contextComponent;
	}

	@Override
	public void setContextComponent(LayoutComponent component) {
		_contextComponent = component;
	}
}
