package com.cyrarix.project.stem.project;

import com.cyrarix.tool.boundsec.BoundChecker;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.SecurityObjectProvider;

/**
 * {@link SecurityObjectProvider} providing {@link ProjectRoot} instance, all other Client classes that using this provider should only get the protected root
 */
public class ProjectRootSecurityObjectProvider implements SecurityObjectProvider {

	/** the alias name used to identify this provider */
	public static String ALIAS_NAME = "projectRoot";
	
	/** Creates a {@link ProjectRootSecurityObjectProvider}. */
	public ProjectRootSecurityObjectProvider() {
	}
	
	/**
	 * @see com.cyrarix.tool.boundsec.SecurityObjectProvider#getSecurityObject(com.cyrarix.tool.boundsec.BoundChecker, java.lang.Object, com.cyrarix.tool.boundsec.BoundCommandGroup)
	 */
	public BoundObject getSecurityObject(BoundChecker aChecker, Object aModel, BoundCommandGroup aCommandGroup) {
		// Every check is made against the project root, whatever the model or the command group.
		return ProjectRoot.getInstance();
	}

}
