// Stand-in for the host framework: a KPI with numeric values.
package com.cyrarix.risk.base.kpi;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurve;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveProvider;

public class KPNumeric extends AbstractKPIndicator implements NumericKPI, ApproachingCurveProvider {

	/** Attribute holding the unit of the values. */
	private static final String ATTRIBUTE_UNIT = "unit";

	/** Attribute holding the pattern of the format of the values. */
	private static final String ATTRIBUTE_FORMAT = "format";

	/** The pattern of the format of values if none is set. */
	private static final String DEFAULT_FORMAT = "#,##0.##";

	/** Accepts the numeric KPIs. */
	public static final Filter<Object> FILTER = new Filter<Object>() {
		@Override
		public boolean accept(Object anObject) {
			return anObject instanceof KPNumeric;
		}
	};

	/**
	 * Creates a numeric KPI for the given persistent object.
	 */
	public KPNumeric(KnowledgeObject aKO) {
		super(aKO);
	}

	@Override
	public boolean isQuantitative() {
		return true;
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	@Override
	public Unit getUnit() {
		return (Unit) getValue(ATTRIBUTE_UNIT);
	}

	/**
	 * The format of the values of this KPI (a decimal format of the pattern in the attribute
	 * "format").
	 */
	public Format getFormat() {
		Object thePattern = getValue(ATTRIBUTE_FORMAT);
		return new DecimalFormat(thePattern == null ? DEFAULT_FORMAT : thePattern.toString());
	}

	@Override
	public Collection<ApproachingCurve> getCurves() {
		List<ApproachingCurve> theResult = new ArrayList<>();
		Object theValue = getValue(ATTRIBUTE_CURVES);
		if (theValue instanceof Collection<?>) {
			for (Object theCurve : (Collection<?>) theValue) {
				if (theCurve instanceof ApproachingCurve && ((ApproachingCurve) theCurve).tValid()) {
					theResult.add((ApproachingCurve) theCurve);
				}
			}
		}
		return theResult;
	}

}
