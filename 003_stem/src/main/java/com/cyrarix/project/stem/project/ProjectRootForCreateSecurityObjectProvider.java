package com.cyrarix.project.stem.project;

import com.cyrarix.tool.boundsec.BoundChecker;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.SecurityObjectProvider;
import com.cyrarix.tool.boundsec.simple.SimpleBoundCommandGroup;

/**
 * {@link SecurityObjectProvider} providing {@link ProjectRoot} instance for create, all other Client classes that using this provider should only get the protected root
 */
public class ProjectRootForCreateSecurityObjectProvider implements SecurityObjectProvider {

	/** the alias name used to identify this provider */
	public static String ALIAS_NAME = "projectRootForCreate";
	
	/** Creates a {@link ProjectRootForCreateSecurityObjectProvider}. */
	public ProjectRootForCreateSecurityObjectProvider() {
	}
	
	/**
	 * @see com.cyrarix.tool.boundsec.SecurityObjectProvider#getSecurityObject(com.cyrarix.tool.boundsec.BoundChecker, java.lang.Object, com.cyrarix.tool.boundsec.BoundCommandGroup)
	 */
	public BoundObject getSecurityObject(BoundChecker aChecker, Object aModel, BoundCommandGroup aCommandGroup) {
		// For CREATE, the check is made against the project root, because the new object does not
		// exist yet.
		if (aCommandGroup == SimpleBoundCommandGroup.CREATE) {
			return ProjectRoot.getInstance();
		}
		// For every other command group, the model is checked directly when it is a BoundObject.
		// Otherwise the result is null.
		if (aModel instanceof BoundObject) {
			return (BoundObject) aModel;
		}
		return null;
	}

}
