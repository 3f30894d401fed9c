// Stand-in for the host framework: opens a component as modal dialog (no display: the dialog is only given its title).
package com.cyrarix.tool.boundsec;

import com.cyrarix.layout.basic.ConstantDisplayValue;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class OpenModalDialogCommandHandler {

	/**
	 * Opens the given dialog with the given title. The stand-in renders nothing, so there is
	 * nothing to show.
	 */
	public static void openDialog(LayoutComponent dialog, ConstantDisplayValue title) {
		// No display in the stand-in.
	}
}
