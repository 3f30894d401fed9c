// Stand-in for the host framework: the control showing the tree table of a form tree of a component (no display in the stand-in).
package com.cyrarix.layout.form.treetable.component;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class StructureEditTreeControl implements Control {

	private final FormTree _formTree;

	private final LayoutComponent _component;

	/**
	 * Creates the control for the given tree of the given component.
	 */
	public StructureEditTreeControl(FormTree formTree, LayoutComponent component) {
		_formTree = formTree;
		_component = component;
	}

	/**
	 * The tree shown.
	 */
	public FormTree getFormTree() {
		return _formTree;
	}

	/**
	 * The component showing the tree.
	 */
	public LayoutComponent getComponent() {
		return _component;
	}
}
