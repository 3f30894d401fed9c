package com.cyrarix.project.pos.project.create.step;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.constraints.ComparisonDependency;
import com.cyrarix.layout.form.model.AbstractFormField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.assistant.CopyDataToWrapperComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Step of the create project assistant for the base attributes of the new project: its type
 * ("create_parameter_type"), the mandatory attributes (among them the name), and the start and end
 * date ("startDate", "endDate"). It shows a field for each attribute of the project type that
 * {@link #isStepAttribute(TLClassPart)} accepts; the entered values are copied to the new project
 * in {@link #copyDataTo(Wrapper)}.
 * 
 * @see OptionalAttributesComponent
 */
public class BaseAttributesComponent extends FormComponent implements CopyDataToWrapperComponent {

	/** Name of the attribute holding the name of the new project. */
	public static final String ATTRIBUTE_NAME = "name";

	/** Name of the {@link SelectField} for the type of the new project. */
	public static final String FIELD_NAME_TYPE = "create_parameter_type";

	/** Name of the {@link ComplexField} for the start date. */
	public static final String FIELD_NAME_START_DATE = "startDate";

	/** Name of the {@link ComplexField} for the end date. */
	public static final String FIELD_NAME_END_DATE = "endDate";

	/**
	 * Creates a {@link BaseAttributesComponent} from configuration.
	 */
	public BaseAttributesComponent(InstantiationContext context, FormComponent.Config aAtts)
			throws ConfigurationException {
		super(context, aAtts);
	}

	@Override
	public FormContext createFormContext() {
		FormContext theContext = createAttributesContext();

		TLClass theType = getProjectType();
		SelectField theTypeField = FormFactory.newSelectField(FIELD_NAME_TYPE, Collections.singletonList(theType),
			false, Collections.singletonList(theType), true, true, AbstractFormField.NO_CONSTRAINT);
		theContext.addMember(theTypeField);

		ComplexField theStartField = FormFactory.newDateField(FIELD_NAME_START_DATE, null, false);
		theContext.addMember(theStartField);
		ComplexField theEndField = FormFactory.newDateField(FIELD_NAME_END_DATE, null, false);
		theContext.addMember(theEndField);
		theStartField.setMandatory(true);
		theEndField.setMandatory(true);
		// The end may not be before the start; equal dates are accepted.
		ComparisonDependency.buildStartEndWithEqualEqualDependency(theStartField, theEndField);
		return theContext;
	}

	/**
	 * Creates an {@link AttributeFormContext} holding a create field for each attribute of this
	 * step.
	 */
	protected FormContext createAttributesContext() {
		AttributeFormContext theContext = new AttributeFormContext(getResPrefix());
		List<String> theExcludes = getExcludeList();
		for (TLClassPart thePart : getProjectType().getAllClassParts()) {
			// Derived attributes are computed, excluded ones are set by the create handler.
			if (thePart.isDerived() || theExcludes.contains(thePart.getName()) || !isStepAttribute(thePart)) {
				continue;
			}
			FormField theField = theContext.addAttributeField(MetaAttributeGUIHelper.getAttributeIDCreate(thePart),
				new AttributeUpdate(null, thePart));
			theField.setMandatory(thePart.isMandatory());
		}
		return theContext;
	}

	/**
	 * The mandatory attributes of the project type and its name, which the create handler reads
	 * from this step.
	 */
	protected boolean isStepAttribute(TLClassPart anAttribute) {
		return anAttribute.isMandatory() || ATTRIBUTE_NAME.equals(anAttribute.getName());
	}

	/**
	 * The names of the attributes that get no field in this step: the state and the org unit,
	 * which the create handler sets.
	 */
	protected List<String> getExcludeList() {
		return new ArrayList<>(Arrays.asList(AbstractProjectElement.STATE, POSProject.ORG_UNIT));
	}

	/**
	 * The type of the project to create.
	 */
	protected TLClass getProjectType() {
		return ProjectRoot.getGlobalMetaElement(POSProject.ME_TYPE);
	}

	/**
	 * Copies the values entered in the attribute fields of this step to the given project (an
	 * untouched field leaves the value the project has, e.g. from its template), and then the start
	 * and end date.
	 */
	@Override
	public void copyDataTo(Wrapper aWrapper) throws Exception {
		FormContext theContext = getFormContext();
		if (theContext instanceof AttributeFormContext) {
			for (AttributeUpdate theUpdate : ((AttributeFormContext) theContext).getAttributeUpdateContainer()
				.getAllUpdates()) {
				if (theContext.getField(MetaAttributeGUIHelper.getAttributeIDCreate(theUpdate.getAttribute())).isChanged()) {
					aWrapper.setValue(theUpdate.getAttribute().getName(), theUpdate.getCorrectValues());
				}
			}
		}
		setProjectStartEndDate(aWrapper);
	}

	/**
	 * Sets the start and end date entered in this step to the given project; nothing is set when one
	 * of them is missing.
	 */
	protected void setProjectStartEndDate(Wrapper aWrapper) throws MilestoneVetoException {
		FormContext theContext = getFormContext();
		if (theContext.hasMember(FIELD_NAME_START_DATE) && theContext.hasMember(FIELD_NAME_END_DATE)) {
			Date theStart = (Date) theContext.getField(FIELD_NAME_START_DATE).getValue();
			Date theEnd = (Date) theContext.getField(FIELD_NAME_END_DATE).getValue();
			if (theStart != null && theEnd != null) {
				((Project) aWrapper).setStartEnd(theStart, theEnd);
			}
		}
	}

}
