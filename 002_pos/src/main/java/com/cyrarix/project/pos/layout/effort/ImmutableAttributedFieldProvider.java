/*
 * Creates fields the way SumRowSpecialFieldProvider does, including the sum-row label and
 * placeholders, and then makes every resulting field read-only and optional regardless of the
 * table's mode.
 */
package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormMember;

/**
 * Field provider for fields that are immutable even when not in view mode.
 * 
 */
public class ImmutableAttributedFieldProvider extends SumRowSpecialFieldProvider {

	/**
	 * Creates a {@link ImmutableAttributedFieldProvider} from configuration.
	 * 
	 * @param context
	 *        The context to create configured sub-ojects in.
	 * @param config
	 *        The configuration for this kind of field provider.
	 */
	public ImmutableAttributedFieldProvider(InstantiationContext context, PolymorphicConfiguration<?> config) {
		super(context, config);
	}

	@Override
	public FormMember createField(Object aModel, Accessor anAccessor, String aProperty) {
		FormMember field = super.createField(aModel, anAccessor, aProperty);
		// These calls run after the superclass has built the field, so they override whatever
		// mutability and mandatory flags it set; a read-only field is thus never marked as
		// required.
		field.setImmutable(true);
		field.setMandatory(false);
		return field;
	}

}
