/*
 * Test-script action that creates a milestone under an element looked up by name in the global
 * variable store. executeWithCommit resolves the context to an MSRange, createValueMap turns the
 * configured parameters into an attribute map, and the newMilestone command handler creates the
 * object from that map. The standard milestone reference is found through a label-to-element map
 * that is built on first use and kept for the handler's lifetime, with fallbacks to the lowercased
 * name and then to a store variable. An unknown context name or an unresolvable milestone
 * reference raises IllegalArgumentException.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleBooleanFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.milestone.layout.NewMilestoneComponent;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveStructureFactory;
import com.cyrarix.util.Resources;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * For creating a milestone at a structure element (ms range, project, program). Expects a context
 * selector with the project/program to add the milestone to.
 * 
 */
public class CreateMilestoneTestHandler<C extends CreateMilestoneTestHandler.ProjectConfig> extends CommittingExcelActionOp<C> {

	/**
	 * Configuration shape shared by the create and edit handlers; it narrows the parameters to the
	 * milestone fields below.
	 */
	public interface ProjectConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {
		@Override
		@Name("Parameter")
		public CreateMilestoneRef getParameters();
	}
	
	public interface CreateMilestoneRef extends AbstractCreateStructuredElementTestHandler.CreateRef {
		@Name("datum")
		@Format(FlexibleDateFormat.class)
		public Date getDate();
		@Name("vorhersage")
		@Format(FlexibleDateFormat.class)
		public Date getDateForecast();
		@Name("erreicht")
		@Format(FlexibleBooleanFormat.class)
		public Boolean getReached();
		@Name("bericht")
		@Format(FlexibleBooleanFormat.class)
		public Boolean getReportRelevant();
		@Name("ms")
		public String getStandardMilestone();
	}
	
	/**
	 * Maps each lowercased display label to its classification element; stays null until
	 * getStandardMilestone first fills it, then is reused by later calls on this instance.
	 */
	private Map<String, FastListElement> elementMap = null;
	
	/**
	 * Creates a {@link CreateMilestoneTestHandler} from configuration and arguments.
	 */
	public CreateMilestoneTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}
	
	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
		Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
		String theContext = singleValueRef.getSingleValue();
		// A variable holding something other than an MSRange fails here with ClassCastException,
		// while a missing variable falls through to the exception below.
		MSRange theElement = (MSRange) mappings.get(theContext);
		if (theElement != null) {
			return createMilestone(theElement, actionConfig.getParameters(), mappings);
		}
		throw new IllegalArgumentException("Failed to find project element named '" + theContext + "'!");
		
	}

	private Object createMilestone(MSRange anElement, CreateMilestoneRef aCreateRef, Map<String, Object> mappings) {
		NewMilestoneComponent.NewMilestoneCommandHandler theHandler = (NewMilestoneComponent.NewMilestoneCommandHandler) getCommandHandler("newMilestone");
		Map<String, Object> theValues = createValueMap(aCreateRef, mappings);
		return theHandler.createNewObjectFromMap(theValues, (Wrapper) anElement);
	}

	private Map<String, Object> createValueMap(CreateMilestoneRef aCreateRef, Map<String, Object> mappings) {
		Map<String, Object> theMap = new HashMap<>();
		theMap.put("name", aCreateRef.getName());
		theMap.put("date", aCreateRef.getDate());
		theMap.put("dateExpected", aCreateRef.getDateForecast());
		// When no standard milestone is named, the list still has one entry, null, since
		// singletonList accepts it.
		theMap.put("dateReference", Collections.singletonList(getStandardMilestone(aCreateRef, mappings)));
		theMap.put("reached", aCreateRef.getReached());
		theMap.put("reportRelevant", aCreateRef.getReportRelevant());
		return theMap;
	}

	@SuppressWarnings("unchecked")
	private FastListElement getStandardMilestone(CreateMilestoneRef aCreateRef, Map<String, Object> mappings) {
		if (elementMap == null) {
			// Labels come from one fixed resource instance and the first classification list of
			// the approaching-curve factory, so names are matched against those labels only.
			Resources theResources = Resources.getInstance("deDE");
			String theName = ((FastList) ApproachingCurveStructureFactory.getInstance().getClassificationLists().get(0)).getName();
			elementMap = new HashMap<>();
			for (FastListElement theElement : FastList.getFastList(theName).elements()) {
				elementMap.put(theResources.getString(FastListElementLabelProvider.labelKey(theElement)).toLowerCase(), theElement);
			}
		}
		String theMSName = aCreateRef.getStandardMilestone();
		if (StringServices.isEmpty(theMSName)) {
			return null;
		} else {
			// Lookup order is the name as given, then the name lowercased, then a store variable
			// of that name. Example: 'Kickoff' misses the lowercased keys and 'kickoff' then hits;
			// 'ms1', found under no label but mapped in the store to a FastListElement, returns
			// that element.
			FastListElement theMilestone = elementMap.get(theMSName);
			if (theMilestone == null) {
				theMilestone = elementMap.get(theMSName.toLowerCase());
				if (theMilestone == null) {
					Object theResult = mappings.get(theMSName);
					if (theResult instanceof FastListElement) {
						theMilestone = (FastListElement) theResult;
					}
				}
				if (theMilestone != null) {
					return theMilestone;
				} else {
					throw new IllegalArgumentException("No milestone reference found for '" + theMSName + "'.");
				}
			}
			return theMilestone;
		}
	}

}
