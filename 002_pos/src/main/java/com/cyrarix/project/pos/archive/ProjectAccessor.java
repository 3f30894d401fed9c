package com.cyrarix.project.pos.archive;

import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.project.stem.project.Project;

/**
 * Specific Accessor to ensure the right reading for some project.
 * 
 */
public class ProjectAccessor extends ReadOnlyAccessor<Object> {
	
	/** Constant for accessing the {@link Project} property {@link #PROPERTY_PROJECT_NUMBER}. */
	public static final String PROPERTY_PROJECT_NUMBER = "projectNumber";
	
	/** Constant for accessing the {@link Project} property {@link #PROPERTY_PROJECT_TYPE}. */
	public static final String PROPERTY_PROJECT_TYPE = "projectType";
	
	/** Constant for accessing the {@link Project} property {@link #PROPERTY_PROJECT_RESPONSIBLE}. */
	public static final String PROPERTY_PROJECT_RESPONSIBLE = "responsible";
	
	/** Constant for accessing the {@link Project} property {@link #PROPERTY_PROJECT_START}. */
	public static final String PROPERTY_PROJECT_START = "startDateFC";
	
	/** Constant for accessing the {@link Project} property {@link #PROPERTY_PROJECT_END}. */
	public static final String PROPERTY_PROJECT_END = "endDateFC";
	
	/** Constant for accessing the {@link Project} property {@link #PROPERTY_PROJECT_END_REACHED}. */
	public static final String PROPERTY_PROJECT_END_REACHED = "endMSReached";
	
	/** Constant for accessing the {@link Project} property {@link #PROPERTY_PROJECT_STATE}. */
	public static final String PROPERTY_PROJECT_STATE = "projectState";
	
	/**
     * Accessor property that identifies if the archived project should be archived at all, {@link Boolean}.
     */
    public static final String PROPERTY_DO_ARCHIVE = "doArchive";

	/**
	 * Only four properties are computed here, and only for Project objects. Every other property,
	 * and every non-project object, goes to the generic wrapper accessor.
	 */
	@Override
	public Object getValue(Object object, String property) {
		if (object instanceof Project) {
			Project project = (Project) object;

	        if (PROPERTY_PROJECT_TYPE.equals(property)) {
				// Returns the type's label rather than the type object, so the column shows and
				// sorts readable text.
				return MetaResourceProvider.INSTANCE.getLabel(project.tType());
	        }
	        else if (PROPERTY_PROJECT_START.equals(property)) {
	            return project.getStartDate();
	        }
	        else if (PROPERTY_PROJECT_END.equals(property)) {
	            return project.getEndDate();
	        }
	        else if (PROPERTY_PROJECT_END_REACHED.equals(property)) {
				// Gives the reached flag of the end milestone, so the column holds a Boolean
				// instead of the milestone object.
				return project.getEndMilestone().isReached();
	        }
		}
		return WrapperAccessor.INSTANCE.getValue(object, property);
	}
	
}
