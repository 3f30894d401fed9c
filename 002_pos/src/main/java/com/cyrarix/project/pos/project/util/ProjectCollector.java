package com.cyrarix.project.pos.project.util;

import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;
import com.cyrarix.risk.base.version.RiskItemVersionManager;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the {@link RiskItemVersionManager}s (the projects) that are responsible for the risk
 * items of given objects.
 * 
 * <p>
 * A manager stands for itself, a {@link RiskItemVersionHolder} (e.g. a sub element) for its
 * responsible manager, a {@link ProjectProgram} for its projects and a {@link Collection} for the
 * managers of its elements. Other objects contribute nothing.
 * </p>
 */
public class ProjectCollector {

	private static final ProjectCollector INSTANCE = new ProjectCollector();

	/**
	 * The singleton instance of {@link ProjectCollector}.
	 */
	public static ProjectCollector getInstance() {
		return INSTANCE;
	}

	/**
	 * Creates a {@link ProjectCollector}.
	 */
	protected ProjectCollector() {
		super();
	}

	/**
	 * The {@link RiskItemVersionManager}s responsible for the given objects, each once, in the order
	 * they are found.
	 * 
	 * @param someThings
	 *        The objects to collect the managers for, may be <code>null</code>.
	 * @return Never <code>null</code>.
	 */
	public Set<RiskItemVersionManager> collect(Collection<?> someThings) {
		Set<RiskItemVersionManager> theResult = new LinkedHashSet<>();
		if (someThings != null) {
			for (Object theThing : someThings) {
				collect(theThing, theResult);
			}
		}
		return theResult;
	}

	/**
	 * Adds the managers responsible for the given object to the given set.
	 */
	protected void collect(Object aThing, Set<RiskItemVersionManager> someManagers) {
		if (aThing instanceof RiskItemVersionManager) {
			someManagers.add((RiskItemVersionManager) aThing);
		} else if (aThing instanceof RiskItemVersionHolder) {
			RiskItemVersionManager theManager = ((RiskItemVersionHolder) aThing).getResponsibleManager();
			if (theManager != null) {
				someManagers.add(theManager);
			}
		} else if (aThing instanceof ProjectProgram) {
			collect((Object) ((ProjectProgram) aThing).getProjects(), someManagers);
		} else if (aThing instanceof Collection) {
			for (Object theElement : (Collection<?>) aThing) {
				collect(theElement, someManagers);
			}
		}
	}

}
