// Stand-in for the host framework: gives the label text of an object.
package com.cyrarix.layout;

public interface LabelProvider {

	/**
	 * The label of the given object.
	 */
	String getLabel(Object object);
}
