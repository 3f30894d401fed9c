/*
 * Supplies the footer cells of the effort table for the sum row and leaves all other rows to
 * DefaultAttributedFieldProvider. For a SumEffortLine, the pspElement column shows the localized
 * sum label as an immutable text field and every other column shows the "---" placeholder. Any
 * other model falls through to the superclass unchanged. ImmutableAttributedFieldProvider builds
 * on this behavior and then locks every field.
 */
package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.util.Resources;

/**
 * Field provider to display texts for the table footer that are based
 * on the {@link EffortPlanComponent.SumEffortLine} and not part of the configured columns.
 * 
 *
 * @see com.cyrarix.project.pos.layout.effort.EffortPlanComponent.SumEffortLine
 */
public class SumRowSpecialFieldProvider extends DefaultAttributedFieldProvider {

    /**
     * Creates a {@link SumRowSpecialFieldProvider} from configuration.
     * 
     * @param context
     *        The context to create configured sub-ojects in.
     * @param config
     *        The configuration for this kind of field provider.
     */
    public SumRowSpecialFieldProvider(InstantiationContext context, PolymorphicConfiguration<?> config) {
        super(context, config);
    }
    
    /**
     * For a {@link EffortPlanComponent.SumEffortLine}, provides the sum label in the project element
     * column and a default {@link EffortTableHelper#emtpyField(String) empty field} in all other
     * columns. Otherwise the field of the super class is returned.
     * 
     * @see DefaultAttributedFieldProvider#createField(Object, Accessor, String)
     */
    @Override
    public FormMember createField(Object aModel, Accessor anAccessor, String aProperty) {
        if (aModel instanceof EffortPlanComponent.SumEffortLine) {
            // The sum label is placed only in the pspElement column, and the third argument true
            // makes that text field immutable.
            if ("pspElement".equals(aProperty)) {
                return FormFactory.newStringField(aProperty, 
                        Resources.getInstance().getString(I18NConstants.SUM_ROW_NAME), true);
            }
            // Every other column of the sum row gets the immutable placeholder rather than an
            // attribute value.
            return EffortTableHelper.emtpyField(aProperty);
        }
        // Rows that are not sum rows are built entirely by the superclass.
        return super.createField(aModel, anAccessor, aProperty);
    }
}
