// Stand-in for the host framework: a flow layout area whose children have fixed sizes.
package com.cyrarix.layout.structure;

public class FixedFlowLayoutControl extends FlowLayoutControl {

	/**
	 * Creates an empty flow in the given direction.
	 */
	public FixedFlowLayoutControl(Orientation orientation) {
		super(orientation);
	}
}
