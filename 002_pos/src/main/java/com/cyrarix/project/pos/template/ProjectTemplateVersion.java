package com.cyrarix.project.pos.template;

import com.cyrarix.basic.AbstractVersion;

/**
 * Object that provides a main method to print versions for this application.
 * 
 * @see #main(String[])
 */
public class ProjectTemplateVersion extends AbstractVersion {

	/** Instance of ProjectTemplateVersion */
	public static final ProjectTemplateVersion INSTANCE = new ProjectTemplateVersion();

	private ProjectTemplateVersion() {
		// private constructor
	}
	
	/**
	 * prints all versions to system.out
	 */
	public static void main(String[] args) {
		INSTANCE.printVersions(System.out);
	}

}
