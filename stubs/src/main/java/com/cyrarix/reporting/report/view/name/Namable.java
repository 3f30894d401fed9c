// Stand-in for the host framework: an object (e.g. an option of a chart filter) that has a name.
package com.cyrarix.reporting.report.view.name;

public interface Namable {

	/**
	 * The name of the object; its label is looked up by it.
	 */
	String getName();

}
