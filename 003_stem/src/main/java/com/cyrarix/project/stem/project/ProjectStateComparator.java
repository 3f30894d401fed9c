/*
 * Orders Project objects by their ElementState and puts projects whose tValid is false after valid
 * ones when ascending; if either argument is not a Project, the result is 0.
 */
package com.cyrarix.project.stem.project;

import com.cyrarix.tool.state.ElementState;

import java.util.Comparator;

/**
 * Provides a comparator to sort projects by their state.
 */
public class ProjectStateComparator implements Comparator {

	public static final ProjectStateComparator INSTANCE = new ProjectStateComparator(true);

	private int isAsc;

	public ProjectStateComparator(boolean anIsAsc) {
		// The direction is stored as a sign, 1 or -1, and multiplied into each result, so
		// descending order also puts invalid projects first.
		this.isAsc = anIsAsc ? 1 : -1;
	}

	@Override
	public int compare(Object o1, Object o2) {
		if ((o1 instanceof Project) && (o2 instanceof Project)) {
			Project theP1 = (Project) o1;
			Project theP2 = (Project) o2;
			if (! theP1.tValid()) {
				return theP2.tValid() ? isAsc : 0;
			} else if (! theP2.tValid()) {
				return isAsc * -1;
			}
			else {
				ElementState theState1 = ((Project) o1).getState();
				ElementState theState2 = ((Project) o2).getState();
				return isAsc * theState1.compareTo(theState2);			
			}
		} else {
			return 0;
		}
	}

}
