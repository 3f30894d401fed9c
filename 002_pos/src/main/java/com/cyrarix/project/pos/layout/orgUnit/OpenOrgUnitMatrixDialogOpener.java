/*
 * The command behind a member count of the org unit matrix. It hands the persons counted in the
 * cell (with their function and project element) to the dialog's member table, gives that table
 * the org unit of the matrix as model and opens the dialog. The dialog's title is looked up under
 * the resource prefix of the matrix with the local name of the dialog.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.ConstantDisplayValue;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.layout.orgUnit.POSOrgUnitMatrixComponent.OrgUnitMatrixDialogElement;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.OpenModalDialogCommandHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Command} opening the dialog that lists the members counted in a cell of the
 * {@link POSOrgUnitMatrixComponent}.
 */
public class OpenOrgUnitMatrixDialogOpener implements Command {

	/** The matrix the command belongs to. */
	private final POSOrgUnitMatrixComponent _matrix;

	/** The name of the dialog to open. */
	private final ComponentName _dialogName;

	/** The name of the {@link OrgUnitMatrixDialogComponent} within the dialog. */
	private final ComponentName _dialogComponentName;

	/** The entries to show in the dialog. */
	private final List<OrgUnitMatrixDialogElement> _dialogElements;

	/**
	 * Creates a {@link OpenOrgUnitMatrixDialogOpener}.
	 * 
	 * @param matrix
	 *        The matrix the command belongs to.
	 * @param dialogName
	 *        The name of the dialog to open.
	 * @param dialogComponentName
	 *        The name of the {@link OrgUnitMatrixDialogComponent} within the dialog.
	 * @param dialogElements
	 *        The entries to show in the dialog.
	 */
	public OpenOrgUnitMatrixDialogOpener(POSOrgUnitMatrixComponent matrix, ComponentName dialogName,
			ComponentName dialogComponentName, List<OrgUnitMatrixDialogElement> dialogElements) {
		_matrix = matrix;
		_dialogName = dialogName;
		_dialogComponentName = dialogComponentName;
		// A copy, so the list of the cell cannot change behind the dialog.
		_dialogElements = new ArrayList<>(dialogElements);
	}

	@Override
	public HandlerResult executeCommand(DisplayContext context) {
		LayoutComponent theDialog = _matrix.getDialog(_dialogName);
		if (theDialog == null) {
			HandlerResult theResult = new HandlerResult();
			theResult.addErrorText("No dialog '" + _dialogName + "' at " + _matrix.getName() + ".");
			return theResult;
		}
		LayoutComponent theComponent = theDialog.getComponentByName(_dialogComponentName);
		if (!(theComponent instanceof OrgUnitMatrixDialogComponent)) {
			HandlerResult theResult = new HandlerResult();
			theResult.addErrorText("No member table '" + _dialogComponentName + "' in dialog " + _dialogName + ".");
			return theResult;
		}
		// The members are set before the model, so the table built for the model shows them.
		((OrgUnitMatrixDialogComponent) theComponent).setTableMembers(_dialogElements, _matrix.getModel());

		ConstantDisplayValue theTitle = new ConstantDisplayValue(
			context.getResources().getString(_matrix.getResPrefix().key(theDialog.getName().localName())));
		OpenModalDialogCommandHandler.openDialog(theDialog, theTitle);
		return HandlerResult.DEFAULT_RESULT;
	}

}
