// Stand-in for the host framework: the components whose unsaved changes are checked before an action.
package com.cyrarix.layout.basic.check;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.layout.VetoException;
import com.cyrarix.layout.basic.DirtyHandling;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class CheckScope {

	private final List<LayoutComponent> _components;

	/**
	 * Creates a scope of the given components.
	 */
	public CheckScope(Collection<? extends LayoutComponent> components) {
		_components = new ArrayList<>(components);
	}

	/**
	 * Throws a {@link VetoException} if one of the components has unsaved changes.
	 */
	public void checkVeto() throws VetoException {
		DirtyHandling.checkVeto(_components);
	}
}
