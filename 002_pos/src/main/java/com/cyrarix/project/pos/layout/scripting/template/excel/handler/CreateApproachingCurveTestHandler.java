/*
 * Creates an approaching curve for a KPI as a committed script action. The KPI comes from the
 * global variable store under the context value and must implement ApproachingCurveProvider.
 * Summary.Handler.INSTANCE creates the curve from the parameter name, a date type chosen from
 * "art" and an empty corridor list. Milestone curves also receive the first classification list of
 * the approaching curve structure as their milestone reference list. Corridors are added
 * afterwards by separate actions such as CreateApproachingCurveCorridorTestHandler.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurve;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveProvider;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveStructureFactory;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.layout.approachingcurve.create.Summary;
import com.cyrarix.risk.layout.approachingcurve.create.TransientCorridorElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Special {@link CommittingExcelActionOp action} to create an {@link ApproachingCurve} for an
 * {@link AbstractKPIndicator KPI}
 * 
 * 
 */
public class CreateApproachingCurveTestHandler<C extends CreateApproachingCurveTestHandler.CurveConfig> extends CommittingExcelActionOp<C> {

	public interface CurveConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {
		@Override
		@Name("Parameter")
		CreateCurveRef getParameters();
	}

	/**
	 * "art" chooses the curve's date type, as described at getDateType.
	 */
	public interface CreateCurveRef extends AbstractCreateStructuredElementTestHandler.CreateRef {
		
		@Name("art")
		public String getType();

	}

	/**
	 * Creates a {@link CreateApproachingCurveTestHandler}.
	 * 
	 * @param context
	 *        the definition for the instantiation
	 * @param config
	 *        the configuration for this instance.
	 */
	public CreateApproachingCurveTestHandler(InstantiationContext context, C config) {
		super(context, config);
	}

	/**
	 * Resolves the KPI from the variable store. A missing entry throws IllegalArgumentException,
	 * and a value that is not an AbstractKPIndicator fails the cast.
	 */
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConf = getConfig();
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConf.getContext());
		Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
		String theContext = singleValueRef.getSingleValue();
		AbstractKPIndicator theKPI = (AbstractKPIndicator) mappings.get(theContext);
		if (theKPI != null) {
			return createCurve(theKPI, actionConf.getParameters());
		}
		throw new IllegalArgumentException("Failed to find KPI named '" + theContext + "'!");
	}

	/**
	 * Checks that the KPI can carry curves, then creates the curve without corridors and returns
	 * whatever createNewCurve yields. A KPI that cannot carry curves throws, naming the KPI.
	 */
	protected Object createCurve(AbstractKPIndicator aKPI, CreateCurveRef aCurveRef) {
		if (aKPI instanceof ApproachingCurveProvider) {
			ApproachingCurve.DATE_TYPE dateType = getDateType(aCurveRef);
			List<TransientCorridorElement> theCorridors = new ArrayList<>();
			// Stays null for month curves, because only milestone curves get a reference list.
			FastList msRefList = null;
			if (ApproachingCurve.DATE_TYPE.MILESTONES == dateType) {
				msRefList = (FastList) CollectionUtil.getFirst(ApproachingCurveStructureFactory.getInstance().getClassificationLists());
			}
			return Summary.Handler.INSTANCE.createNewCurve((ApproachingCurveProvider) aKPI, dateType, aCurveRef.getName(), theCorridors, null, msRefList);
		}
		throw new IllegalArgumentException("KPI '" + aKPI.getName() + "' is not ApproachingCurveAware!");

	}

	/**
	 * Only "monat", in any letter case, selects MONTH. Any other text, including a missing value
	 * (for which equalsIgnoreCase returns false), selects MILESTONES.
	 */
	private ApproachingCurve.DATE_TYPE getDateType(CreateCurveRef aCurveRef) {
		String theType = aCurveRef.getType();
		return "monat".equalsIgnoreCase(theType) ? ApproachingCurve.DATE_TYPE.MONTH : ApproachingCurve.DATE_TYPE.MILESTONES;
	}

}
