/*
 * Wraps a knowledge object as a project that holds four kinds of risk items: risks, issues, goals
 * and activities. Each kind is handled by its own delegator, and the constructor creates all of
 * them. The generic RiskItem operations pick the matching delegator with an instanceof chain. The
 * project also serves as its own version manager and as the holder of the current version; version
 * queries go to a version-manager delegator. Static helpers list the POSProject children of the
 * project root and reduce that list to the projects the current user may read.
 */
package com.cyrarix.project.pos.stem.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.FilterUtil;
import com.cyrarix.basic.col.Mapping;
import com.cyrarix.basic.thread.ThreadContext;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.meta.TemplateAware;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.mail.base.MailFolder;
import com.cyrarix.mail.base.MailFolderAware;
import com.cyrarix.mail.base.MailUtils;
import com.cyrarix.project.pos.security.POSBoundHelper;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectFilter;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.risk.base.activities.ActivityHolderDelegator;
import com.cyrarix.risk.base.goals.Goal;
import com.cyrarix.risk.base.goals.GoalHolder;
import com.cyrarix.risk.base.goals.GoalHolderDelegator;
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.risk.base.issues.IssueHolder;
import com.cyrarix.risk.base.issues.IssueHolderDelegator;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.base.risks.RiskHolder;
import com.cyrarix.risk.base.risks.RiskHolderDelegator;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;
import com.cyrarix.risk.base.version.RiskItemVersionManager;
import com.cyrarix.risk.base.version.VersionDescriptor;
import com.cyrarix.risk.base.version.tl.TLVersionManagerDelegator;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.tool.boundsec.BoundChecker;
import com.cyrarix.tool.boundsec.BoundHelper;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.util.error.TopLogicException;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Project holding risks, issues, goals and activities, delegating their handling to delegators.
 */
public class POSProject extends Project implements RiskHolder, ActivityHolder, IssueHolder, GoalHolder,
		RiskItemVersionHolder, RiskItemVersionManager, MailFolderAware, TemplateAware {

	/**
	 * Type name of the knowledge object; ELEMENT_TYPE_PROJECT reuses this value.
	 */
	public static final String KO_TYPE_PROJECT =
		"Project";
	
	/**
	 * Element type identifier; ME_TYPE_PROJECT is an alias of it.
	 */
	public static final String ME_TYPE = "projElement.Project";

	/**
	 * human readable type name
	 */
	public static final String ME_TYPE_PROJECT = ME_TYPE;
	
	/**
	 * element type cache key (resolution of element type identifier as in {@link #ME_TYPE_PROJECT} on
	 * model base)
	 */
	public static final String ELEMENT_TYPE_PROJECT = KO_TYPE_PROJECT;

	public static final String EFFORT =
		"efford";

	public static final String EFFORT_TOTAL =
		"effordTotal";

	public static final String CATEGORY =
		"category";

	/**
	 * Same key as ATTR_NUMBER and the literal in getNumber, so all three read one attribute;
	 * getMailFolderName reads through this key, which makes the mail folder name equal to the
	 * project number.
	 */
	public static final String NUMBER =
		"projectNumber";

	public static final String ORG_UNIT =
		"orgUnit";

	public static final String ATTR_OBJECTIVES =
		"projectObjectives";

	public static final String ATTR_VIRTUAL =
		"VirtualResource";

	public static final String ATTR_NUMBER =
		"projectNumber";

	public static final String ATTR_DESCRIPTION =
		"description";

	public static final String ATTRIBUTE_PROJECT_TYPE =
		"projectType";

    /**
     * Attribute holding the picture of this project.
     */
    public static final String PICTURE = "picture";

	/**
     * Attribute holding the name of the {@link #PICTURE}.
     */
    public static final String PICTURE_NAME = "pictureName";

    /**
     * Mapping to return the project number of a {@link Project}.
     */
    public static final Mapping<Project, String> NUMBER_MAPPING = new Mapping<Project, String>() {
        @Override
        public String map(Project aInput) {
            // The cast throws ClassCastException if the mapping receives a Project that is not a
            // POSProject.
            return ((POSProject) aInput).getNumber();
        }
    };

	/**
	 * Set by createDelegators during construction; the forwarding methods below depend on these
	 * fields being non-null.
	 */
	protected RiskHolderDelegator riskDelegator;

	protected IssueHolderDelegator issueDelegator;

	protected GoalHolderDelegator goalHolderDelegator;

	protected ActivityHolderDelegator activityHolderDelegator;

	protected TLVersionManagerDelegator versionManagerDelegator;

	/**
	 * Creates a new {@link POSProject} for a given {@link KnowledgeObject}.
	 * 
	 * @param ko
	 *        the {@link KnowledgeObject} to the POSProject
	 */
	public POSProject(KnowledgeObject ko) {
		super(ko);
		// Runs after super(ko), so the delegators can be built with a fully initialized project;
		// no risk-item method may be used before this call.
		createDelegators();
	}

	/**
	 * Create all delegator objects.
	 */
	protected void createDelegators() {
		// Each delegator is constructed with this project, so the four item kinds and version
		// handling all work against the same owner.
		this.riskDelegator = new RiskHolderDelegator(this);
		this.issueDelegator = new IssueHolderDelegator(this);
		this.goalHolderDelegator = new GoalHolderDelegator(this);
		this.versionManagerDelegator = new TLVersionManagerDelegator(this);
		this.activityHolderDelegator = new ActivityHolderDelegator(this);
	}

	@Override
	public VersionDescriptor getRiskItemVersionDescriptor() {
		// The live project always reports itself as the current version, unlike versioned
		// snapshots obtained through getRiskItemVersionHolder(VersionDescriptor).
		return CURRENT_VERSION;
	}

	@Override
	public RiskItemVersionManager getResponsibleManager() {
		// The project manages its own versions, and getRiskItemVersionHolder() likewise returns
		// this, so both roles point to the same object.
		return this;
	}

	public VersionDescriptor createRiskItemVersion() {
		// Version creation and lookup are forwarded to versionManagerDelegator.
		return this.versionManagerDelegator.createRiskItemVersion();
	}

	public Collection<RiskItem> getCurrentRiskItems(String aType) {
		return this.versionManagerDelegator.getCurrentRiskItems(aType);
	}

	@Override
	public RiskItemVersionHolder getRiskItemVersionHolder(VersionDescriptor aVersion) {
		return this.versionManagerDelegator.getRiskItemVersionHolder(aVersion);
	}

	@Override
	public List<VersionDescriptor> getRiskItemVersionDescriptors() {
		return this.versionManagerDelegator.getRiskItemVersionDescriptors();
	}

	public Goal createGoal(Date aDate, String aName) throws IllegalArgumentException, TopLogicException {
		return this.goalHolderDelegator.createGoal(aDate, aName);
	}

	public boolean addGoal(Goal aGoal) {
		return this.goalHolderDelegator.addItem(aGoal);
	}

	public Collection<Goal> getGoals() {
		return this.goalHolderDelegator.getItems();
	}

	public void removeGoal(Goal aGoal) {
		this.goalHolderDelegator.removeItem(aGoal);
	}

	/**
	 * Goal is tested first, so an item that implements several of these types is removed by the
	 * first matching delegator. Items of any other type, and null, match no branch and are ignored
	 * without error.
	 */
	public void removeRiskItem(RiskItem anItem) throws IllegalArgumentException, TopLogicException {
		if (anItem instanceof Goal) {
			this.goalHolderDelegator.removeItem(anItem);
		} else if (anItem instanceof Risk) {
			this.riskDelegator.removeItem(anItem);
		} else if (anItem instanceof Issue) {
			this.issueDelegator.removeItem(anItem);
		} else if (anItem instanceof Activity) {
			this.activityHolderDelegator.removeItem(anItem);
		}
	}

	/**
	 * Returns false for null and for items that are not a Risk, Issue, Goal or Activity.
	 */
	public boolean isOnlyHolder(RiskItem anItem) throws IllegalArgumentException {
		if (anItem instanceof Risk) {
			return this.riskDelegator.isOnlyHolderOfItem(anItem);
		} else if (anItem instanceof Issue) {
			return this.issueDelegator.isOnlyHolderOfItem(anItem);
		} else if (anItem instanceof Goal) {
			return this.goalHolderDelegator.isOnlyHolderOfItem(anItem);
		} else if (anItem instanceof Activity) {
			return this.activityHolderDelegator.isOnlyHolderOfItem(anItem);
		}
		return false;
	}

	/**
	 * Dispatches in the order Risk, Issue, Goal, Activity. Unsupported items are not moved, and
	 * the method returns false.
	 */
	@Override
	public boolean moveRiskItem(RiskItem anItem, RiskItemHolder aTarget) throws IllegalArgumentException,
			TopLogicException {
		if (anItem instanceof Risk) {
			return this.riskDelegator.moveItem(anItem, aTarget);
		} else if (anItem instanceof Issue) {
			return this.issueDelegator.moveItem(anItem, aTarget);
		} else if (anItem instanceof Goal) {
			return this.goalHolderDelegator.moveItem(anItem, aTarget);
		} else if (anItem instanceof Activity) {
			return this.activityHolderDelegator.moveItem(anItem, aTarget);
		}
		return false;
	}

	/**
	 * Collects items from the four delegators on this project only. A null type selects every
	 * kind; a type string matching none of the four literals gives an empty set. For example,
	 * "Goal" yields only getGoals(), while null yields the union of risks, issues, goals and
	 * activities, with duplicates dropped by the HashSet.
	 */
	public Set<RiskItem> getDirectRiskItems(String aType) {
		Set<RiskItem> theResult = new HashSet<>();
		if ("Risk".equals(aType) || aType == null) {
			theResult.addAll(getRisks());
		}
		if ("Issue".equals(aType) || aType == null) {
			theResult.addAll(getIssues());
		}
		if ("Goal".equals(aType) || aType == null) {
			theResult.addAll(getGoals());
		}
		if ("Activity".equals(aType) || aType == null) {
			theResult.addAll(getActivities());
		}
		return theResult;
	}

	/**
	 * Unlike getDirectRiskItems, every type is handed to the risk delegator.
	 */
	@Override
	public Set<RiskItem> getAllRiskItems(String aType) {
		return this.riskDelegator.getAllRiskItems(aType);
	}

	public RiskItemVersionHolder getRiskItemVersionHolder() {
		return this;
	}

	public boolean addRisk(Risk aRisk) {
		return this.riskDelegator.addItem(aRisk);
	}

	public Risk createRisk(String aName, String aDescription) throws IllegalArgumentException, TopLogicException {
		return this.riskDelegator.createRisk(aName, aDescription);
	}

	@Override
	public Collection<Risk> getRisks() {
		return this.riskDelegator.getItems();
	}

	public Collection<Risk> getRisks(Filter<Risk> aFilter) {
		// Applies the filter to the collection returned by getRisks().
		return FilterUtil.filterInline(aFilter, getRisks());
	}

	public void removeRisk(Risk aRisk) {
		this.riskDelegator.removeItem(aRisk);
	}

	@Override
	public boolean addIssue(Issue anIssue) {
		return this.issueDelegator.addItem(anIssue);
	}

	public Issue createIssue(Date aDate, String aName, int aPriority) throws IllegalArgumentException,
			TopLogicException {
		return this.issueDelegator.createIssue(aDate, aName, aPriority);
	}

	@Override
	public Collection<Issue> getIssues() {
		return this.issueDelegator.getItems();
	}

	public void removeIssue(Issue anIssue) {
		this.issueDelegator.removeItem(anIssue);
	}

	@Override
	public boolean addActivity(Activity anActivity) {
		return this.activityHolderDelegator.addItem(anActivity);
	}

	public Activity createActivity(Date aDate, String aName) {
		return this.activityHolderDelegator.createActivity(aDate, aName);
	}

	@Override
	public Collection<Activity> getActivities() {
		return this.activityHolderDelegator.getItems();
	}

	@Override
	public MailFolder getMailFolder() {
		// The folder is resolved by MailUtils from this project; its name comes from
		// getMailFolderName.
		return MailUtils.getMailFolder(this);
	}

	@Override
	public String getMailFolderName() {
		// The cast requires the stored number to be a String.
		return (String) getValue(NUMBER);
	}

    public Wrapper getTemplate() {
        // The template is looked up from this project's element type.
        return POSBoundHelper.getTemplateProject(getElementType());
    }

    public BoundObject getSecurityParent() {
        return null; // never belongs to anything
    }

    @Override
    protected String toStringValues() {
    	// Appends the project number to the inherited description for debugging output.
    	return super.toStringValues() + ", number: " + getNumber();
    }

	/** getter for second responsible */
	public PersonContact getSecondResponsible() {
		// Reads the attribute by literal key; the stored value must be a PersonContact or null.
		return (PersonContact) getValue("secondResponsible");
	}

	/** getter for number */
	public String getNumber() {
		// Same key string as NUMBER and ATTR_NUMBER.
		return (String) getValue("projectNumber");
	}


    /**
     * Return the {@link POSProject}s below the {@link POSProjectRoot}.
     * 
     * @return a {@link List} containing all {@link POSProject}s.
     */
    public static List<POSProject> getAllPOSProjects() {
        // Takes the root's children that pass ProjectFilter and keeps only those that are
        // POSProject instances; other children are dropped.
        return CollectionUtil.copyOnly(POSProject.class, POSProjectRoot.getInstance().getChildren(ProjectFilter.INSTANCE));
    }

    /**
     * Return all POSProjects that the current user is allowed to read.
     * 
     * @return a {@link List} containing the allowed {@link POSProject}s
     */
    public static List<POSProject> getAllAllowedPOSProjects() {
        List<POSProject> modelList = getAllPOSProjects();
        // The early return also keeps CollectionUtil.getFirst below from running on an empty list.
        if (modelList.isEmpty()) {
            return Collections.emptyList();
        }

        // Super users get the full list without any security check.
        if (ThreadContext.isSuperUser()) {
            return modelList;
        }

        BoundHelper boundHelper = BoundHelper.getInstance();
        BoundChecker rootChecker = boundHelper.getRootChecker();
        // Bound checkers are resolved once, using the first project and the root checker. The
        // first of those checkers is then used to filter every project in the list.
        Collection<BoundChecker> boundCheckers =
            boundHelper.getBoundCheckers(CollectionUtil.getFirst(modelList), rootChecker, null);
        return CollectionUtil.toList(RiskUtil.filterSecurity(modelList, CollectionUtil.getFirst(boundCheckers)));
    }
   
}
