package com.cyrarix.project.pos.template.layout.project;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.assistent.AssistentComponent;

/**
 * Helper class to access {@link FormMember}s or values of {@link FormField}s in steps of a
 * {@link AssistentComponent}.
 */
public class AssistantUtil {

	/**
	 * Retrieves the value of the field with the given fieldname at the specified step.
	 * 
	 * @param self
	 *        The layout component.
	 * @param step
	 *        The {@link ComponentName} of the wizard step. componentName.
	 * @param fieldname
	 *        The fieldname in the {@link FormContext}.
	 * @return The value.
	 */
	public static Object getFieldValue(LayoutComponent self, ComponentName step, String fieldname) {
		// Fails if no member of that name exists at the step or if the member is not a FormField;
		// the value is returned unconverted, so callers cast it themselves.
		FormField field = getField(self, step, fieldname);
		Object value = field.getValue();
		return value;
	}

	/**
	 * Retrieves the field with the given fieldname at the specified step.
	 * 
	 * @param self
	 *        The layout component.
	 * @param step
	 *        The {@link ComponentName} of the wizard step. componentName.
	 * @param fieldname
	 *        The fieldname in the {@link FormContext}.
	 * @return The field.
	 */
	public static FormField getField(LayoutComponent self, ComponentName step, String fieldname) {
		// The cast throws ClassCastException when the name resolves to a group or other non-field
		// member.
		FormField field = (FormField) getMember(self, step, fieldname);
		return field;
	}

	/**
	 * Retrieves the group with the given name at the specified step.
	 * 
	 * @param self
	 *        The layout component.
	 * @param step
	 *        The {@link ComponentName} of the wizard step. componentName.
	 * @param fieldname
	 *        The fieldname in the {@link FormContext}.
	 * @return The group.
	 */
	public static FormGroup getGroup(LayoutComponent self, ComponentName step, String fieldname) {
		// The cast throws ClassCastException when the name resolves to a plain field rather than a
		// group.
		FormGroup group = (FormGroup) getMember(self, step, fieldname);
		return group;
	}

	/**
	 * Retrieves the FormMember with the given fieldname at the specified step.
	 * 
	 * @param self
	 *        The layout component.
	 * @param step
	 *        The {@link ComponentName} of the wizard step. componentName.
	 * @param fieldname
	 *        The fieldname in the {@link FormContext}.
	 * @return The member.
	 */
	public static FormMember getMember(LayoutComponent self, ComponentName step, String fieldname) {
		// Requires self to sit inside an assistant dialog; the step must be a FormComponent,
		// otherwise the cast below throws.
		AssistentComponent assistant = AssistentComponent.getEnclosingAssistentComponent(self);
		FormComponent formComponent;
		formComponent = (FormComponent) assistant.getStepByStepName(step);
		FormContext context = formComponent.getFormContext();
		// Only the step's own FormContext is searched, so the same name in another step is not
		// found.
		FormMember member = context.getMember(fieldname);
		return member;
	}
}
