package com.cyrarix.project.pos.archive;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.structured.StructuredElementRemoveHandler;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.element.version.intf.TagFactory;
import com.cyrarix.knowledge.service.HistoryUtils;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.progress.ProgressInfo;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.project.command.POSStructureElementRemoveHandler;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.ProjectStateFilter;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.util.error.TopLogicException;

import java.util.Map;

/**
 * Remove handler that archives a {@link POSProject} by creating a {@link ProjectArchiveTag}
 * for it before removing it.
 */
public class POSArchiveProjectCommandHandler extends POSStructureElementRemoveHandler {

    public static final String COMMAND_ID = "archiveProjectCommandHandler";

    private static final ExecutabilityRule EXEC_RULE = new ProjectArchiveExecutabilityRule();
    
    /**
     * Creates a new {@link POSArchiveProjectCommandHandler}.
     */
    public POSArchiveProjectCommandHandler(InstantiationContext context, StructuredElementRemoveHandler.Config config) {
        super(context, config);
    }

    @Override
    protected void internalRemoveElement(StructuredElement element, ProgressInfo progressInfo) {
        // Only POSProjects are archived; any other element is removed normally without a tag.
        if (element instanceof POSProject) {
            POSProject theProject = (POSProject) element;
            archiveProject(theProject, progressInfo);
        } else {
            super.internalRemoveElement(element, progressInfo);
        }
    }

	/** Creates an archive tag for the given project and removes the project. */
	public Tag archiveProject(POSProject theProject, ProgressInfo anInfo) {
		// The tag is named after the command id, not after the project.
		ProjectArchiveTag tag = createArchiveTag(theProject, COMMAND_ID);
		if (tag != null) {
			// The project is removed only when a tag was made; createArchiveTag throws rather than
			// returning null, so a failed tag aborts the removal.
			super.internalRemoveElement(theProject, anInfo);
		}
		return (Tag) tag;
	}

    
    @Override
    public void updateComponent(LayoutComponent aComponent, Object aModel) {
        super.updateComponent(aComponent, aModel);
    }
    
	/** Creates a tag with the given name and metadata from the given project. */
	public static ProjectArchiveTag createArchiveTag(POSProject aProject, String aName) {
		try {
			// Create a new Tag of type "ProjectArchiveTag"
			ProjectArchiveTag theNewTag = (ProjectArchiveTag) TagFactory.getInstance()
				.createNewWrapper("ProjectArchiveTag");
			// Set tag name
			theNewTag.setValue("name", aName);
			// Set metadata of the archived project in the new tag
			theNewTag.setValue("projectName", aProject.getName());
			// Project metadata is copied into the tag as plain values and labels, so it stays
			// readable after the project is removed.
			theNewTag.setValue("projectNumber", aProject.getValue("projectNumber"));
			theNewTag.setValue("projectStart", aProject.getStartDate());
			theNewTag.setValue("projectEnd", aProject.getEndDate());
			theNewTag.setValue("projectType", MetaResourceProvider.INSTANCE.getLabel(aProject.tType()));

			Object theResponsible = aProject.getResponsible();
			if (theResponsible != null) {
				// The responsible is stored only as its label, and only when one is set.
				theNewTag.setValue("projectResponsibleName", MetaResourceProvider.INSTANCE
					.getLabel(theResponsible));
			}
			// Set reference to tagged object
			theNewTag.setValue("taggedObj", WrapperHistoryUtils.getWrapper(HistoryUtils
				.getSessionRevision(), aProject));
			return theNewTag;
		} catch (Exception e) {
			Logger.error("Unable to create archive tag for project.", e, ProjectArchiveTag.class);
			// Any failure is logged and rethrown, so the caller's transaction is not committed
			// with a half-filled tag.
			throw new TopLogicException(ProjectArchiveTag.class, "ProjectArchiveTag.create.error", e);
		}
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		// Both the inherited remove rule and the archive rule must allow execution.
		return CombinedExecutabilityRule.combine(super.createExecutabilityRule(), EXEC_RULE);
	}

	/**
	 * {@link ExecutabilityRule} to deny execution for {@link POSProject}s
	 * that are not ready to be archived.
	 */
	public static class POSProjectArchiveRule implements ExecutabilityRule {

		/** SINGLETON instance */
		public static final POSProjectArchiveRule INSTANCE = new POSProjectArchiveRule();

		private ProjectStateFilter filter = new ProjectStateFilter("project.state.readyToArchive");

		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model,
				Map<String, Object> aSomeValues) {
			return isExecutable(model);
		}

		/**
		 * Denies execution if the given {@link POSProject} is not accepted by
		 * {@link ProjectStateFilter#accept(Object)}; hides the command for
		 * other models.
		 */
		public ExecutableState isExecutable(Object theModel) {
			if (theModel instanceof POSProject) {
				// Only projects accepted by the readyToArchive state filter are executable; others
				// stay visible but disabled with ERROR2.
				if (filter.accept(theModel)) {
					return ExecutableState.EXECUTABLE;
				} else {
					return ExecutableState.createDisabledState(I18NConstants.ERROR2);
				}
			} else {
				return ExecutableState.NOT_EXEC_HIDDEN;
			}
		}

	}
    
}
