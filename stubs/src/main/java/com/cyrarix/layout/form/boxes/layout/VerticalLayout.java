// Stand-in for the host framework: the layout placing the contents of a box one below the other.
package com.cyrarix.layout.form.boxes.layout;

public class VerticalLayout {

	/** The single instance. */
	public static final VerticalLayout INSTANCE = new VerticalLayout();

	private VerticalLayout() {
		// Singleton.
	}

	@Override
	public String toString() {
		return "vertical";
	}
}
