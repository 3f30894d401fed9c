// Stand-in for the host framework: an apply command that stores attribute fields into their model objects.
package com.cyrarix.element.meta.form.component;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.model.TLObject;

public abstract class AbstractApplyAttributedCommandHandler extends AbstractApplyCommandHandler {

	/**
	 * Creates an {@link AbstractApplyAttributedCommandHandler} from its configuration.
	 */
	public AbstractApplyAttributedCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
		super(context, config);
	}

	/**
	 * Stores the changed attribute fields of the given form into their objects.
	 *
	 * @return Whether a value was stored.
	 */
	protected boolean saveMetaAttributes(FormContext formContext) {
		if (!(formContext instanceof AttributeFormContext)) {
			return false;
		}
		boolean changed = false;
		for (Map.Entry<String, AttributeUpdate> entry : ((AttributeFormContext) formContext).getAttributeUpdates()
			.entrySet()) {
			FormField field = formContext.getField(entry.getKey());
			AttributeUpdate update = entry.getValue();
			TLObject object = update.getObject();
			if (field == null || object == null || update.getAttribute() == null) {
				continue;
			}
			if (!field.isChanged() || field.isDisabled() || field.isImmutable()) {
				continue;
			}
			Object value = field.getValue();
			if (field instanceof SelectField && !((SelectField) field).isMultiple()) {
				value = ((SelectField) field).getSingleSelection();
			}
			object.setValue(update.getAttribute().getName(), value);
			changed = true;
		}
		return changed;
	}
}
