/*
 * Routes each risk-item operation of a sub element to one of four holder delegators, one per item
 * kind (risk, issue, goal, activity), chosen by an instanceof test on the item. The constructor
 * builds the delegators right after the superclass constructor, so every holder method relies on
 * createDelegators having run; an override of it must still set all four fields. Version questions
 * bypass the delegators: the descriptor is always the current version, and the responsible manager
 * is the enclosing project when that project is a RiskItemVersionManager, otherwise null.
 */
package com.cyrarix.project.pos.stem.project;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.SubElement;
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
import com.cyrarix.util.error.TopLogicException;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Sub element of a {@link POSProject} (sub project, work package, order) holding risks, issues,
 * goals and activities, delegating their handling to delegators.
 * 
 * <p>
 * The versions of its risk items are managed by the {@link POSProject} above it; the sub element
 * carries its PSP number in the attribute "pspNumber".
 * </p>
 */
public class POSSubElement extends SubElement implements RiskHolder, ActivityHolder, IssueHolder, GoalHolder,
		RiskItemVersionHolder {

	protected RiskHolderDelegator riskDelegator;

	protected IssueHolderDelegator issueDelegator;

	protected GoalHolderDelegator goalHolderDelegator;

	protected ActivityHolderDelegator activityHolderDelegator;

	/**
	 * Creates a new {@link POSSubElement} for a given {@link KnowledgeObject}.
	 * 
	 * @param ko
	 *        the {@link KnowledgeObject} to the POSSubElement
	 */
	public POSSubElement(KnowledgeObject ko) {
		super(ko);
		// Runs after super(ko) returns but before any subclass field initialisers, so a subclass
		// override of createDelegators cannot yet rely on its own initialised fields.
		createDelegators();
	}

	/**
	 * Create all delegator objects.
	 */
	protected void createDelegators() {
		// Each delegator is handed this element as its holder; the fields are protected and not
		// final, so a subclass may assign other delegators here.
		this.riskDelegator = new RiskHolderDelegator(this);
		this.issueDelegator = new IssueHolderDelegator(this);
		this.goalHolderDelegator = new GoalHolderDelegator(this);
		this.activityHolderDelegator = new ActivityHolderDelegator(this);
	}

	@Override
	public VersionDescriptor getRiskItemVersionDescriptor() {
		return RiskItemVersionManager.CURRENT_VERSION;
	}

	/**
	 * The versions are kept by the project above this element.
	 */
	@Override
	public RiskItemVersionManager getResponsibleManager() {
		Project theProject = getProject();
		// The project need not manage versions; in that case null is returned, so callers must
		// check for it.
		if (theProject instanceof RiskItemVersionManager) {
			return (RiskItemVersionManager) theProject;
		}
		return null;
	}

	public RiskItemVersionHolder getRiskItemVersionHolder() {
		return this;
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
	 * Goal is tested before Risk here, while the methods below test Risk first; the order only
	 * matters for an item implementing more than one of these types. An item of none of the four
	 * kinds is ignored without error.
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
	 * An item of an unknown kind yields false rather than an exception.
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

	@Override
	public boolean moveRiskItem(RiskItem anItem, RiskItemHolder aTarget) throws IllegalArgumentException,
			TopLogicException {
		// An item of none of the four kinds yields false and nothing is moved.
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
	 * A null type collects all four kinds, a type matching none of the four names gives an empty
	 * set; for example "Issue" adds only getIssues(). The HashSet drops an item that turns up in
	 * more than one collection.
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

	@Override
	public Set<RiskItem> getAllRiskItems(String aType) {
		// Unlike getDirectRiskItems, which combines all four delegators, this asks only the risk
		// delegator and passes the type through.
		return this.riskDelegator.getAllRiskItems(aType);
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

}
