// Stand-in for the host framework: the approaching curve of a KPI: corridors of expected values over time.
package com.cyrarix.risk.base.approachingcurve;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class ApproachingCurve extends AttributedWrapper {

	/**
	 * How the corridors of a curve give their dates.
	 */
	public enum DATE_TYPE {
		/** Bounds are months, given as numbers counted from the month in which the context starts (1). */
		MONTH,
		/** Bounds are references to milestones of the context. */
		MILESTONES
	}

	/** Attribute holding the date type (its name). */
	public static final String ATTRIBUTE_DATE_TYPE = "dateType";

	/** Attribute holding the description. */
	public static final String ATTRIBUTE_DESCRIPTION = "description";

	/** Attribute holding the corridors. */
	public static final String ATTRIBUTE_CORRIDORS = "corridors";

	/**
	 * Creates a curve for the given persistent object.
	 */
	public ApproachingCurve(KnowledgeObject aKO) {
		super(aKO);
	}

	/**
	 * How the corridors of this curve give their dates; {@link DATE_TYPE#MONTH} if not set.
	 */
	public DATE_TYPE getDateType() {
		Object theType = getValue(ATTRIBUTE_DATE_TYPE);
		if (theType instanceof DATE_TYPE) {
			return (DATE_TYPE) theType;
		}
		return theType == null ? DATE_TYPE.MONTH : DATE_TYPE.valueOf(theType.toString());
	}

	/**
	 * The description of the curve.
	 */
	public String getDescription() {
		Object theDescription = getValue(ATTRIBUTE_DESCRIPTION);
		return theDescription == null ? null : theDescription.toString();
	}

	/**
	 * The live corridors of the curve, in the order they were stored.
	 */
	public List<ApproachingCurveCorridor> getCorridors() {
		List<ApproachingCurveCorridor> theResult = new ArrayList<>();
		Object theValue = getValue(ATTRIBUTE_CORRIDORS);
		if (theValue instanceof Collection<?>) {
			for (Object theCorridor : (Collection<?>) theValue) {
				if (theCorridor instanceof ApproachingCurveCorridor && ((ApproachingCurveCorridor) theCorridor).tValid()) {
					theResult.add((ApproachingCurveCorridor) theCorridor);
				}
			}
		}
		return theResult;
	}

}
