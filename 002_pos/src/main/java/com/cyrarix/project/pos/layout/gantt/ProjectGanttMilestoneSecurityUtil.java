/*
 * Decides whether the current user may create or edit milestones from the Gantt chart by borrowing
 * the write permissions of a milestone table component. The object that owns the milestones picks
 * the component: project elements map to the project milestone table, and programs map to the
 * program milestone table. The persisted security entry of that component gives the roles allowed
 * for the WRITE command group. AccessManager then tests whether the user holds one of those roles
 * on the owner. A single instance is created from the application configuration on first use and
 * kept in INSTANCE.
 */
package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.manager.AccessManager;
import com.cyrarix.tool.boundsec.simple.SimpleBoundCommandGroup;
import com.cyrarix.tool.boundsec.wrap.BoundedRole;
import com.cyrarix.tool.boundsec.wrap.PersBoundChecker;
import com.cyrarix.tool.boundsec.wrap.PersBoundComp;
import com.cyrarix.tool.boundsec.wrap.SecurityComponentCache;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Utility class to select the correct {@link ComponentName} for securityCheck of milestone handling.
 *
 */
public class ProjectGanttMilestoneSecurityUtil {

	/**
	 * The Configuration for the {@link ProjectGanttMilestoneSecurityUtil} to provide InstantiationStrategy.
	 */
	public interface Config extends PolymorphicConfiguration<ProjectGanttMilestoneSecurityUtil> {
		// no special configuration needed.
	}

	/**
	 * The {@link ComponentName} used to get securityControl for Program-Milestones.
	 */
	private static final ComponentName PROGRAM_MILESTONE_TABLE =
		ComponentName.newName("com.cyrarix.project.pos/program/milestoneTable/programMilestones.layout.xml",
			"programMilestoneTable");

	/**
	 * The {@link ComponentName} used to get securityControl for Project-Milestones.
	 */
	private static final ComponentName PROJECT_MILESTONE_TABLE =
		ComponentName.newName("com.cyrarix.project.pos/common/milestones/projectMilestoneTableview.layout.xml",
			"projectMilestoneTable");

	/**
	 * Set on the first call to getInstance. Two concurrent first calls can each build and store an
	 * instance, and since instances hold no state, either one serves.
	 */
	static final AtomicReference<ProjectGanttMilestoneSecurityUtil> INSTANCE = new AtomicReference<>();

	/**
	 * Creates a new {@link ProjectGanttMilestoneSecurityUtil} from configuration.
	 *
	 */
	public ProjectGanttMilestoneSecurityUtil(InstantiationContext ctx, Config cfg) {
	}

	/**
	 * checks the type of the given {@link TLObject} to select correct {@link ComponentName} for security
	 * checks.
	 *
	 * @param msContext
	 *            not null {@link TLObject} for which milestones should be created.
	 * @return the ComponentName.
	 */
	protected ComponentName getCreateMilestoneCheckerName(Object msContext) {
		// Project elements are tested before programs. Any other context yields null, and
		// getRolesForPersBoundComp then answers null, either after logging a missing entry or
		// after catching the exception.
		if (msContext instanceof AbstractProjectElement) {
			return PROJECT_MILESTONE_TABLE;
		} else if (msContext instanceof ProjectProgram) {
			return PROGRAM_MILESTONE_TABLE;
		}
		return null;
	}

	/**
	 * Checks whether the user is allowed to create milestones for the given {@code msContext}.
	 *
	 */
	public boolean allowCreateMilestone(BoundObject msContext) {
		// Create permission is the WRITE group of the matching milestone table. allowEditMilestone
		// uses the same lookup, so creating and editing need the same roles.
		ComponentName mileStoneTableComponentName = getCreateMilestoneCheckerName(msContext);
		Collection<BoundedRole> requiredRolesForCreate = getRolesForPersBoundComp(mileStoneTableComponentName,
			SimpleBoundCommandGroup.WRITE);
		// If the role lookup failed, the collection handed on here is null; it is passed
		// unchanged.
		return AccessManager.getInstance().hasRole(msContext, requiredRolesForCreate);
	}

	/**
	 * Checks whether the user is allowed to edit a milestone for the given {@link Milestone}.
	 */
	public boolean allowEditMilestone(Milestone milestone) {
		// use the holder to calculate the correct component for the security checks
		MilestoneHolder msContext = milestone.getHolder();
		// Edit rights are judged on the holder, not on the milestone itself. A holder that is not
		// a BoundObject, including a null holder, always denies editing.
		if (msContext instanceof BoundObject) {
			// if the object is a bound object, we can calculate the roles to check
			ComponentName mileStoneTableComponentName = getCreateMilestoneCheckerName(msContext);
			Collection<BoundedRole> requiredRolesForEdit = getRolesForPersBoundComp(mileStoneTableComponentName,
				SimpleBoundCommandGroup.WRITE);
			return AccessManager.getInstance().hasRole((BoundObject) msContext, requiredRolesForEdit);
		}
		// we cant check, so return false
		return false;
	}

	/**
	 * Returns the {@link ProjectGanttMilestoneSecurityUtil} instance.
	 */
	public static ProjectGanttMilestoneSecurityUtil getInstance() {
		if (INSTANCE.get() == null) {
			// The Config is read from the application configuration, and the polymorphic
			// configuration instantiates the implementation class it names. Any failure during
			// creation surfaces at once instead of being collected.
			Config cfg = ApplicationConfig.getInstance().getConfig(Config.class);
			INSTANCE.set(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(cfg));
		}
		return INSTANCE.get();
	}

	/**
	 * Provides access to the security check.
	 *
	 * @param securityID
	 *            the {@link ComponentName} the permission should be checked for.
	 * @param cmdGrp
	 *            the group of commands contain the command the permission should be checked for.
	 * @return the {@link BoundedRole roles} which implicate the permission to the command.
	 */
	public static Collection<BoundedRole> getRolesForPersBoundComp(ComponentName securityID, BoundCommandGroup cmdGrp) {
		try {
			// Looks up the persisted security component registered under the given component name.
			PersBoundComp myPers = SecurityComponentCache.getSecurityComponent(securityID);

			// A missing entry is logged and reported as null rather than as an empty collection,
			// so callers get null whenever no roles can be determined.
			if (myPers == null) {
				Logger.error("No PersBoundComp for '" + securityID + "' found.", PersBoundChecker.class);
				return null;
			}
			return myPers.rolesForCommandGroup(cmdGrp);
		} catch (Exception ex) {
			Logger.error("failed to getRolesForPersBoundComp " + securityID, ex,
				ProjectGanttMilestoneSecurityUtil.class);
			return null;
		}
	}

}
