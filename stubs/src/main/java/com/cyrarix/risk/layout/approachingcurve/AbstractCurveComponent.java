// Stand-in for the host framework: a form component editing the corridors of an approaching curve (its model), with the command storing them.
package com.cyrarix.risk.layout.approachingcurve;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurve;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveCorridor;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveCorridorDateRef;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveStructureFactory;
import com.cyrarix.risk.layout.approachingcurve.create.Enter;
import com.cyrarix.risk.layout.approachingcurve.create.TransientCorridorElement;

public abstract class AbstractCurveComponent extends FormComponent {

	/** Name of the field of the description of the curve. */
	private static final String DESCRIPTION = "description";

	/** Prefix of the names of the groups holding the fields of a corridor. */
	private static final String CORRIDOR_GROUP = "corridor";

	/** The properties of a corridor, also the names of its fields. */
	private static final String[] CORRIDOR_PROPERTIES = { "start", "end", "yellowMin", "yellowMax" };

	/**
	 * Configuration of a {@link AbstractCurveComponent}.
	 */
	public interface Config extends FormComponent.Config {
		// No further properties.
	}

	/**
	 * Stores the corridors and the description entered in the form of the curve component of a
	 * curve.
	 */
	public static class ApplyCurve extends AbstractApplyCommandHandler {

		/** Module of the types of corridors. */
		private static final String MODULE = "approachingCurve";

		/** Table of the corridors. */
		private static final String CORRIDOR_TABLE = "ApproachingCurveCorridor";

		/**
		 * Creates the command from its configuration.
		 */
		public ApplyCurve(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		/**
		 * Stores the corridors (one group of fields each) and the description of a changed form
		 * for the curve that is the model.
		 */
		@Override
		protected boolean storeChanges(LayoutComponent aComponent, FormContext aContext, Object aModel) {
			if (!(aModel instanceof ApproachingCurve) || aContext == null || !aContext.isChanged()) {
				return false;
			}
			ApproachingCurve theCurve = (ApproachingCurve) aModel;
			FormField theDescription = aContext.getField(DESCRIPTION);
			String theText = theDescription == null ? theCurve.getDescription()
				: (theDescription.getValue() == null ? null : theDescription.getValue().toString());
			saveCurveValues(theCurve, readCorridors(aContext), theText);
			return true;
		}

		/**
		 * Replaces the corridors of the given curve by stored corridors with the values of the
		 * given ones and sets its description.
		 * 
		 * @return The curve.
		 */
		public ApproachingCurve saveCurveValues(ApproachingCurve aCurve, List<TransientCorridorElement> someCorridors,
				String aDescription) {
			for (ApproachingCurveCorridor theOld : aCurve.getCorridors()) {
				theOld.tDelete();
			}
			List<Object> theCorridors = new ArrayList<>();
			if (someCorridors != null) {
				for (TransientCorridorElement theElement : someCorridors) {
					theCorridors.add(createCorridor(aCurve.getDateType(), theElement));
				}
			}
			aCurve.setValue(ApproachingCurve.ATTRIBUTE_CORRIDORS, theCorridors);
			aCurve.setValue(ApproachingCurve.ATTRIBUTE_DESCRIPTION, aDescription);
			return aCurve;
		}

		private static ApproachingCurveCorridor createCorridor(ApproachingCurve.DATE_TYPE aDateType,
				TransientCorridorElement anElement) {
			boolean isReference = aDateType == ApproachingCurve.DATE_TYPE.MILESTONES;
			TLClass theType = (TLClass) TLModelUtil.findType(MODULE,
				isReference ? "ApproachingCurveCorridorDateRef" : CORRIDOR_TABLE);
			if (theType.getImplementationClass() == null) {
				theType.setImplementationClass(
					isReference ? ApproachingCurveCorridorDateRef.class : ApproachingCurveCorridor.class);
			}
			ApproachingCurveCorridor theCorridor = (ApproachingCurveCorridor) PersistencyLayer.getKnowledgeBase()
				.createKnowledgeObject(CORRIDOR_TABLE, theType).getWrapper();
			for (String theProperty : CORRIDOR_PROPERTIES) {
				theCorridor.setValue(theProperty, Enter.TransientCorridorAccessor.INSTANCE.getValue(anElement, theProperty));
			}
			return theCorridor;
		}

	}

	/**
	 * Creates the component from its configuration.
	 */
	public AbstractCurveComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * A form with the description of the curve (the model) and a group of fields for each of its
	 * corridors: start and end (month numbers, or milestone references for a milestone curve) and
	 * the bounds of the yellow band.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext theContext = super.createFormContext();
		Object theModel = getModel();
		if (!(theModel instanceof ApproachingCurve)) {
			return theContext;
		}
		ApproachingCurve theCurve = (ApproachingCurve) theModel;
		theContext.addMember(FormFactory.newStringField(DESCRIPTION, theCurve.getDescription(), false));
		boolean isReference = theCurve.getDateType() == ApproachingCurve.DATE_TYPE.MILESTONES;
		int theIndex = 0;
		for (ApproachingCurveCorridor theCorridor : theCurve.getCorridors()) {
			FormGroup theGroup = new FormGroup(CORRIDOR_GROUP + theIndex++, getResPrefix());
			theGroup.addMember(boundField("start", theCorridor.getStart(), isReference));
			theGroup.addMember(boundField("end", theCorridor.getEnd(), isReference));
			theGroup.addMember(FormFactory.newNumberField("yellowMin", HTMLFormatter.getInstance().getNumberFormat(),
				Double.valueOf(theCorridor.getLowerBoundYellow()), false));
			theGroup.addMember(FormFactory.newNumberField("yellowMax", HTMLFormatter.getInstance().getNumberFormat(),
				Double.valueOf(theCorridor.getUpperBoundYellow()), false));
			theContext.addMember(theGroup);
		}
		return theContext;
	}

	private static FormField boundField(String aName, Object aValue, boolean isReference) {
		if (isReference) {
			List<Object> theSelection = new ArrayList<>();
			if (aValue != null) {
				theSelection.add(aValue);
			}
			return FormFactory.newSelectField(aName,
				new ArrayList<>(ApproachingCurveStructureFactory.getInstance().getClassificationLists().get(0).elements()),
				false, theSelection, false);
		}
		return FormFactory.newNumberField(aName, HTMLFormatter.getInstance().getNumberFormat(), aValue, false);
	}

	/**
	 * The corridors entered in the groups of the given form, in the order of the groups.
	 */
	private static List<TransientCorridorElement> readCorridors(FormContext aContext) {
		List<TransientCorridorElement> theResult = new ArrayList<>();
		for (int theIndex = 0; aContext.getContainer(CORRIDOR_GROUP + theIndex) != null; theIndex++) {
			FormGroup theGroup = (FormGroup) aContext.getContainer(CORRIDOR_GROUP + theIndex);
			TransientCorridorElement theElement = new TransientCorridorElement();
			theElement.setStart(boundValue(theGroup.getField("start")));
			theElement.setEnd(boundValue(theGroup.getField("end")));
			Enter.TransientCorridorAccessor.INSTANCE.setValue(theElement, "yellowMin",
				theGroup.getField("yellowMin").getValue());
			Enter.TransientCorridorAccessor.INSTANCE.setValue(theElement, "yellowMax",
				theGroup.getField("yellowMax").getValue());
			theResult.add(theElement);
		}
		return theResult;
	}

	private static Object boundValue(FormField aField) {
		if (aField instanceof SelectField) {
			return ((SelectField) aField).getSingleSelection();
		}
		Object theValue = aField.getValue();
		return theValue instanceof Number ? Long.valueOf(((Number) theValue).longValue()) : theValue;
	}

}
