package com.cyrarix.project.pos.archive;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.control.AbstractFormMemberControl;
import com.cyrarix.layout.form.control.TooltipControl;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;

/**
 * Provides a control for a {@link BooleanField} and decorates it with a
 * tooltip.
 * 
 */
public class BooleanTooltipControlProvider extends DefaultFormFieldControlProvider {

    public static final BooleanTooltipControlProvider INSTANCE = new BooleanTooltipControlProvider();

    /**
     * Creates a default {@link BooleanTooltipControlProvider}.
     * 
     * @see DefaultFormFieldControlProvider#DefaultFormFieldControlProvider()
     */
    public BooleanTooltipControlProvider() {
        super();
    }

    /**
     * Creates a {@link BooleanTooltipControlProvider} with a default setting for using radio
     * buttons.
     * 
     * @param aPreferRadio
     *        Whether radio buttons should be preferred over check boxes for
     *        rendering boolean fields.
     * 
     * @see DefaultFormFieldControlProvider#DefaultFormFieldControlProvider(boolean)
     */
    public BooleanTooltipControlProvider(boolean aPreferRadio) {
        super(aPreferRadio);
    }



    @Override
    public Control visitBooleanField(BooleanField aMember, Void arg) {
        // Assumes the default control for a boolean field is an AbstractFormMemberControl;
        // wrapping it shows the field's tooltip, such as the reasons set by
        // POSBooleanFieldProvider.
        return new TooltipControl((AbstractFormMemberControl) super.visitBooleanField(aMember, arg));
    }
}
