package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * A ResourceModel for a single {@link AbstractProjectElement}.
 */
public class SinglePSPElement extends PSPElementList {

	public SinglePSPElement(AbstractProjectElement model) {
		super(model);
	}
	
	/**
	 * Returns this element.
	 */
	public AbstractProjectElement getFirst() {
		// The list holds the single element passed to the constructor, so index 0 always exists.
		return (AbstractProjectElement) getProjects().get(0);
	}

}
