// Stand-in for the host framework: creates the form fields of a rating row (holder, KPI, value and comment).
package com.cyrarix.risk.layout.kpi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.table.model.FieldProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.QualitativeRiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

public class KPIRatingFieldProvider implements FieldProvider {

	/**
	 * The field of the given rating row in the given column (<code>element</code>,
	 * <code>goal</code>, <code>value</code>, <code>comment</code>); <code>null</code> for other
	 * columns and for rows that are no ratings.
	 */
	@Override
	public FormMember createField(Object model, Accessor accessor, String property) {
		if (!(model instanceof RiskItemRating)) {
			return null;
		}
		RiskItemRating theRating = (RiskItemRating) model;
		switch (property) {
			case "element":
				return createElementField(theRating);
			case "goal":
				return createKPIField(theRating);
			case "value":
				return createValueField(theRating);
			case "comment":
				return FormFactory.newStringField("comment",
					theRating instanceof DefaultRiskItemRating ? ((DefaultRiskItemRating) theRating).getComment()
						: null,
					false);
			default:
				return null;
		}
	}

	/**
	 * The field showing the holder of the rating (not editable).
	 */
	protected FormField createElementField(RiskItemRating aModel) {
		AssignedGoalHolder theHolder = aModel.getAssignedGoalHolder();
		List<Object> theOptions = theHolder == null ? new ArrayList<>() : new ArrayList<>(Collections.singleton(theHolder));
		return FormFactory.newSelectField("element", theOptions, false, theOptions, true);
	}

	/**
	 * The field selecting the KPI of the rating: the KPIs of the rating's holder are offered; it
	 * cannot be edited once the rating has a KPI.
	 */
	protected SelectField createKPIField(RiskItemRating aModel) {
		List<Object> theOptions = new ArrayList<>();
		AssignedGoalHolder theHolder = aModel.getAssignedGoalHolder();
		if (theHolder != null) {
			Collection<? extends AbstractKPIndicator> theKPIs = theHolder.getKPIs();
			if (theKPIs != null) {
				theOptions.addAll(theKPIs);
			}
		}
		AbstractKPIndicator theKPI = aModel.getKPI();
		if (theKPI != null && !theOptions.contains(theKPI)) {
			theOptions.add(theKPI);
		}
		List<Object> theSelection = theKPI == null ? new ArrayList<>() : new ArrayList<>(Collections.singleton(theKPI));
		return FormFactory.newSelectField("goal", theOptions, false, theSelection, theKPI != null);
	}

	/**
	 * A select field of the qualitative values for a qualitative KPI, else a number field.
	 */
	private FormField createValueField(RiskItemRating aModel) {
		AbstractKPIndicator theKPI = aModel.getKPI();
		if (theKPI != null && theKPI.isQualitative()) {
			Object theValue = aModel instanceof QualitativeRiskItemRating
				? ((QualitativeRiskItemRating) aModel).getQualitativeValue() : null;
			List<Object> theSelection = theValue == null ? new ArrayList<>() : new ArrayList<>(Collections.singleton(theValue));
			return FormFactory.newSelectField("value",
				new ArrayList<>(RiskItemRatingAccessor.getQualitativeRatings().elements()), false, theSelection, false);
		}
		Object theValue = aModel instanceof DefaultRiskItemRating ? ((DefaultRiskItemRating) aModel).getNumericValue()
			: Double.valueOf(aModel.getValue());
		return FormFactory.newNumberField("value", HTMLFormatter.getInstance().getNumberFormat(), theValue, false);
	}

}
