package com.cyrarix.project.pos;

import com.cyrarix.basic.AbstractVersion;

/**
 * This class represents the name and version of this application.
 * 
 */
public class ProjectPosVersion extends AbstractVersion {
	
	/**
	 * Shared singleton; the constructor is private, so this is the only instance and it is created
	 * at class load.
	 */
	public static final ProjectPosVersion INSTANCE = new ProjectPosVersion();
	
	
	private ProjectPosVersion() {	
		// singleTon !
	}
	
	public static void main(String[] args) {
		INSTANCE.printVersions(System.out);
	}
	
}
