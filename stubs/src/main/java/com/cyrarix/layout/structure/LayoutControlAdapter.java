// Stand-in for the host framework: a layout area that writes an HTML fragment.
package com.cyrarix.layout.structure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class LayoutControlAdapter extends LayoutControl {

	private final HTMLFragment _fragment;

	private final List<LayoutComponent> _observed = new ArrayList<>();

	/**
	 * Creates the area writing the given fragment.
	 */
	public LayoutControlAdapter(HTMLFragment fragment) {
		super(fragment);
		_fragment = fragment;
	}

	/**
	 * Redraws this area whenever the given component is invalidated.
	 */
	public void listenForInvalidation(LayoutComponent component) {
		_observed.add(component);
	}

	@Override
	public void write(DisplayContext context, TagWriter out) throws IOException {
		_fragment.write(context, out);
	}
}
