// Stand-in for the host framework: a layout area that places its child areas one after the other.
package com.cyrarix.layout.structure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;

public class FlowLayoutControl extends LayoutControl implements OrientationAware {

	private final Orientation _orientation;

	private final List<LayoutControl> _children = new ArrayList<>();

	/**
	 * Creates an empty flow in the given direction.
	 */
	public FlowLayoutControl(Orientation orientation) {
		super(null);
		_orientation = orientation;
	}

	@Override
	public Orientation getOrientation() {
		return _orientation;
	}

	/**
	 * Adds a child area.
	 */
	public void addChild(LayoutControl child) {
		_children.add(child);
	}

	/**
	 * The child areas (a live list).
	 */
	public List<LayoutControl> getChildren() {
		return _children;
	}

	@Override
	public void write(DisplayContext context, TagWriter out) throws IOException {
		for (LayoutControl child : _children) {
			child.write(context, out);
		}
	}
}
