package com.cyrarix.project.pos.template.layout.project;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.model.ModelKind;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLReference;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.util.TLModelI18N;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateActivity;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateAll;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateAssignedGoal;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateIssue;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateMilestone;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRoot;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.SubElement;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.issues.TLIssue;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.util.Resources;
import com.cyrarix.util.error.TopLogicException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * {@link CommandHandler} creating {@link ProjectTemplateProject} instances
 * copying the structure from the given {@link POSProject} 
 *
 */
public class ProjectCreateTemplateCommandHandler extends AbstractCreateCommandHandler {

	/** the name of the command this Handler implements */
	public static final String COMMAND = "ProjectCreateTemplate";

	/** single person {@link ProjectTemplateAll} attributes */
	private static final String[] SINGLE_PERSON_TEMPLATE_ATTRS = {
		 "responsible"
	};

	/** multiple person {@link ProjectTemplateAll} attributes */
	private static final String[] MULTI_PERSON_TEMPLATE_ATTRS = {
		 "assistance" 
		,"information"
		,"coreTeam" 
		,"extendedCoreTeam" 
		,"awsStaff" 
		, "staff"
	};

	/**
	 * Configuration interface for {@link ProjectCreateTemplateCommandHandler}.
	 */
	public interface Config extends AbstractCreateCommandHandler.Config {
		@Override
		@FormattedDefault("createProjectTemplate")
		CommandGroupReference getGroup();
	}

	/**
	 * Creates a new {@link ProjectCreateTemplateCommandHandler}.
	 */
	public ProjectCreateTemplateCommandHandler(InstantiationContext context, ProjectCreateTemplateCommandHandler.Config config) {
		super(context, config);
	}

	/** 
	 * Method overwritten from Commandhandler
	 * 
	 * @see com.cyrarix.layout.form.component.AbstractCreateCommandHandler#createObject(com.cyrarix.mig.html.layout.LayoutComponent,
	 *      java.lang.Object, com.cyrarix.layout.form.FormContainer, java.util.Map)
	 */
	@Override
	public Object createObject(
		LayoutComponent aComponent,
        Object createContext,
        FormContainer aContext, 
        Map<String, Object> arguments) {

		SelectField theMSField   = (SelectField)aContext.getMember(ProjectCreateTemplateComponent.FIELD_MILESTONES);
		StringField theNameField = (StringField)aContext.getMember(ProjectCreateTemplateComponent.FIELD_NAME);
		StringField theDescField = (StringField)aContext.getMember(ProjectCreateTemplateComponent.FIELD_DESC);
		Milestone   theStone     = (Milestone)  theMSField.getSingleSelection();
		String      theName      = (String)     theNameField.getValue();
		String 		theDescr	 = (String) 	theDescField.getValue();
		
		// Any other context yields null, so no template is created and nothing else happens; the
		// form values are read first but only used for a POSProject.
		return (createContext instanceof POSProject) ? createProjectTemplate((POSProject)createContext, theStone, theName, theDescr) : null;
	}
    
    /**
     * Method called by the Command to create a template in TL 
     * 
     * @param aProject    must not be <code>null</code>
     * @param aMilestone  must not be <code>null</code>
     * @param aName       must not be <code>null</code>
     * @param aDescription 
     * @return the created {@link ProjectTemplateProject} instance created or <code>null</code> on error
     */
    public ProjectTemplateProject createProjectTemplate(POSProject aProject, Milestone aMilestone, String aName, Object aDescription) {
    	Date theReferenceDate = null;
        if(aMilestone != null) {
            theReferenceDate = aMilestone.getDate();
        }
        
        // A missing milestone, a milestone without a date or an empty name all return null instead
        // of a partial template. The description may be null and is stored as given.
        if(theReferenceDate != null && !StringServices.isEmpty(aName)) {
        	// The org unit is read from the source project and becomes the sole template owner; a
        	// null org unit still ends up as a one-element owner list.
        	Wrapper theOrgUnit = (Wrapper) aProject.getValue("orgUnit");
        	ProjectTemplateProject theProjectTemplate = this.createProjectTemplateFromProject(
                aName, theReferenceDate, aProject);
        	theProjectTemplate.setTemplateOwners(Collections.singletonList(theOrgUnit));
        	theProjectTemplate.setTemplateBaseDate(theReferenceDate);
        	theProjectTemplate.setValue("templateDescription", aDescription);
            
            return theProjectTemplate; 
        }

        return null;
    }

    /**
	 * Copy the given Project structure to the new Template structure.
	 * 
	 * @param aName
	 *            must not be <code>null</code>
	 * @param aReferenceDate
	 *            must not be <code>null</code>
	 * @param aProject
	 *            must not be <code>null</code>
	 * @return the template created with all structures copied
	 */
	protected ProjectTemplateProject createProjectTemplateFromProject(String aName, Date aReferenceDate, POSProject aProject) {

		/*
		 * first copy relevant parts of the original to the template tree
		 * (objects are created without content, structure is typically
		 * complete afterwards)
		 */
		ProjectTemplateRoot theRoot = ProjectTemplateFactory.getInstance().getRootProjectTemplate();
		// The top template node is created directly under the template root;
		// getTemplateElementTypeForPSPElt throws for element kinds it does not map, which aborts
		// the whole copy.
		ProjectTemplateProject theTemplate = (ProjectTemplateProject) theRoot.createChild(aName, this.getTemplateElementTypeForPSPElt(aProject));
		// construct a map used for copying attributes later on
		Map<Wrapper, Wrapper> original2TemplateMap = new HashMap<Wrapper, Wrapper>();
		// The project itself must be in the map so its own attributes are copied in the second
		// pass like every other mirrored object.
		original2TemplateMap.put(aProject, theTemplate);
		
		// Structure must be complete before attributes are copied, because milestone references
		// are resolved through this map and a mirror created later would be missed.
		this.copyProjectStructureToTemplate(aProject, theTemplate, original2TemplateMap);

		// copy relevant attributes to the accordingly typed template mirrors
		this.copyAttributes(original2TemplateMap);

		return theTemplate;
	}

	/**
	 * Copies child structure of the given {@link AbstractProjectElement} to the given
	 * {@link ProjectTemplateAll} template object.
	 * It only copies the dummy structure (no attribute values!) and also use the
	 * model API for creation, this utility always creates useful objects. Copying
	 * attributes has to be done in a separate pass over the tree.
	 * <p>It will call itself recursively for all relevant child objects.</p>
	 * 
	 * @param anElement
	 *            {@link AbstractProjectElement} that should be copied, must not
	 *            be <code>null</code>
	 * @param aTemplate
	 *            {@link ProjectTemplateAll} the element that should be created,
	 *            must not be <code>null</code>
	 * @param original2TemplateMap
	 *            should be populated by the method, used for second pass over
	 *            the tree after all mirror objects were created
	 */
	protected void copyProjectStructureToTemplate(AbstractProjectElement anElement, ProjectTemplateAll aTemplate, Map<Wrapper, Wrapper> original2TemplateMap) {
		/* create and copy all data that is not structure */
		aTemplate.setStartDate(anElement.getStartMilestone().getDate());
		// Start and end dates are copied here, outside the attribute pass, so the element's start
		// and end milestones must be present on the source.
		aTemplate.setEndDate(anElement.getEndMilestone().getDate());

		/* create milestones of the element first, note relation for copying of real milestone data later */
		Iterator<Milestone> allMS = anElement.getMilestones(true).iterator();
		while (allMS.hasNext()) {
			String type = "Milestone";
			Milestone aStone = allMS.next();
			if (aStone instanceof StartMilestone) {
				type = "StartMilestone";
			} else if (aStone instanceof EndMilestone) {
				type = "EndMilestone";
			}
			// The child type follows the milestone subclass: StartMilestone and EndMilestone get
			// their own template type, everything else becomes a plain "Milestone".
			ProjectTemplateMilestone theTemplateStone = (ProjectTemplateMilestone) aTemplate.createChild(aStone.getName(), type);
			// Recorded so that milestone references in Activity, Issue and successor attributes
			// can be redirected to these mirrors later.
			original2TemplateMap.put(aStone, theTemplateStone);
		}
		
		/* create activities */
		for (RiskItem theActivity : ((RiskItemHolder) anElement).getAllRiskItems("Activity")) {
			// Activities are created before issues on purpose: copyActivities looks up activity
			// mirrors in the map and only finds those already created.
			ProjectTemplateActivity theTemplateActivity = (ProjectTemplateActivity) aTemplate
					.createChild(theActivity.getName(), "Activity");
			original2TemplateMap.put(theActivity, theTemplateActivity);
		}
		
		/* create issues */
		for (RiskItem theIssue : ((RiskItemHolder) anElement).getAllRiskItems("Issue")) {
			ProjectTemplateIssue theTemplateIssue = (ProjectTemplateIssue) aTemplate
					.createChild(theIssue.getName(), "Issue");
			original2TemplateMap.put(theIssue, theTemplateIssue);
			/* copy activities to issue node */
			this.copyActivities((TLIssue) theIssue, theTemplateIssue, original2TemplateMap);
		}
		
		/* create goals */
		for (AssignedGoal theGoal : anElement.getAssignedGoals(false)) {
			ProjectTemplateAssignedGoal theTemplateAssignedGoal = (ProjectTemplateAssignedGoal) aTemplate
					.createChild(theGoal.getName(), "AssignedGoal");
			original2TemplateMap.put(theGoal, theTemplateAssignedGoal);
		}
		
		/* create all children */
		Iterator<AbstractProjectElement> childs = anElement.<AbstractProjectElement>getChildren().iterator();
		while (childs.hasNext()) {
			AbstractProjectElement aChild = childs.next();
			ProjectTemplateAll theChildTemplate = (ProjectTemplateAll) aTemplate.createChild(aChild.getName(),
					this.getTemplateElementTypeForPSPElt(aChild));
			original2TemplateMap.put(aChild, theChildTemplate);
			// Depth-first recursion; each child is mapped before its own subtree, and every mirror
			// lands in the one shared map.
			this.copyProjectStructureToTemplate(aChild, theChildTemplate, original2TemplateMap);
		}
	}

	/**
	 * We have Activities copied, to copy list of activities to the Issue the Activities have to
	 * be located directly on the Issue. Has to be done after Issues are copied.
	 * @param anIssue     - the Issue to mirror
	 * @param aTemplateIssue - the mirror of the Issue
	 * @param original2TemplateMap - Map providing mirrors for the Activities that have to be located on the Issue
	 */
	private void copyActivities(TLIssue anIssue, ProjectTemplateIssue aTemplateIssue, Map<Wrapper, Wrapper> original2TemplateMap) {
		Collection<ProjectTemplateActivity> theTemplateActivities = new ArrayList<ProjectTemplateActivity>();
		// Only activities already mirrored are linked; activities from other elements have no
		// entry in the map, so they are dropped with a warning instead of failing.
		for (Activity theActivity : anIssue.getActivities()) {
			ProjectTemplateActivity theProjectTemplateActivity = 
				(ProjectTemplateActivity) original2TemplateMap.get(theActivity);
			if(theProjectTemplateActivity != null) {
				theTemplateActivities.add(theProjectTemplateActivity);
			} else {
				Logger.warn("Cannot find Activity '" + theActivity.getName() + "' locally on Issue '" + anIssue.getName() + "'", this);
			}
		}
		
		// Always sets the list, so an issue with no resolvable activities gets an empty list on
		// the template.
		aTemplateIssue.setActivities(theTemplateActivities);
	}

	/**
	 * copy all attributes to the template mirror objects 
	 * (referenced in original2TemplateMap)
	 * 
	 * @param original2TemplateMap
	 */
	private void copyAttributes(Map<Wrapper, Wrapper> original2TemplateMap) {
		// Key order of a HashMap is unspecified, so per-object copying must not depend on another
		// object's attributes having been copied first.
		Iterator<Wrapper> it = original2TemplateMap.keySet().iterator();
		while (it.hasNext()) {
			Object source = it.next();
			if (source instanceof Wrapper) {
				copyAttributes((Wrapper) source, original2TemplateMap.get(source), original2TemplateMap);
			}
		}
	}

	/**
	 * copy all attributes to the template mirror objects
	 * 
	 * @param theSource
	 *            to read all "simple" attribute values from
	 * @param theTemplate
	 *            to write all "simple" attribute values to
	 * @param original2TemplateMap
	 *            to get references from original objects to their template mirrors
	 */
	@SuppressWarnings("unchecked")
	private void copyAttributes(Wrapper theSource, Wrapper theTemplate, Map<Wrapper, Wrapper> original2TemplateMap) {
		String theAttrName;
		// Iterates the source type's attributes; only names that also exist on the target type are
		// written.
		TLClass theSourceME = (TLClass) theSource.tType();
		TLClass theTargetME = (TLClass) theTemplate.tType();
		Iterator<TLStructuredTypePart> sourceAttributes = TLModelUtil.getMetaAttributes(theSourceME).iterator();

		while (sourceAttributes.hasNext()) {
			TLStructuredTypePart anMA = sourceAttributes.next();
			theAttrName = anMA.getName();
			/* skip attributes that have special handling */
			if (
			// name  is set as user id in structures
			   (((StructuredElement) theTemplate).isStructureContext() && "name"
					.equals(theAttrName))
				// composed are never copied
				|| isComposite(anMA)
					// only copy attributes that are present in both mirror objects
					|| !MetaElementUtil.hasMetaAttribute(theTargetME, theAttrName)) {
				continue;
			}
			TLStructuredTypePart theTargetMA = MetaElementUtil.getMetaAttribute(theTargetME, theAttrName);
			/* skip read only attrs */
			if (AttributeOperations.isReadOnly(theTargetMA)) {
				continue;
			}

			// Person attributes are never copied as values; only mandatory ones get a placeholder,
			// optional ones stay empty on the template.
			if (this.isPersonAttribute(theTargetME, theTargetMA)) {
				/* set place holder for the person on the template */
				if (theTargetMA.isMandatory() && theTemplate instanceof StructuredElement) {
					String thePlaceHolderName;
					ProjectTemplateProject theProjectTemplate = (ProjectTemplateProject) ((StructuredElement) theTemplate)
							.getStructureContext();
					// The placeholder name is the localized attribute label plus the source type
					// label, e.g. "Responsible (Project)", so identical roles on the same type
					// share one placeholder.
					thePlaceHolderName = 
						Resources.getInstance().getString(TLModelI18N.getI18NKey(AttributeOperations.getMetaElement(anMA), anMA), theAttrName) 
						+ " ("
						+ MetaLabelProvider.INSTANCE.getLabel(theSourceME)
						+ ")";
					// Only names from the two person lists reach this point, so the type is either
					// "Person" or "Group".
					String thePlaceHolderType = this.getTemplatePlaceHolderTypeForPSPAttr(theAttrName);
					Object thePlaceHolder = null;
					Iterator<? extends StructuredElement> allChildren = theProjectTemplate.getChildren().iterator();
					// Reuses an existing placeholder with the same name and type on the project
					// template; a new one is created only if none matches.
					while (allChildren.hasNext()) {
						StructuredElement aChild = allChildren.next();
						if (thePlaceHolderName.equals(aChild.getName())
								&& thePlaceHolderType.equals(aChild.getElementType())) {
							thePlaceHolder = aChild;
						}
					}
					if (thePlaceHolder == null) {
						thePlaceHolder = theProjectTemplate.createChild(
								thePlaceHolderName, thePlaceHolderType);
					}
					theTemplate.setValue(theAttrName, thePlaceHolder);
				}
				continue; /* Person is created on create-process of a project */
			} else if (isMilestoneAttribute(theTargetME, theTargetMA)) {
				Object theRawValue = theSource.getValue(theAttrName);
				Collection theSourceValues = null;
				List targetValues = new ArrayList();
				boolean isCollectionMA = false;
				// A collection value keeps collection form on the target; a single value is
				// wrapped so both cases share the loop below.
				if (theRawValue instanceof Collection) {
					theSourceValues = (Collection) theRawValue;
					isCollectionMA = true;
				} else {
					theSourceValues = Collections.singletonList(theRawValue);
				}
				// copying milestone attrs to new mirror references objects
				Iterator theSourceValuesIt = theSourceValues.iterator();
				while (theSourceValuesIt.hasNext()) {
					Object theSourceValue = theSourceValuesIt.next();
					if (theSourceValue instanceof Milestone) {
						Wrapper templateStone = original2TemplateMap.get(theSourceValue);
						// Milestones without a mirror, such as ones outside the copied tree, are
						// silently dropped.
						if (templateStone != null) {
							targetValues.add(templateStone);
						}
					}
				}

				/* set content of single or multi valued attribute */
				if (isCollectionMA) {
					theTemplate.setValue(theAttrName, targetValues);
				} else {
					// For a single-valued attribute the first mapped milestone is used; with none
					// mapped the target value is whatever getSingleValueFrom yields for an empty
					// list.
					theTemplate.setValue(theAttrName, CollectionUtil.getSingleValueFrom(targetValues));
				}
			} else {
				theTemplate.setValue(theAttrName, theSource.getValue(theAttrName));
			}
		}

	}

    private static boolean isComposite(TLStructuredTypePart attribute) {
		// Only references whose end is composite count; plain properties and non-composite
		// references are copied.
		return attribute.getModelKind() == ModelKind.REFERENCE && ((TLReference) attribute).getEnd().isComposite();
	}
    
    /**
     * Method checking if the given attribute refers to a known milestone attribute
     * @param theTargetME {@link TLClass} of the attribute
     * @param theTargetMA {@link TLStructuredTypePart}
     * @return <code>true</code> for any known milestone related attribute
     */
    protected boolean isMilestoneAttribute(TLClass theTargetME, TLStructuredTypePart theTargetMA) {
    	// Matched by type and attribute name only; any other milestone-valued attribute is copied
    	// as the raw value.
    	boolean activityMilestones = "Activity".equals(theTargetME.getName()) 
    		&& "milestone".equals(theTargetMA.getName());
    	
    	boolean issueMilestones = "Issue".equals(theTargetME.getName())
    		&& "milestone".equals(theTargetMA.getName());
    	
    	boolean milestoneSuccessors = "Milestone".equals(theTargetME.getName())
    		&& "successors".equals(theTargetMA.getName());
    
    	return activityMilestones || issueMilestones || milestoneSuccessors;
    }
    
     /**
     * check whether the given attribute refers to a known person attribute
     * 
     * @param theTargetME {@link TLClass} of the attribute
     * @param theTargetMA {@link TLStructuredTypePart}
     * @return <code>true</code> for <b>any</b> kind of person in Template scope
     */
    protected boolean isPersonAttribute(TLClass theTargetME, TLStructuredTypePart theTargetMA) {
    	String anAttrName = theTargetMA.getName();
    	
    	// The class argument is ignored: any attribute with one of these names counts as a person
    	// attribute on every type.
    	return ArrayUtil.contains(SINGLE_PERSON_TEMPLATE_ATTRS, anAttrName)
    		|| ArrayUtil.contains(MULTI_PERSON_TEMPLATE_ATTRS, anAttrName);
    }
    
	/**
	 * mapping from {@link AbstractProjectElement} to corresponding
	 * {@link ProjectTemplateAll}
	 * 
	 * @param theElt
	 *            {@link AbstractProjectElement} to get type for
	 * @return the type of the corresponding {@link ProjectTemplateAll} object
	 */
	protected String getTemplateElementTypeForPSPElt(AbstractProjectElement theElt) {
		if (theElt instanceof POSProject) {
			return "Project";
		}
		if (theElt instanceof SubElement) {
			String elementType = theElt.getElementType();
			// Source element type names differ in case from template types, e.g. "Workpackage"
			// maps to "WorkPackage".
			if ("Workpackage".equals(elementType)) {
				return "WorkPackage";
			}
			if ("Subproject".equals(elementType)) {
				return "SubProject";
			}
			if ("Order".equals(elementType)) {
				return "Order";
			}
		}
		// Thrown for any element not handled above, stopping template creation.
		throw new TopLogicException(this.getClass(), "can not get template element for " + theElt);
	}

	/**
	 * mapping from {@link ProjectTemplateAll} attribute name to the
	 * corresponding {@link ProjectTemplatePlaceholder} sub-type
	 * 
	 * @param attrName
	 *            name of the attribute to get the sub-type for
	 * @return the type of the corresponding {@link ProjectTemplatePlaceholder}
	 *         to create
	 */
	protected String getTemplatePlaceHolderTypeForPSPAttr(String attrName) {
		if (ArrayUtil.contains(SINGLE_PERSON_TEMPLATE_ATTRS, attrName)) {
			return "Person";
		} else if (ArrayUtil.contains(MULTI_PERSON_TEMPLATE_ATTRS, attrName)) {
			return "Group";
		}
		// Callers only pass person attribute names, so null is not expected in practice.
		return null; // Templates use Persons/Groups only
	}
	
}
