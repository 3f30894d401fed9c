// Stand-in for the host framework: orders namable objects by their names.
package com.cyrarix.reporting.report.view.name;

import java.util.Comparator;

public class NamableComparator implements Comparator<Namable> {

	/** The comparator instance. */
	public static final NamableComparator INSTANCE = new NamableComparator();

	/**
	 * Orders by name; objects without a name come last.
	 */
	@Override
	public int compare(Namable n1, Namable n2) {
		String theName1 = n1 == null ? null : n1.getName();
		String theName2 = n2 == null ? null : n2.getName();
		if (theName1 == null) {
			return theName2 == null ? 0 : 1;
		}
		return theName2 == null ? -1 : theName1.compareTo(theName2);
	}

}
