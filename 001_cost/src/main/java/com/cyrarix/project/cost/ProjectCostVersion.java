package com.cyrarix.project.cost;

import com.cyrarix.basic.AbstractVersion;

/**
 * Collects the versioning information from the project cost support.
 */
public class ProjectCostVersion extends AbstractVersion {

	/**
	 * Eagerly created when the class loads, so every caller shares this one instance.
	 */
	public static final ProjectCostVersion INSTANCE = new ProjectCostVersion();

	private ProjectCostVersion() {
		//singleton
	}

	/**
	 * Prints the collected version information to standard output.
	 */
	public static void main(String[] args) {
		INSTANCE.printVersions(System.out);
	}
}
