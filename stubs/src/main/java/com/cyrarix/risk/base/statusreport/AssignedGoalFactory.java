// Stand-in for the host framework: creates assigned goals (a KPI assigned to a holder) in the knowledge base.
package com.cyrarix.risk.base.statusreport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.model.TLClass;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;

public class AssignedGoalFactory {

	/** Name of the model type of assigned goals. */
	private static final String GOAL_TYPE = "assignedGoal.all";

	/** Table the goals are kept in. */
	private static final String GOAL_TABLE = "AssignedGoal";

	private static final AssignedGoalFactory INSTANCE = new AssignedGoalFactory();

	/**
	 * The factory instance.
	 */
	public static AssignedGoalFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The name of the model type of the objects kept in the given table; the name itself for an
	 * unknown table.
	 */
	public String getMEType(String aTable) {
		return GOAL_TABLE.equals(aTable) ? GOAL_TYPE : aTable;
	}

	/**
	 * Creates a goal for the given KPI at the given holder (named like the KPI) and adds it to the
	 * goals of the holder.
	 */
	public AssignedGoal createGoal(AssignedGoalHolder aHolder, AbstractKPIndicator aKPI) {
		if (aHolder == null) {
			throw new IllegalArgumentException("No holder given for the goal of KPI " + aKPI);
		}
		TLClass theType = MetaElementFactory.getInstance().getGlobalMetaElement(GOAL_TYPE);
		if (theType.getImplementationClass() == null) {
			theType.setImplementationClass(AssignedGoal.class);
		}
		KnowledgeObject theKO = PersistencyLayer.getKnowledgeBase().createKnowledgeObject(GOAL_TABLE, theType);
		AssignedGoal theGoal = new AssignedGoal(theKO);
		theGoal.setValue("name", aKPI == null ? null : aKPI.getName());
		theGoal.setValue(AssignedGoal.ATTRIBUTE_KPI, aKPI);
		theGoal.setValue(AssignedGoal.ATTRIBUTE_HOLDER, aHolder);

		Object theGoals = aHolder.getValue(AssignedGoal.ATTRIBUTE_ASSIGNED_GOALS);
		List<Object> theNewGoals = new ArrayList<>();
		if (theGoals instanceof Collection<?>) {
			theNewGoals.addAll((Collection<?>) theGoals);
		}
		theNewGoals.add(theGoal);
		aHolder.setValue(AssignedGoal.ATTRIBUTE_ASSIGNED_GOALS, theNewGoals);
		return theGoal;
	}

}
