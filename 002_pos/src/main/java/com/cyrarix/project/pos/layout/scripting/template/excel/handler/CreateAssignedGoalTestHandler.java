/*
 * Links a KPI as an assigned goal to a project element as a committed script action. The element
 * comes from the global variable store under the context value, and the KPI under the "kpi"
 * parameter. When "alle" is true, a traversal runs the single-element path for every project
 * element it reaches; otherwise only the context element is handled. Each assignment gathers the
 * KPIs already assigned to that element and passes them with the new KPI to storeChange of the
 * "addGoal2Element" command handler.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleBooleanFormat;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.stem.layout.kpis.AddGoal2ElementComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * Special {@link CommittingExcelActionOp action} to create a {@link AssignedGoal} link between an
 * {@link AbstractKPIndicator KPI} and a {@link AbstractProjectElement project}.
 * 
 */
public class CreateAssignedGoalTestHandler<C extends CreateAssignedGoalTestHandler.ProjectConfig> extends CommittingExcelActionOp<C> {

	public interface ProjectConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {
		@Override
		@Name("Parameter")
		CreateGoalRef getParameters();
	}
	
	/**
	 * "kpi" is the variable-store key of the KPI. "alle" is parsed by FlexibleBooleanFormat and
	 * may stay null when it is not given.
	 */
	public interface CreateGoalRef extends AbstractCreateStructuredElementTestHandler.CreateRef {
		@Name("kpi")
		public String getKPI();

		@Format(FlexibleBooleanFormat.class)
		@Name("alle")
		public Boolean getOnAllElements();

	}
	
	/**
	 * Creates a {@link CreateAssignedGoalTestHandler}.
	 *
	 * @param context
	 *        The context for instantiation.
	 * @param config
	 *        The configuration.
	 */
	public CreateAssignedGoalTestHandler(InstantiationContext context, C config) {
		super(context, config);
	}

	/**
	 * A missing element throws IllegalArgumentException. The null check on "alle" comes before
	 * unboxing, so an unset value is treated as false.
	 */
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
		Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
		String theContext = singleValueRef.getSingleValue();
		AbstractProjectElement theElement = (AbstractProjectElement) mappings.get(theContext);
		if (theElement != null) {
			CreateGoalRef theParam = actionConfig.getParameters();
			if (theParam.getOnAllElements() != null &&theParam.getOnAllElements()) {
				return assignGoals(theElement, theParam, mappings);
			}else {
				return assignGoal(theElement, theParam, mappings);
			}
		}
		throw new IllegalArgumentException("Failed to find order named '" + theContext + "'!");
	}
	
	/**
	 * Traverses from the context element with the depth argument 2. Structured elements that are
	 * not project elements are visited but not assigned, and each visit returns super.onVisit so
	 * the traversal continues as AllElementVisitor decides. A KPI that cannot be found throws
	 * inside the visit and ends the traversal. The result is always true, whatever the single
	 * assignments return.
	 */
	private Boolean assignGoals(AbstractProjectElement aProjElement, final CreateGoalRef aGoalRef, final Map<String, Object> someObjects) {
		TraversalFactory.traverse(aProjElement, new AllElementVisitor(){
			
			@Override
			public boolean onVisit(StructuredElement anElement, int aDepth) {
				if (anElement instanceof AbstractProjectElement) {
					AbstractProjectElement theElement = (AbstractProjectElement) anElement;
					assignGoal(theElement, aGoalRef, someObjects);
				}
				return super.onVisit(anElement, aDepth);
			}
		}, 2);
		
		return true;
	}

	/**
	 * Looks up the KPI again for every element. An absent key or a null entry throws
	 * IllegalArgumentException.
	 */
	protected Object assignGoal(AbstractProjectElement anElement, CreateGoalRef aGoalRef, Map<String, Object> someObjects){
		String theKPIName = aGoalRef.getKPI();
		AbstractKPIndicator theKPI = (AbstractKPIndicator) someObjects.get(theKPIName);
		if (theKPI != null){
			return assignGoal(anElement, theKPI);
		}
		throw new IllegalArgumentException("Failed to find KPI '" + theKPIName + "' to assign!");
	}
	/**
	 * Collects the KPIs of the element's current goals into a HashSet, so the same KPI appears
	 * only once. That set is passed with the new KPI to storeChange, and its result is returned.
	 */
	private Object assignGoal(AbstractProjectElement anElement, AbstractKPIndicator aKPI) {
		AddGoal2ElementComponent.AddGoal2ElementApplyCommandHandler theHandler = (AddGoal2ElementComponent.AddGoal2ElementApplyCommandHandler) getCommandHandler("addGoal2Element");
		Collection<AbstractKPIndicator> theKPIs = new HashSet<>();
		for (AssignedGoal theGoal : anElement.getAssignedGoals(false)) {
			theKPIs.add(theGoal.getKPI());
		}
		return theHandler.storeChange(anElement, theKPIs, aKPI, true);
	}
}
