// Stand-in for the host framework: the last step of the curve assistant; here only its handler creating the new approaching curve with its corridors at a KPI.
package com.cyrarix.risk.layout.approachingcurve.create;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurve;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveCorridor;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveCorridorDateRef;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveProvider;

public class Summary {

	/**
	 * Creates approaching curves.
	 */
	public static class Handler {

		/** The handler. */
		public static final Handler INSTANCE = new Handler();

		/** Module of the types of curves and corridors. */
		private static final String MODULE = "approachingCurve";

		/** Table of the curves. */
		private static final String CURVE_TABLE = "ApproachingCurve";

		/** Table of the corridors. */
		private static final String CORRIDOR_TABLE = "ApproachingCurveCorridor";

		/**
		 * Creates the handler.
		 */
		protected Handler() {
			super();
		}

		/**
		 * Creates a curve of the given name, date type and description with a stored corridor for
		 * each of the given ones, and adds it to the curves of the given KPI. For a milestone curve
		 * the milestone bounds of the corridors must be elements of the given reference list (if
		 * one is given).
		 * 
		 * @return The new curve.
		 */
		public ApproachingCurve createNewCurve(ApproachingCurveProvider aProvider, ApproachingCurve.DATE_TYPE aDateType,
				String aName, List<TransientCorridorElement> someCorridors, String aDescription,
				FastList aReferenceList) {
			if (!(aProvider instanceof TLObject)) {
				throw new IllegalArgumentException("Curves cannot be added to " + aProvider);
			}
			if (aDateType == ApproachingCurve.DATE_TYPE.MILESTONES && aReferenceList != null && someCorridors != null) {
				for (TransientCorridorElement theCorridor : someCorridors) {
					checkReference(aReferenceList, theCorridor.get(Enter.TransientCorridorAccessor.START));
					checkReference(aReferenceList, theCorridor.get(Enter.TransientCorridorAccessor.END));
				}
			}
			ApproachingCurve theCurve = (ApproachingCurve) PersistencyLayer.getKnowledgeBase()
				.createKnowledgeObject(CURVE_TABLE, type(CURVE_TABLE, ApproachingCurve.class)).getWrapper();
			theCurve.setValue("name", aName);
			theCurve.setValue(ApproachingCurve.ATTRIBUTE_DATE_TYPE, aDateType);
			theCurve.setValue(ApproachingCurve.ATTRIBUTE_DESCRIPTION, aDescription);
			List<Object> theCorridors = new ArrayList<>();
			if (someCorridors != null) {
				for (TransientCorridorElement theCorridor : someCorridors) {
					theCorridors.add(createCorridor(aDateType, theCorridor));
				}
			}
			theCurve.setValue(ApproachingCurve.ATTRIBUTE_CORRIDORS, theCorridors);

			TLObject theProvider = (TLObject) aProvider;
			List<Object> theCurves = new ArrayList<>();
			Object theOld = theProvider.getValue(ApproachingCurveProvider.ATTRIBUTE_CURVES);
			if (theOld instanceof Collection<?>) {
				theCurves.addAll((Collection<?>) theOld);
			}
			theCurves.add(theCurve);
			theProvider.setValue(ApproachingCurveProvider.ATTRIBUTE_CURVES, theCurves);
			return theCurve;
		}

		private static void checkReference(FastList aReferenceList, Object aBound) {
			if (aBound != null && !aReferenceList.elements().contains(aBound)) {
				throw new IllegalArgumentException("Milestone reference " + aBound + " is not in " + aReferenceList);
			}
		}

		private static ApproachingCurveCorridor createCorridor(ApproachingCurve.DATE_TYPE aDateType,
				TransientCorridorElement anElement) {
			boolean isReference = aDateType == ApproachingCurve.DATE_TYPE.MILESTONES;
			TLClass theType = isReference ? type("ApproachingCurveCorridorDateRef", ApproachingCurveCorridorDateRef.class)
				: type(CORRIDOR_TABLE, ApproachingCurveCorridor.class);
			ApproachingCurveCorridor theCorridor = (ApproachingCurveCorridor) PersistencyLayer.getKnowledgeBase()
				.createKnowledgeObject(CORRIDOR_TABLE, theType).getWrapper();
			theCorridor.setValue(ApproachingCurveCorridor.ATTRIBUTE_START, anElement.get(Enter.TransientCorridorAccessor.START));
			theCorridor.setValue(ApproachingCurveCorridor.ATTRIBUTE_END, anElement.get(Enter.TransientCorridorAccessor.END));
			theCorridor.setValue(ApproachingCurveCorridor.ATTRIBUTE_YELLOW_MIN,
				anElement.get(Enter.TransientCorridorAccessor.YELLOW_MIN));
			theCorridor.setValue(ApproachingCurveCorridor.ATTRIBUTE_YELLOW_MAX,
				anElement.get(Enter.TransientCorridorAccessor.YELLOW_MAX));
			return theCorridor;
		}

		private static TLClass type(String aName, Class<?> anImplementation) {
			TLClass theType = (TLClass) TLModelUtil.findType(MODULE, aName);
			if (theType.getImplementationClass() == null) {
				theType.setImplementationClass(anImplementation);
			}
			return theType;
		}
	}

}
