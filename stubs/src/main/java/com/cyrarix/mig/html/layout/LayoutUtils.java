// Stand-in for the host framework: helpers for layouts (context component of an interaction, popup dialogs).
package com.cyrarix.mig.html.layout;

import java.io.IOException;
import java.util.function.Supplier;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.LinkGenerator;
import com.cyrarix.layout.structure.PopupDialogModel;
import com.cyrarix.tool.boundsec.HandlerResult;

public class LayoutUtils {

	/**
	 * Makes the given component the context component of the given interaction.
	 */
	public static void setContextComponent(DisplayContext context, LayoutComponent component) {
		context.setContextComponent(component);
	}

	/**
	 * Appends a link that opens a popup dialog with the given size and the content the given
	 * supplier creates (when the link is followed) in the window of the given interaction.
	 */
	public static void renderOpenPopupDialog(DisplayContext context, Appendable out, Supplier<HTMLFragment> content,
			PopupDialogModel model) throws IOException {
		out.append(LinkGenerator.createLink(context, displayContext -> {
			displayContext.getWindowScope().openDialog(new PopupDialog(model, content.get()));
			return HandlerResult.DEFAULT_RESULT;
		}));
	}

	/**
	 * A popup opened in a window: its model and content.
	 */
	private static class PopupDialog {

		private final PopupDialogModel _model;

		private final HTMLFragment _content;

		PopupDialog(PopupDialogModel model, HTMLFragment content) {
			_model = model;
			_content = content;
		}

		@Override
		public String toString() {
			return "Popup(" + _model.getLayoutData() + ", " + _content + ")";
		}
	}
}
