// Stand-in for the host framework: fills the form group of a node of a form tree.
package com.cyrarix.layout.form.model;

public interface NodeGroupInitializer {

	/**
	 * Adds the members for the given tree node to its group.
	 */
	void createNodeGroup(FormTree formTree, FormGroup nodeGroup, Object node);
}
