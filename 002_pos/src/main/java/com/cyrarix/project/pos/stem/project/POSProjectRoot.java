/*
 * Root element of the project tree; it holds risks, issues and goals, but not activities, through
 * three delegators. Like POSProject, it acts as its own version manager and current version
 * holder, and version queries go to a version-manager delegator. Generic RiskItem operations are
 * routed by instanceof to the matching delegator. For risks, getAllRiskItems gathers items from
 * the child projects instead of the root's own delegator. The root also exposes a web folder
 * stored under an attribute.
 */
package com.cyrarix.project.pos.stem.project;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.gui.layout.webfolder.WebFolderAware;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.WebFolder;
import com.cyrarix.project.stem.project.ProjectFilter;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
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
import com.cyrarix.util.error.TopLogicException;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Root of the projects, holding risks, issues and goals.
 */
public class POSProjectRoot extends ProjectRoot implements RiskHolder, IssueHolder, GoalHolder,
		RiskItemVersionHolder, RiskItemVersionManager, WebFolderAware {

	/**
	 * Attribute key of the web folder returned by getWebFolder.
	 */
	public static final String PROJECT_OFFICE = "poffice";

	/**
	 * Created in createDelegators, which the constructor calls right after super(ko).
	 */
	protected RiskHolderDelegator riskDelegator;

	protected IssueHolderDelegator issueDelegator;

	protected GoalHolderDelegator goalHolderDelegator;

	protected TLVersionManagerDelegator versionManagerDelegator;

	/**
	 * Creates a new {@link POSProjectRoot} for a given {@link KnowledgeObject}.
	 * 
	 * @param ko
	 *        the {@link KnowledgeObject} to the POSProjectRoot
	 */
	public POSProjectRoot(KnowledgeObject ko) {
		super(ko);
		createDelegators();
	}

	/**
	 * Create all delegator objects.
	 */
	protected void createDelegators() {
		this.riskDelegator = new RiskHolderDelegator(this);
		this.issueDelegator = new IssueHolderDelegator(this);
		this.goalHolderDelegator = new GoalHolderDelegator(this);
		this.versionManagerDelegator = new TLVersionManagerDelegator(this);
	}

	public WebFolder getWebFolder() {
		// The stored value must be a WebFolder or null.
		return (WebFolder) getValue(PROJECT_OFFICE);
	}

	@Override
	public VersionDescriptor getRiskItemVersionDescriptor() {
		// The root always reports itself as the current version.
		return CURRENT_VERSION;
	}

	@Override
	public RiskItemVersionManager getResponsibleManager() {
		return this;
	}

	public VersionDescriptor createRiskItemVersion() {
		return this.versionManagerDelegator.createRiskItemVersion();
	}

	@Override
	public RiskItemVersionHolder getRiskItemVersionHolder(VersionDescriptor aVersion) {
		return this.versionManagerDelegator.getRiskItemVersionHolder(aVersion);
	}

	public Collection<RiskItem> getCurrentRiskItems(String aType) {
		return this.versionManagerDelegator.getCurrentRiskItems(aType);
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

	/**
	 * Only goals, risks and issues are handled; any other item, an Activity for example, is
	 * ignored.
	 */
	public void removeRiskItem(RiskItem anItem) throws IllegalArgumentException, TopLogicException {
		if (anItem instanceof Goal) {
			this.goalHolderDelegator.removeItem(anItem);
		} else if (anItem instanceof Risk) {
			this.riskDelegator.removeItem(anItem);
		} else if (anItem instanceof Issue) {
			this.issueDelegator.removeItem(anItem);
		}
	}

	/**
	 * Returns false for null and for item kinds the root does not hold, such as activities.
	 */
	public boolean isOnlyHolder(RiskItem anItem) throws IllegalArgumentException {
		if (anItem instanceof Risk) {
			return this.riskDelegator.isOnlyHolderOfItem(anItem);
		} else if (anItem instanceof Issue) {
			return this.issueDelegator.isOnlyHolderOfItem(anItem);
		} else if (anItem instanceof Goal) {
			return this.goalHolderDelegator.isOnlyHolderOfItem(anItem);
		}
		return false;
	}

	@Override
	public boolean moveRiskItem(RiskItem anItem, RiskItemHolder aTarget) throws IllegalArgumentException,
			TopLogicException {
		// Items other than risks, issues and goals are not moved, and the method returns false.
		if (anItem instanceof Risk) {
			return this.riskDelegator.moveItem(anItem, aTarget);
		} else if (anItem instanceof Issue) {
			return this.issueDelegator.moveItem(anItem, aTarget);
		} else if (anItem instanceof Goal) {
			return this.goalHolderDelegator.moveItem(anItem, aTarget);
		}
		return false;
	}

	public Collection<Goal> getGoals() {
		return this.goalHolderDelegator.getItems();
	}

	/**
	 * A null type merges risks, issues and goals; an unknown type string gives an empty set.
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
		return theResult;
	}

	@Override
	public Set<RiskItem> getAllRiskItems(String aType) {
		// The "Risk" branch reads only the child projects, so risks held directly by the root's
		// riskDelegator are not part of this result. The TreeSet orders and de-duplicates by
		// natural ordering, so the risks must be mutually Comparable. For example, children
		// holding {A, B} and {B, C} give {A, B, C} in compareTo order.
		if ("Risk".equals(aType)) {
			// Risks are collected from all child projects.
			Set<RiskItem> theResult = new TreeSet<>();
			Iterator<? extends StructuredElement> iterator = getChildren(ProjectFilter.INSTANCE).iterator();
			while (iterator.hasNext()) {
				// Every child that passes ProjectFilter must implement RiskHolder, or this cast
				// throws ClassCastException.
				RiskHolder project = (RiskHolder) iterator.next();
				theResult.addAll(project.getRisks());
			}
			return theResult;
		}
		// All types other than "Risk", including null, are answered by the root's own risk
		// delegator.
		return this.riskDelegator.getAllRiskItems(aType);
	}

	public RiskItemVersionHolder getRiskItemVersionHolder() {
		return this;
	}

	public boolean addRisk(Risk aRisk) throws IllegalArgumentException, TopLogicException {
		return this.riskDelegator.addItem(aRisk);
	}

	public Risk createRisk(String aName, String aDescription) throws IllegalArgumentException, TopLogicException {
		return this.riskDelegator.createRisk(aName, aDescription);
	}

	@Override
	public Collection<Risk> getRisks() {
		return this.riskDelegator.getItems();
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
}
