package com.cyrarix.project.pos.template.model.project.template;

import com.cyrarix.basic.UnreachableAssertion;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.ElementException;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.element.structured.wrap.StructuredElementWrapperFactory;
import com.cyrarix.knowledge.service.Branch;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;

/** 
 * Factory of the extension <code>projectTemplate</code>. 
 */
public class ProjectTemplateFactory extends StructuredElementWrapperFactory {

	/** 
	 * The model name of this extension.
	 */
	public static final String PROJECT_TEMPLATE_STRUCTURE = "projectTemplate";

	/**
	 * The configuration file name is kept here as a constant, and no method of this class reads
	 * it.
	 */
	private static final String CONFIG_FILE_NAME = "projectTemplateFactoryConfig.xml";

	/** Name of the logical attribute <tt>ROOT_NODE</tt> */
	public static final String ROOT_NODE = "Root";

	/** Name of the logical attribute <tt>PERSON_NODE</tt> */
	public static final String PERSON_NODE = "Person";

	/** Name of the logical attribute <tt>GROUP_NODE</tt> */
	public static final String GROUP_NODE = "Group";

	/** Name of the logical attribute <tt>PROJECT_NODE</tt> */
	public static final String PROJECT_NODE = "Project";

	/** Name of the logical attribute <tt>SUB_PROJECT_NODE</tt> */
	public static final String SUB_PROJECT_NODE = "SubProject";

	/** Name of the logical attribute <tt>WORK_PACKAGE_NODE</tt> */
	public static final String WORK_PACKAGE_NODE = "WorkPackage";

	/** Name of the logical attribute <tt>ORDER_NODE</tt> */
	public static final String ORDER_NODE = "Order";

	/** Name of the logical attribute <tt>MILESTONE_NODE</tt> */
	public static final String MILESTONE_NODE = "Milestone";

	/** Name of the logical attribute <tt>START_MILESTONE_NODE</tt> */
	public static final String START_MILESTONE_NODE = "StartMilestone";

	/** Name of the logical attribute <tt>END_MILESTONE_NODE</tt> */
	public static final String END_MILESTONE_NODE = "EndMilestone";

	/** Name of the logical attribute <tt>ACTIVITY_NODE</tt> */
	public static final String ACTIVITY_NODE = "Activity";

	/** Name of the logical attribute <tt>ISSUE_NODE</tt> */
	public static final String ISSUE_NODE = "Issue";

	/** Name of the logical attribute <tt>ASSIGNED_GOAL</tt> */
	public static final String ASSIGNED_GOAL = "AssignedGoal";


	/** 
	 * Return the type with the name "Placeholder". 
	 */
	public TLClass getProjectTemplatePlaceholderType() {
		// The type is looked up by its qualified name "module.Type" each time, so the result
		// always reflects the current model and nothing is cached in this factory.
		return MetaElementFactory.getInstance().getGlobalMetaElement("projectTemplate.Placeholder");
	}
	/** 
	 * Return the attribute with the name "name" of the type with the name "Placeholder". 
	 */
	public TLStructuredTypePart getNameProjectTemplatePlaceholderAttr() {
		// The lookup is local, so an attribute that is only inherited into this type would not be
		// found and would raise the assertion below.
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplatePlaceholderType(), "name");
		} catch (NoSuchAttributeException ex) {
			// A missing attribute means the deployed model no longer matches these fixed names, so
			// it is reported as an assertion error instead of a checked exception the caller would
			// have to handle.
			throw new UnreachableAssertion("Fixed attribute 'name' not found in type 'projectTemplate.Placeholder'", ex);
		}
	}
	
	/** 
	 * Return the type with the name "Person".
	 */
	public TLClass getProjectTemplatePersonType() {
		// This type and its "defaultValue" attribute must stay in step with the model definition;
		// renaming either in the model breaks this accessor at runtime, not at compile time.
		return MetaElementFactory.getInstance().getGlobalMetaElement("projectTemplate.Person");
	}
	/** 
	 * Return the attribute with the name "defaultValue" of the type with the name "Person". 
	 */
	public TLStructuredTypePart getDefaultValueProjectTemplatePersonAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplatePersonType(), "defaultValue");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'defaultValue' not found in type 'projectTemplate.Person'", ex);
		}
	}
	
	/** 
	 * Return the type with the name "Group".
	 * @see ProjectTemplateGroupConstants#PROJECT_TEMPLATE_GROUP_TYPE 
	 */
	public TLClass getProjectTemplateGroupType() {
		// This uses the shared constant rather than a literal, so the type name is defined in one
		// place together with the interface constants.
		return MetaElementFactory.getInstance().getGlobalMetaElement(ProjectTemplateGroupConstants.PROJECT_TEMPLATE_GROUP_TYPE);
	}
	/** 
	 * Return the attribute with the name "defaultValue" of the type with the name "Group". 
	 */
	public TLStructuredTypePart getDefaultValueProjectTemplateGroupAttr() {
		try {
			// The attribute name comes from the constants interface, and the error message below
			// is built from the same constants so that it names exactly what was looked up.
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateGroupType(), ProjectTemplateGroupConstants.DEFAULT_VALUE_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '" + ProjectTemplateGroupConstants.DEFAULT_VALUE_ATTR + "' not found in type '" + ProjectTemplateGroupConstants.PROJECT_TEMPLATE_GROUP_TYPE + "'", ex);
		}
	}
	
	/** 
	 * Return the type with the name "Root".
	 */
	public TLClass getProjectTemplateRootType() {
		// The Root type has no attribute accessors here, and its instances are reached through the
		// root lookups further down.
		return MetaElementFactory.getInstance().getGlobalMetaElement("projectTemplate.Root");
	}
	
	/** 
	 * Return the type with the name "All".
	 */
	public TLClass getProjectTemplateAllType() {
		// All attributes of "All" are looked up locally on "All" itself, so they must be declared
		// there and not only on a supertype.
		return MetaElementFactory.getInstance().getGlobalMetaElement("projectTemplate.All");
	}
	/** 
	 * Return the attribute with the name "name" of the type with the name "All". 
	 */
	public TLStructuredTypePart getNameProjectTemplateAllAttr() {
		try {
			// The same attribute name "name" is also looked up on Placeholder and RiskItem.All,
			// and each lookup returns the part local to its own type.
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateAllType(), "name");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'name' not found in type 'projectTemplate.All'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "startDate" of the type with the name "All". 
	 */
	public TLStructuredTypePart getStartDateProjectTemplateAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateAllType(), "startDate");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'startDate' not found in type 'projectTemplate.All'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "endDate" of the type with the name "All". 
	 */
	public TLStructuredTypePart getEndDateProjectTemplateAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateAllType(), "endDate");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'endDate' not found in type 'projectTemplate.All'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "information" of the type with the name "All". 
	 */
	public TLStructuredTypePart getInformationProjectTemplateAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateAllType(), "information");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'information' not found in type 'projectTemplate.All'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "assistance" of the type with the name "All". 
	 */
	public TLStructuredTypePart getAssistanceProjectTemplateAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateAllType(), "assistance");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'assistance' not found in type 'projectTemplate.All'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "VirtualResource" of the type with the name "All". 
	 */
	public TLStructuredTypePart getVirtualResourceProjectTemplateAllAttr() {
		try {
			// The attribute name begins with an upper-case letter, unlike the others, and must be
			// matched exactly as written.
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateAllType(), "VirtualResource");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'VirtualResource' not found in type 'projectTemplate.All'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "standardFolder" of the type with the name "All". 
	 */
	public TLStructuredTypePart getStandardFolderProjectTemplateAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateAllType(), "standardFolder");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'standardFolder' not found in type 'projectTemplate.All'", ex);
		}
	}
	
	/** 
	 * Return the type with the name "Project".
	 */
	public TLClass getProjectTemplateProjectType() {
		// Every Project attribute accessor below resolves the type anew through this method, so
		// each call costs one global type lookup plus one attribute lookup.
		return MetaElementFactory.getInstance().getGlobalMetaElement("projectTemplate.Project");
	}
	/** 
	 * Return the attribute with the name "templateBaseDate" of the type with the name "Project". 
	 */
	public TLStructuredTypePart getTemplateBaseDateProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "templateBaseDate");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'templateBaseDate' not found in type 'projectTemplate.Project'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "templateOwners" of the type with the name "Project". 
	 */
	public TLStructuredTypePart getTemplateOwnersProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "templateOwners");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'templateOwners' not found in type 'projectTemplate.Project'", ex);
		}
	}
	/**
	 * Return the attribute with the name "customer" of the type with the name "Project".
	 */
	public TLStructuredTypePart getCustomerProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "customer");
		} catch (NoSuchAttributeException ex) {
			// This message is split over lines only for layout and reads the same as the
			// single-line form used elsewhere.
			throw new UnreachableAssertion(
				"Fixed attribute 'customer' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "projectState" of the type with the name "Project".
	 */
	public TLStructuredTypePart getProjectStateProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "projectState");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'projectState' not found in type 'projectTemplate.Project'",
				ex);
		}
	}
	/**
	 * Return the attribute with the name "hanr" of the type with the name "Project".
	 */
	public TLStructuredTypePart getHanrProjectTemplateProjectAttr() {
		try {
			// The attribute name is used exactly as it stands in the model.
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "hanr");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'hanr' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "location" of the type with the name "Project".
	 */
	public TLStructuredTypePart getLocationProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "location");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'location' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "preMBCDate" of the type with the name "Project".
	 */
	public TLStructuredTypePart getPreMBCDateProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "preMBCDate");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'preMBCDate' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "projectType" of the type with the name "Project".
	 */
	public TLStructuredTypePart getProjectTypeProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "projectType");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'projectType' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "projectKind" of the type with the name "Project".
	 */
	public TLStructuredTypePart getProjectKindProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "projectKind");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'projectKind' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "projectObjectives" of the type with the name "Project".
	 */
	public TLStructuredTypePart getProjectObjectivesProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "projectObjectives");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'projectObjectives' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "projectPrecondition" of the type with the name "Project".
	 */
	public TLStructuredTypePart getProjectPreconditionProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "projectPrecondition");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'projectPrecondition' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "projectsubtype" of the type with the name "Project".
	 */
	public TLStructuredTypePart getProjectsubtypeProjectTemplateProjectAttr() {
		try {
			// The attribute name is all lower case, unlike the camel-case names around it, and has
			// to match the model exactly.
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "projectsubtype");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'projectsubtype' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "coreTeam" of the type with the name "Project".
	 */
	public TLStructuredTypePart getCoreTeamProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "coreTeam");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'coreTeam' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "extendedCoreTeam" of the type with the name "Project".
	 */
	public TLStructuredTypePart getExtendedCoreTeamProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "extendedCoreTeam");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'extendedCoreTeam' not found in type 'projectTemplate.Project'",
				ex);
		}
	}

	/**
	 * Return the attribute with the name "awsStaff" of the type with the name "Project".
	 */
	public TLStructuredTypePart getAwsStaffProjectTemplateProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateProjectType(), "awsStaff");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'awsStaff' not found in type 'projectTemplate.Project'",
				ex);
		}
	}
	/** 
	 * Return the type with the name "SubProject".
	 */
	public TLClass getProjectTemplateSubProjectType() {
		// Order extends SubProject in the interfaces, so SubProject attributes such as
		// "description" are declared on SubProject and are not local to Order.
		return MetaElementFactory.getInstance().getGlobalMetaElement("projectTemplate.SubProject");
	}
	/** 
	 * Return the attribute with the name "description" of the type with the name "SubProject". 
	 */
	public TLStructuredTypePart getDescriptionProjectTemplateSubProjectAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateSubProjectType(), "description");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'description' not found in type 'projectTemplate.SubProject'", ex);
		}
	}
	
	/** 
	 * Return the type with the name "Order".
	 */
	public TLClass getProjectTemplateOrderType() {
		// No attribute accessors exist for Order, because a local lookup on it would not find the
		// attributes it inherits from SubProject.
		return MetaElementFactory.getInstance().getGlobalMetaElement("projectTemplate.Order");
	}
	
	/** 
	 * Return the type with the name "WorkPackage".
	 */
	public TLClass getProjectTemplateWorkPackageType() {
		return MetaElementFactory.getInstance().getGlobalMetaElement("projectTemplate.WorkPackage");
	}
	/** 
	 * Return the attribute with the name "staff" of the type with the name "WorkPackage". 
	 */
	public TLStructuredTypePart getStaffProjectTemplateWorkPackageAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateWorkPackageType(), "staff");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'staff' not found in type 'projectTemplate.WorkPackage'", ex);
		}
	}
	
	/** 
	 * Return the type with the name "Milestone".
	 * @see ProjectTemplateMilestoneConstants#PROJECT_TEMPLATE_MILESTONE_TYPE 
	 */
	public TLClass getProjectTemplateMilestoneType() {
		// Milestone attribute names come from ProjectTemplateMilestoneConstants, so a rename there
		// changes both the lookup and its error message together.
		return MetaElementFactory.getInstance().getGlobalMetaElement(ProjectTemplateMilestoneConstants.PROJECT_TEMPLATE_MILESTONE_TYPE);
	}
	/** 
	 * Return the attribute with the name "name" of the type with the name "Milestone". 
	 */
	public TLStructuredTypePart getNameProjectTemplateMilestoneAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateMilestoneType(), ProjectTemplateMilestoneConstants.NAME_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '" + ProjectTemplateMilestoneConstants.NAME_ATTR + "' not found in type '" + ProjectTemplateMilestoneConstants.PROJECT_TEMPLATE_MILESTONE_TYPE + "'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "date" of the type with the name "Milestone". 
	 */
	public TLStructuredTypePart getDateProjectTemplateMilestoneAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateMilestoneType(), ProjectTemplateMilestoneConstants.DATE_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '" + ProjectTemplateMilestoneConstants.DATE_ATTR + "' not found in type '" + ProjectTemplateMilestoneConstants.PROJECT_TEMPLATE_MILESTONE_TYPE + "'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "critical" of the type with the name "Milestone". 
	 */
	public TLStructuredTypePart getCriticalProjectTemplateMilestoneAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateMilestoneType(), ProjectTemplateMilestoneConstants.CRITICAL_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '" + ProjectTemplateMilestoneConstants.CRITICAL_ATTR + "' not found in type '" + ProjectTemplateMilestoneConstants.PROJECT_TEMPLATE_MILESTONE_TYPE + "'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "reportRelevant" of the type with the name "Milestone". 
	 */
	public TLStructuredTypePart getReportRelevantProjectTemplateMilestoneAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateMilestoneType(), ProjectTemplateMilestoneConstants.REPORT_RELEVANT_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '" + ProjectTemplateMilestoneConstants.REPORT_RELEVANT_ATTR + "' not found in type '" + ProjectTemplateMilestoneConstants.PROJECT_TEMPLATE_MILESTONE_TYPE + "'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "goal" of the type with the name "Milestone". 
	 */
	public TLStructuredTypePart getGoalProjectTemplateMilestoneAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateMilestoneType(), ProjectTemplateMilestoneConstants.GOAL_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '" + ProjectTemplateMilestoneConstants.GOAL_ATTR + "' not found in type '" + ProjectTemplateMilestoneConstants.PROJECT_TEMPLATE_MILESTONE_TYPE + "'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "measures" of the type with the name "Milestone". 
	 */
	public TLStructuredTypePart getMeasuresProjectTemplateMilestoneAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateMilestoneType(), ProjectTemplateMilestoneConstants.MEASURES_ATTR);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute '" + ProjectTemplateMilestoneConstants.MEASURES_ATTR + "' not found in type '" + ProjectTemplateMilestoneConstants.PROJECT_TEMPLATE_MILESTONE_TYPE + "'", ex);
		}
	}
	
	/** 
	 * Return the type with the name "RiskItem.All".
	 */
	public TLClass getProjectTemplateRiskItemAllType() {
		// The qualified name contains two dots, "projectTemplate.RiskItem.All", and is passed in
		// whole as the global type name.
		return MetaElementFactory.getInstance().getGlobalMetaElement("projectTemplate.RiskItem.All");
	}
	/** 
	 * Return the attribute with the name "name" of the type with the name "RiskItem.All". 
	 */
	public TLStructuredTypePart getNameProjectTemplateRiskItemAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateRiskItemAllType(), "name");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'name' not found in type 'projectTemplate.RiskItem.All'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "dateOpened" of the type with the name "RiskItem.All". 
	 */
	public TLStructuredTypePart getDateOpenedProjectTemplateRiskItemAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateRiskItemAllType(), "dateOpened");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'dateOpened' not found in type 'projectTemplate.RiskItem.All'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "responsible" of the type with the name "RiskItem.All". 
	 */
	public TLStructuredTypePart getResponsibleProjectTemplateRiskItemAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateRiskItemAllType(), "responsible");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'responsible' not found in type 'projectTemplate.RiskItem.All'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "description" of the type with the name "RiskItem.All". 
	 */
	public TLStructuredTypePart getDescriptionProjectTemplateRiskItemAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateRiskItemAllType(), "description");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'description' not found in type 'projectTemplate.RiskItem.All'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "folder" of the type with the name "RiskItem.All". 
	 */
	public TLStructuredTypePart getFolderProjectTemplateRiskItemAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateRiskItemAllType(), "folder");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'folder' not found in type 'projectTemplate.RiskItem.All'", ex);
		}
	}
	
	/** 
	 * Return the type with the name "Activity".
	 */
	public TLClass getProjectTemplateActivityType() {
		// These attributes share their names with the Issue constants, but here they are resolved
		// locally on Activity.
		return MetaElementFactory.getInstance().getGlobalMetaElement("projectTemplate.Activity");
	}
	/** 
	 * Return the attribute with the name "datePlanned" of the type with the name "Activity". 
	 */
	public TLStructuredTypePart getDatePlannedProjectTemplateActivityAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateActivityType(), "datePlanned");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'datePlanned' not found in type 'projectTemplate.Activity'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "state" of the type with the name "Activity". 
	 */
	public TLStructuredTypePart getStateProjectTemplateActivityAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateActivityType(), "state");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'state' not found in type 'projectTemplate.Activity'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "itemclass" of the type with the name "Activity". 
	 */
	public TLStructuredTypePart getItemclassProjectTemplateActivityAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateActivityType(), "itemclass");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'itemclass' not found in type 'projectTemplate.Activity'", ex);
		}
	}
	/** 
	 * Return the attribute with the name "milestone" of the type with the name "Activity". 
	 */
	public TLStructuredTypePart getMilestoneProjectTemplateActivityAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getProjectTemplateActivityType(), "milestone");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'milestone' not found in type 'projectTemplate.Activity'", ex);
		}
	}
	
	/**
	 * Create a wrapper for an existing Root in the given branch.
	 * 
	 * @param requestedBranch The interesting branch.
	 * @return The Root, which exists in the given branch.
	 * 
	 * @see #getRootProjectTemplate()
	 */
	public ProjectTemplateRoot getRootProjectTemplate(Branch requestedBranch) {
		// The cast assumes the root object of this structure is a ProjectTemplateRoot, and it
		// throws a ClassCastException if it is not.
		return (ProjectTemplateRoot) getRoot(requestedBranch);
	}

	/**
	 * Create a wrapper for the existing Root of the current default branch.
	 * 
	 * @return The Root, which exists in the current default branch.
	 * 
	 * @see #getRootProjectTemplate(Branch)
	 */
	public ProjectTemplateRoot getRootProjectTemplate() {
		// This is the same as the branch variant but uses the current default branch.
		return (ProjectTemplateRoot) getRoot();
	}
	
	/**
	 * Return the default instance of {@link ProjectTemplateFactory}.
	 */
	public static ProjectTemplateFactory getInstance() throws ElementException {
		// The factory is taken from the dynamic model service by the structure name, so the
		// registration for "projectTemplate" must be configured with this class for the cast to
		// succeed.
		return (ProjectTemplateFactory) DynamicModelService.getFactoryFor(PROJECT_TEMPLATE_STRUCTURE);
	}

}
