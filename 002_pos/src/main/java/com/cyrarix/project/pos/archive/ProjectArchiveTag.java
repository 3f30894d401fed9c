package com.cyrarix.project.pos.archive;

import com.cyrarix.basic.Logger;
import com.cyrarix.element.version.TagWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.stem.project.POSProject;

/**
 * Special {@link TagWrapper} for POSProject objects that have been
 * deleted / achived.
 *
 */
public class ProjectArchiveTag extends TagWrapper {

	public static final String ME_TYPE = "Tag.projectArchive";

	public static final String ELEMENT_TYPE = "ProjectArchiveTag";

	public static final String KO_TYPE = "ProjectTag";

	public static final String ATTR_NAME = "name";

	public static final String ATTR_DATE = "date";

	public static final String ATTR_PROJECT_NUMBER = "projectNumber";

	public static final String ATTR_PROJECT_NAME = "projectName";

	public static final String ATTR_PROJECT_TYPE = "projectType";

	public static final String ATTR_PROJECT_START = "projectStart";

	public static final String ATTR_PROJECT_END = "projectEnd";

	public static final String ATTR_PROJECT_REPONSIBLE_NAME = "projectResponsibleName";

	public static final String ATTR_TAGGED_OBJ = "taggedObj";

	/**
	 * The constructor.
	 * @param ko
	 * 		the inner KnowledgeObject of the tag
	 */
	public ProjectArchiveTag(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * Loads and returns the archived/deleted {@link POSProject} object
	 * if existing.
	 *
	 * @return The deleted / archived Project.
	 */
	public POSProject getArchivedProject() {
		try {
			// Any failure while reading the tagged object, including a failed cast, is logged and
			// turned into null. Callers must handle a null result.
			return (POSProject) this.getValue(ATTR_TAGGED_OBJ);
		} catch (Exception e) {
			Logger.error("Unable to get deleted / archived project in tag revision", e, this);
			return null;
		}
	}
}
