/*
 * Adds one corridor to an existing approaching curve as a committed script action. The curve comes
 * from the global variable store under the context value, and its stored corridors are copied into
 * transient elements. A new transient corridor is built from "von", "bis", "grün" and "rot" and
 * appended to the copies. The whole list then goes to the "applyCurve" handler, whose
 * saveCurveValues result is returned. The curve's date type decides whether "von" and "bis" are
 * read as month numbers or as milestone names, which are resolved through a label map cached per
 * instance.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurve;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveCorridor;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveStructureFactory;
import com.cyrarix.risk.layout.approachingcurve.AbstractCurveComponent;
import com.cyrarix.risk.layout.approachingcurve.create.Enter;
import com.cyrarix.risk.layout.approachingcurve.create.TransientCorridorElement;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Special {@link CommittingExcelActionOp action} to create an {@link ApproachingCurveCorridor} for an
 * {@link ApproachingCurve}
 * 
 * 
 */
public class CreateApproachingCurveCorridorTestHandler<C extends CreateApproachingCurveCorridorTestHandler.CurveConfig> extends CommittingExcelActionOp<C> {

	/**
	 * Maps label text to milestone list element. It is filled on the first milestone lookup and is
	 * never rebuilt afterwards, so it holds the list contents as they were at that moment.
	 */
	private Map<String, FastListElement> elementMap;

	public interface CurveConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {
		@Override
		@Name("Parameter")
		CreateCorridorRef getParameters();
	}

	/**
	 * "von" and "bis" are the bounds of the corridor, and "grün" and "rot" become its "yellowMin"
	 * and "yellowMax" values.
	 */
	public interface CreateCorridorRef extends AbstractCreateStructuredElementTestHandler.CreateRef {
		
		@Name("von")
		public String getStart();

		@Name("bis")
		public String getEnd();

		@Name("grün")
		public double getLeftBound();

		@Name("rot")
		public double getRightBound();

	}

	/**
	 * Creates a {@link CreateApproachingCurveCorridorTestHandler}.
	 * 
	 * @param context
	 *        the definition for the instantiation
	 * @param config
	 *        the configuration for this instance.
	 */
	public CreateApproachingCurveCorridorTestHandler(InstantiationContext context, C config) {
		super(context, config);
	}

	/**
	 * Resolves the curve from the variable store. A missing entry throws IllegalArgumentException,
	 * and a value of another type fails the cast.
	 */
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		CustomExcelContext singleValueRef = new CustomExcelContext(getConfig().getContext());
		Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
		String theContext = singleValueRef.getSingleValue();
		ApproachingCurve theCurve = (ApproachingCurve) mappings.get(theContext);
		if (theCurve != null) {
			return createCorridor(theCurve, getConfig().getParameters(), mappings);
		}
		throw new IllegalArgumentException("Failed to find approaching curve '" + theContext + "'!");
	}

	protected Object createCorridor(ApproachingCurve aCurve, CreateCorridorRef aCurveRef, Map<String, Object> someObjects) {
		AbstractCurveComponent.ApplyCurve theHandler = (AbstractCurveComponent.ApplyCurve) getCommandHandler("applyCurve");
		// Copies the existing corridors so that saveCurveValues receives the complete set: the
		// curve's corridors in their order, with the new one last.
		List<TransientCorridorElement> theCorridors = getTransientCorridors(aCurve);
		TransientCorridorElement theNewCorridor;
		// Only MONTH and MILESTONES are handled. Any other date type throws before the handler
		// saves anything.
		switch (aCurve.getDateType()) {
			case MONTH:
				theNewCorridor = createCorridorMonth(aCurveRef);
				break;

			case MILESTONES:
				theNewCorridor = createCorridorMilestone(aCurveRef, someObjects);
				break;

			default:
				throw new IllegalArgumentException("Specified approaching curve has unknown date type " + aCurve.getDateType() + ".");
		}
		theCorridors.add(theNewCorridor);
		// Passes the curve's own description back unchanged together with the extended corridor
		// list.
		return theHandler.saveCurveValues(aCurve, theCorridors, aCurve.getDescription());
	}

	private List<TransientCorridorElement> getTransientCorridors(ApproachingCurve aCurve) {
		List<TransientCorridorElement> theResult = new ArrayList<>();
		for (ApproachingCurveCorridor theCorridor : aCurve.getCorridors()) {
			theResult.add(new TransientCorridorElement(theCorridor));
		}
		return theResult;
	}

	/**
	 * Both bounds are resolved as milestone names through getStandardMilestone, so an empty "von"
	 * or "bis" leaves that bound null.
	 */
	private TransientCorridorElement createCorridorMilestone(CreateCorridorRef aCurveRef, Map<String, Object> someObjects) {
		TransientCorridorElement theElement = new TransientCorridorElement();
		theElement.setStart(getStandardMilestone(aCurveRef.getStart(), someObjects));
		theElement.setEnd(getStandardMilestone(aCurveRef.getEnd(), someObjects));
		Enter.TransientCorridorAccessor.INSTANCE.setValue(theElement, "yellowMin", aCurveRef.getLeftBound());
		Enter.TransientCorridorAccessor.INSTANCE.setValue(theElement, "yellowMax", aCurveRef.getRightBound());
		return theElement;
	}
	
	/**
	 * Parses the bounds as month numbers: "3" becomes 3L, an empty value leaves the bound null,
	 * and non-numeric text throws NumberFormatException.
	 */
	private TransientCorridorElement createCorridorMonth(CreateCorridorRef aCurveRef) {
		TransientCorridorElement theElement = new TransientCorridorElement();
		Long start = StringServices.isEmpty(aCurveRef.getStart()) ? null : Long.parseLong(aCurveRef.getStart());
		Long end = StringServices.isEmpty(aCurveRef.getEnd()) ? null : Long.parseLong(aCurveRef.getEnd());
		theElement.setStart(start);
		theElement.setEnd(end);
		Enter.TransientCorridorAccessor.INSTANCE.setValue(theElement, "yellowMin", aCurveRef.getLeftBound());
		Enter.TransientCorridorAccessor.INSTANCE.setValue(theElement, "yellowMax", aCurveRef.getRightBound());
		return theElement;
	}

	/**
	 * On the first call, builds the cache from the first classification list of the approaching
	 * curve structure. Each element is keyed by its label text, and when two labels are equal the
	 * later element wins. The cache is built even when the name is empty, which then returns null.
	 * Lookup tries the labels first and then the variable store, whose value must be a
	 * FastListElement. Any other result throws IllegalArgumentException.
	 */
	private FastListElement getStandardMilestone(String aName, Map<String, Object> someObjects) {
		if (elementMap == null) {
			Resources theResources = Resources.getInstance("deDE");
			FastList fastList = (FastList) ApproachingCurveStructureFactory.getInstance().getClassificationLists().get(0);
			elementMap = new HashMap<>();
			for (FastListElement theElement : fastList.elements()) {
				elementMap.put(theResources.getString(FastListElementLabelProvider.labelKey(theElement)), theElement);
			}
		}
		if (StringServices.isEmpty(aName)) {
			return null;
		}
		FastListElement theMilestone = elementMap.get(aName);
		if (theMilestone == null) {
			Object theResult = someObjects.get(aName);
			if (theResult instanceof FastListElement) {
				return (FastListElement)theResult;
			}else {
				throw new IllegalArgumentException("No milestone reference found for '" + aName + "'.");
			}
		}
		return theMilestone;
	}

}
