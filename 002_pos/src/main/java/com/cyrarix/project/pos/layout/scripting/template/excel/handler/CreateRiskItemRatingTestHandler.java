/*
 * Adds one KPI rating to an object that is looked up by name in the script's global variables.
 * executeWithCommit resolves three names from that one variable store: the holder named in
 * "projekt", the KPI named in "kpi", and the rated item named by the action's context. It then
 * dispatches on the item's runtime type to one of three builders. Each builder picks a command
 * handler and a storage, and all of them lead into createRiskItemRating, which fills a
 * DefaultRiskItemRating and hands it to the handler's storeChanges with the knowledge base as
 * commit handler. Qualitative values are translated through a label map that the constructor
 * builds once.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.util.NumberUtil;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelActionOp;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.goals.Goal;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.base.indi.GoalItemStorage;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.risk.layout.kpi.AbstractKPIRatingComponent;
import com.cyrarix.risk.layout.kpi.RiskItemRatingAccessor;
import com.cyrarix.util.Resources;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link ExcelActionOp} to add a KPI rating to a {@link RiskItem}, {@link Goal} or
 * {@link AbstractProjectElement}
 * 
 */
public class CreateRiskItemRatingTestHandler<C extends CreateRiskItemRatingTestHandler.RiskItemConfig> extends CommittingExcelActionOp<C> {

	/**
	 * Configuration parameters for {@link CreateRiskItemRatingTestHandler}
	 * 
	 */
	public interface RiskItemConfig extends ExcelActionOp.ExcelAction {
		@Override
		RiskItemRatingRef getParameters();
	}

	/**
	 * Configuration of KPI rating parameters.
	 * 
	 */
	public interface RiskItemRatingRef extends ConfigurationItem {

		/**
		 * The name of the {@link RiskItemHolder} to which the KPI rating should be added.
		 */
		@Name("projekt")
		String getProject();

		/**
		 * The name of the KPI to add.
		 */
		@Name("kpi")
		String getKPI();
		
		/**
		 * The type of the rated project element; "Ziel" selects the goal storage.
		 */
		@Name("typ")
		String getType();

		/**
		 * The value of the KPI.
		 */
		@Name("wert")
		String getValue();

		/**
		 * The comment of the KPI.
		 */
		@Name("kommentar")
		String getComment();
	}

	/** {@link NumberFormat} used to parse KPI values. */
	private NumberFormat numberFormat = HTMLFormatter.getInstance().getNumberFormat();
	
	/** Map used to store the possible qualitative values. */
	private Map<String, FastListElement> valueMap;

	/** Creates a {@link CreateRiskItemRatingTestHandler}. */
	public CreateRiskItemRatingTestHandler(InstantiationContext aContext, C aConfig) throws ConfigurationException {
		super(aContext, aConfig);
		// The map is built eagerly, so a qualitative rating list that cannot be read fails at
		// configuration time as a ConfigurationException rather than on the first executed rating.
		valueMap = initValueMap();
	}

	/**
	 * Initializes the map of possible qualitative values, keyed by their German labels.
	 */
	private Map<String, FastListElement> initValueMap() throws ConfigurationException {
		Map<String, FastListElement> theMap = new HashMap<>();

		Resources theResources = Resources.getInstance("deDE");
		try {
			for (FastListElement theElement : RiskItemRatingAccessor.getQualitativeRatings().elements()) {
				// Keys are the deDE display labels, so a "wert" text must spell a qualitative
				// value exactly as its German label. If two elements share a label, the later one
				// in list order overwrites the earlier one.
				theMap.put(theResources.getString(FastListElementLabelProvider.labelKey(theElement)), theElement);
			}
		} catch (Exception ex) {
			// Any failure while reading the list or its labels is wrapped, so the constructor only
			// ever throws ConfigurationException.
			throw new ConfigurationException("Failed to initialize qualitative values map.", ex);
		}
		return theMap;
	}

	/**
	 * Creates the desired {@link DefaultRiskItemRating}, stores it and returns "OK", if the creation was
	 * successful.
	 */
	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		CustomExcelContext riskItemRef = new CustomExcelContext(getConfig().getContext());
		// All lookups below read this one shared map, so the holder, the KPI and the rated item
		// must already be stored under those names by earlier script actions.
		Map<String, Object> theMap = actionContext.getGlobalVariableStore().getMappings();
		String theContext = riskItemRef.getSingleValue();
		RiskItemRatingRef theParam = getConfig().getParameters();
		
		// Checks run in the order holder, KPI, item, and the first one that is missing decides
		// which IllegalArgumentException message is thrown.
		RiskItemHolder theElement = getElement(theParam, theMap);
		if (theElement != null) {
			AbstractKPIndicator theKPI = getKPI(theParam, theMap);
			if (theKPI != null) {
				Object theItem = theMap.get(theContext);
				// Goal must be tested before RiskItem. A Goal is passed where a RiskItem is
				// expected, so a goal would otherwise fall into the risk-item branch and be stored
				// with RiskItemStorage instead of GoalItemStorage.
				if (theItem instanceof Goal) {
					if (createGoalChangeRating((Goal) theItem, theElement, theKPI, theParam)) {
						return "OK";
					}
					// A false result from storeChanges becomes an exception, so "OK" is returned
					// only for a stored rating.
					throw new IllegalStateException("Failed to store rating for goal change!");
				} else if (theItem instanceof RiskItem) {
					if (createActivityRating((RiskItem) theItem, theElement, theKPI, theParam)) {
						return "OK";
					}
					throw new IllegalStateException("Failed to store rating for risk item!");
				} else if (theItem instanceof AbstractProjectElement) {
					if (createProjectRating((AbstractProjectElement) theItem, theElement, theKPI, theParam)) {
						return "OK";
					}
					throw new IllegalStateException("Failed to store rating for project element!");
				} else {
					throw new IllegalArgumentException("Failed to find risk item '" + theContext + "'!");
				}
			} else {
				throw new IllegalArgumentException("Failed to find KPI '" + theParam.getKPI() + "' to assign!");
			}
		} else {
			throw new IllegalArgumentException("Failed to find project named '" + theParam.getProject() + "'!");
		}
	}

	/**
	 * Adds a KPI Rating to a project element.
	 */
	private boolean createProjectRating(AbstractProjectElement anItem, RiskItemHolder anElement,
			AbstractKPIndicator aKPI, RiskItemRatingRef aConfig) throws Exception {
		AbstractKPIRatingComponent.ApplyKPIRatingCommandHandler theHandler = (AbstractKPIRatingComponent.ApplyKPIRatingCommandHandler)getCommandHandler("applyProjectKPIRating");
		// The storage depends on the "typ" parameter. Exactly "Ziel" (case-sensitive) selects
		// GoalItemStorage, and any other text, including a missing one, selects RiskItemStorage.
		AbstractRiskItemStorage theStore = "Ziel".equals(aConfig.getType()) ? GoalItemStorage.getInstance()
				: RiskItemStorage.getInstance();
		// No item is passed, so the rating is marked with setNoRiskItem and storeChanges receives
		// null as its item.
		return createRiskItemRating(theHandler, theStore, null, anElement, aKPI, aConfig);
	}

	/**
	 * Adds a KPI Rating to a risk item.
	 */
	private boolean createActivityRating(RiskItem anItem, RiskItemHolder anElement, AbstractKPIndicator aKPI,
			RiskItemRatingRef aConfig) throws Exception {
		AbstractKPIRatingComponent.ApplyKPIRatingCommandHandler theHandler = (AbstractKPIRatingComponent.ApplyKPIRatingCommandHandler)getCommandHandler("applyKPIRating");
		return createRiskItemRating(theHandler, RiskItemStorage.getInstance(), anItem, anElement, aKPI, aConfig);
	}

	/**
	 * Adds a KPI Rating to a goal change.
	 */
	private boolean createGoalChangeRating(Goal anItem, RiskItemHolder anElement, AbstractKPIndicator aKPI,
			RiskItemRatingRef aConfig) throws Exception {
		AbstractKPIRatingComponent.ApplyKPIRatingCommandHandler theHandler = (AbstractKPIRatingComponent.ApplyKPIRatingCommandHandler)getCommandHandler("applyKPIRating");
		return createRiskItemRating(theHandler, GoalItemStorage.getInstance(), anItem, anElement, aKPI, aConfig);
	}

	/**
	 * Builds exactly one rating and stores it as a singleton collection. The boolean from
	 * storeChanges goes back unchanged to the caller, which throws on false.
	 */
	private boolean createRiskItemRating(AbstractKPIRatingComponent.ApplyKPIRatingCommandHandler aHandler, AbstractRiskItemStorage aStore,
			RiskItem anItem, RiskItemHolder anElement, AbstractKPIndicator aKPI, RiskItemRatingRef aConfig)
			throws Exception {
		DefaultRiskItemRating theRating = new DefaultRiskItemRating();
		if (anItem != null) {
			theRating.setRiskItem(anItem);
		} else {
			theRating.setNoRiskItem();
		}
		// The holder from "projekt" is cast to AssignedGoalHolder, so a holder of another kind
		// fails here with ClassCastException before anything is stored.
		theRating.setAssignedGoalHolder((AssignedGoalHolder) anElement);
		theRating.setKPI(aKPI);
		setRatingValue(theRating, aConfig, aKPI);
		theRating.setComment(aConfig.getComment());
		return aHandler.storeChanges(
			Collections.<DefaultRiskItemRating> singleton(theRating),
			anItem, aStore, (CommitHandler) PersistencyLayer.getKnowledgeBase());
	}

	/**
	 * Parses the value and sets it as either qualitative or numeric, depending on the KPI.
	 */
	private void setRatingValue(DefaultRiskItemRating aRating, RiskItemRatingRef aConfig, AbstractKPIndicator aKPI)
			throws ParseException {
		String theValue = aConfig.getValue();
		// An empty or missing "wert" leaves the rating with neither a numeric nor a qualitative
		// value.
		if (!StringServices.isEmpty(theValue)) {
			if (aKPI.isNumeric()) {
				// NumberFormat.parse reads the leading number of the text and throws
				// ParseException only when the text does not start with one. The resulting Number
				// is converted by NumberUtil.getDouble.
				aRating.setValue(NumberUtil.getDouble(numberFormat.parse(theValue)));
			} else {
				// A text that matches no label yields null from the map, and that null is what is
				// set as the qualitative value.
				aRating.setQualitativeValue(valueMap.get(theValue));
			}
		}
	}

	/**
	 * Retrieves the {@link RiskItemHolder} named by the KPI rating reference from the given
	 * context.
	 */
	private RiskItemHolder getElement(RiskItemRatingRef aConfig, Map<String, Object> someObjects) {
		// Returns null for an unknown name, which the caller reports as a missing project. A
		// mapped object of another type throws ClassCastException instead.
		return (RiskItemHolder) someObjects.get(aConfig.getProject());
	}

	/**
	 * Retrieves the {@link AbstractKPIndicator} named by the KPI rating reference from the given
	 * context.
	 */
	private AbstractKPIndicator getKPI(RiskItemRatingRef aConfig, Map<String, Object> someObjects) {
		return (AbstractKPIndicator) someObjects.get(aConfig.getKPI());
	}

}
