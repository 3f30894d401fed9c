package com.cyrarix.project.stem.layout.kpis;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.ConstantDisplayValue;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.OpenModalDialogCommandHandler;
import com.cyrarix.tool.execution.AlwaysExecutable;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.util.Resources;

/**
 * {@link Command} to open a dialog.
 * 
 * 
 */
public class OpenDialogCommand implements Command {
    
    /**
     * The component defining the dialogs resource prefix.
     */
    protected final LayoutComponent component;
    
    /**
     * The dialog to open.
     */
    protected final LayoutComponent dialog;

    private ExecutabilityRule execRule;

    /** 
     * Creates an {@link OpenDialogCommand}.
     * 
     * @param aComp
     *        Component containing the resource prefix. Must not be <code>null</code>
     * @param aDialog
     *        The component defining the dialog. Must not be <code>null</code>.
     * @throws IllegalArgumentException
     *         if one of the parameters is <code>null</code>
     */
    public OpenDialogCommand(LayoutComponent aComp, LayoutComponent aDialog) {
        // The short form can always be executed.
        this(aComp, aDialog, AlwaysExecutable.INSTANCE);
    }
    
    /** 
     * Creates an {@link OpenDialogCommand}.
     * 
     * @param aComp
     *        Component containing the resource prefix. Must not be <code>null</code>
     * @param aDialog
     *        The component defining the dialog. Must not be <code>null</code>.
     * @param aRule
     *        The rule determining when the command is {@link Command#isExecutable() executable}.
     * @throws IllegalArgumentException
     *         if the component or the dialog is <code>null</code>
     */
    public OpenDialogCommand(LayoutComponent aComp, LayoutComponent aDialog, ExecutabilityRule aRule) {
        // Both are checked up front because executeCommand and isExecutable use them without
        // checking. A null rule is not checked and fails only in isExecutable.
        if (aComp == null) {
            throw new IllegalArgumentException("Given component is null");
        }
        
        if (aDialog == null) {
            throw new IllegalArgumentException("Given dialog is null");
        }
        
        component = aComp;
        dialog = aDialog;
        execRule = aRule;
    }
    
    @Override
    public HandlerResult executeCommand(DisplayContext aContext) {
        Resources theRes = aContext.getResources();
        // The title key is the dialog's local name under the component's resource prefix. A dialog
        // named "x" under prefix "p." uses key "p.x".
        ResKey theName = component.getResPrefix().key(dialog.getName().localName());
        ConstantDisplayValue theTitle = new ConstantDisplayValue(theRes.getString(theName));

        OpenModalDialogCommandHandler.openDialog(dialog, theTitle);

        return HandlerResult.DEFAULT_RESULT;
    }
    
    @Override
    public ExecutableState isExecutable() {
        // Executability is judged by the component's current model, not by the dialog's model.
        return execRule.isExecutable(component, component.getModel(), null);
    }

}
