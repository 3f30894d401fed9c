package com.cyrarix.project.pos.project.create.step;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.assistant.CopyDataToWrapperComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Step of the create project assistant showing a field for each attribute of the project type
 * that {@link #isStepAttribute(TLClassPart)} accepts; the entered values are copied to the new
 * project in {@link #copyDataTo(Wrapper)}.
 */
public abstract class AbstractAttributesComponent extends FormComponent implements CopyDataToWrapperComponent {

	/**
	 * Creates a {@link AbstractAttributesComponent} from configuration.
	 */
	public AbstractAttributesComponent(InstantiationContext context, FormComponent.Config aAtts)
			throws ConfigurationException {
		super(context, aAtts);
	}

	/**
	 * Creates an {@link AttributeFormContext} holding a create field for each attribute of this
	 * step.
	 */
	@Override
	public FormContext createFormContext() {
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
	 * Whether this step shows a field for the given (not derived, not excluded) attribute.
	 */
	protected abstract boolean isStepAttribute(TLClassPart anAttribute);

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
	 * Copies the values entered in the attribute fields of this step to the given project; an
	 * untouched field leaves the value the project has (e.g. from its template).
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
	}

}
