/*
 * Builds the popup form that creates a milestone for a given holder straight from the Gantt chart.
 * The constructor takes the holder and the popup model, which sizes the dialog and later closes
 * it. toView renders the form, which getTemplate lays out from an XHTML template with a name row,
 * a date row and a button group. The OK button validates the form, looks up the registered
 * newMilestone command handler, creates the milestone inside a knowledge base transaction, and
 * closes the popup; Cancel only closes it. OK starts disabled when the security utility denies
 * milestone creation on the holder.
 */
package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.UnreachableAssertion;
import com.cyrarix.basic.xml.DOMUtil;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayDimension;
import com.cyrarix.layout.DisplayUnit;
import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.constraints.StringLengthConstraint;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.FormTemplate;
import com.cyrarix.layout.messagebox.AbstractFormDialog;
import com.cyrarix.layout.messagebox.MessageBox;
import com.cyrarix.layout.provider.ButtonComponentButtonsControlProvider;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.structure.PopupDialogModel;
import com.cyrarix.milestone.layout.NewMilestoneComponent;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;

import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;

/**
 * {@link ProjectGanttNewMilestoneDialog} is used to create a new milestone from the project gantt
 * chart.
 *
 */
public class ProjectGanttNewMilestoneDialog extends AbstractFormDialog {

	/**
	 * {@link Wrapper} of the Object, which should be the {@link MilestoneHolder} of the new
	 * Milestone.
	 */
	final Wrapper _msContext;

	/**
	 * FormGroup name for the Button-group.
	 */
	private static final String BUTTON_FORM_GROUP = "buttonGroup";

	/**
	 * The {@link PopupDialogModel} to close the dialog.
	 */
	final PopupDialogModel _popupModel;

	/**
	 * Creates a {@link ProjectGanttNewMilestoneDialog}.
	 *
	 */
	ProjectGanttNewMilestoneDialog(MilestoneHolder msContext, PopupDialogModel popupModel) {
		// The size comes from the layout data of the popup model, so the dialog matches whatever
		// dimensions the caller chose, normally width() by height().
		super(I18NConstants.NEW_MILESTONE_POPUP_PREFIX.key("title"), popupModel.getLayoutData().getWidthDimension(),
			popupModel.getLayoutData().getHeightDimension());
		// A holder that is not a Wrapper fails here with ClassCastException. The Wrapper is needed
		// later for the knowledge base handle used by the OK button's transaction.
		this._msContext = (Wrapper) msContext;
		this._popupModel = popupModel;
	}

	/**
	 * The height of the popup,
	 */
	static DisplayDimension height() {
		// Together with width(), these fixed pixel sizes feed the layout data that
		// ProjectGanttNewMilestoneLinkResourceProvider builds for the popup.
		return DisplayDimension.dim(130, DisplayUnit.PIXEL);
	}

	/**
	 * The width of the popup.
	 */
	static DisplayDimension width() {
		return DisplayDimension.dim(280, DisplayUnit.PIXEL);
	}

	/**
	 * Since we are using {@link ButtonComponentButtonsControlProvider}, we dont need to fill the
	 * buttons.
	 */
	protected void fillButtons(List<CommandModel> buttons) {
		// Buttons are added as the buttonGroup member in fillFormContext and placed by the
		// template instead, so reaching this method means the dialog is being misused.
		throw new UnreachableAssertion("Is not called");
	}

	/**
	 * Fills the {@link FormContext} with the name and date fields and adds a group of buttons at
	 * the end of the content.
	 */
	protected void fillFormContext(FormContext context) {
		// Every field name passes through fieldName, so form members and template placeholders
		// always agree.
		StringField nameField = newNameField();
		ComplexField dateField = newDateField();
		context.addMember(nameField);
		context.addMember(dateField);

		// Button FormGroup.
		FormGroup buttons = new FormGroup(BUTTON_FORM_GROUP, (ResourceView) context.getResources());
		buttons.addMember(newCreateButton());
		buttons.addMember(newCancelButton());
		context.addMember(buttons);

	}

	private CommandField newCreateButton() {
		CommandField save = new CommandField("OK") {

			@Override
			public HandlerResult executeCommand(DisplayContext context) {
				FormContext formContext = getFormContext();

				// checkAll validates every field. An empty name, a name longer than 40 characters
				// or a missing date returns an error result, leaves the dialog open and creates
				// nothing.
				if (!formContext.checkAll()) {
					return AbstractApplyCommandHandler.createErrorResult(formContext);
				}
				// The handler is fetched by its registered id and cast. A handler of another class
				// registered under that id would fail here with ClassCastException.
				NewMilestoneComponent.NewMilestoneCommandHandler newMilestoneCommand =
					(NewMilestoneComponent.NewMilestoneCommandHandler) CommandHandlerFactory.getInstance()
						.getHandler("newMilestone");
				// The commit happens only after createMilestone returns normally. On any
				// exception, control skips the commit and reaches the catch after the transaction
				// has been closed.
				try (Transaction tx = _msContext.tHandle().getKnowledgeBase().beginTransaction()) {
					newMilestoneCommand.createMilestone((MilestoneHolder) _msContext,
						getNameFromFormContext(formContext), getDateFromFormContext(formContext));
					tx.commit();
				} catch (Exception ex) {
					String msLabel = MetaLabelProvider.INSTANCE.getLabel(_msContext);
					// The error names the holder by its label. Because setClosed is not reached,
					// the popup stays open so the user can retry.
					return HandlerResult.error(I18NConstants.CREATE_MILESTONE_FAILED.fill(msLabel), ex);
				}
				_popupModel.setClosed();
				return HandlerResult.DEFAULT_RESULT;
			}

			private String getNameFromFormContext(FormContext _form) {
				// Values are read back by the same field names used when building the form. The
				// casts rely on the string field yielding a String and the date field yielding a
				// Date.
				return (String) _form.getField(fieldName("name")).getValue();
			}

			private Date getDateFromFormContext(FormContext _form) {
				return (Date) _form.getField(fieldName("date")).getValue();
			}
		};
		save.setLabel(Resources.getInstance().getString(MessageBox.ButtonType.OK.getButtonLabelKey()));
		// Permission is evaluated once, when the button is built, not on each click; a user
		// without permission sees a disabled OK button. The holder must also be a BoundObject for
		// this cast.
		if (!ProjectGanttMilestoneSecurityUtil.getInstance().allowCreateMilestone((BoundObject) _msContext)) {
			save.setDisabled(true);
		}
		return save;
	}

	private CommandField newCancelButton() {
		CommandField cancel = new CommandField("Cancel") {

			@Override
			public HandlerResult executeCommand(DisplayContext context) {
				_popupModel.setClosed();
				return HandlerResult.DEFAULT_RESULT;
			}
		};
		cancel.setLabel(Resources.getInstance().getString(MessageBox.ButtonType.CANCEL.getButtonLabelKey()));
		return cancel;
	}

	private ComplexField newDateField() {
		// The field is mandatory and has no preset date, so the user must pick one before checkAll
		// passes.
		ComplexField dateField = FormFactory.newDateField(fieldName("date"), null, false);
		dateField.setMandatory(true);
		dateField.setLabel(Resources.getInstance().getString(I18NConstants.NEW_MILESTONE_DATE_FIELD_LABEL));
		return dateField;
	}

	private StringField newNameField() {
		StringField stringField = FormFactory.newStringField(fieldName("name"));
		stringField.setMandatory(true);
		stringField.setLabel(Resources.getInstance().getString(I18NConstants.NEW_MILESTONE_NAME_FIELD_LABEL));
		// Names must be 1 to 40 characters long; for example, a 41-character name makes checkAll
		// fail in the OK button.
		stringField.addConstraint(new StringLengthConstraint(1, 40));
		return stringField;
	}

	/**
	 * Creates the view of this dialog.
	 */
	HTMLFragment toView() {
		// Exposes the inherited createView to the link provider, which calls it inside the
		// supplier that opens the popup.
		return createView();
	}

	protected FormTemplate getTemplate() {
		// Wraps the custom template in the dialog's default frame, resolving texts such as the
		// header key under NEW_MILESTONE_POPUP_PREFIX.
		return defaultTemplate(newTemplate(), false, I18NConstants.NEW_MILESTONE_POPUP_PREFIX);
	}

	/**
	 * Returns the {@link ButtonComponentButtonsControlProvider} which renders the buttons of this
	 * dialog.
	 */
	protected ControlProvider getControlProvider() {
		// This provider renders the buttonGroup member as buttons, which is why fillButtons is
		// never used.
		return ButtonComponentButtonsControlProvider.INSTANCE;
	}

	private Document newTemplate() {
		String nameField = fieldName("name");
		String dateField = fieldName("date");
		// Each field appears three times per row, as its label, its input and its error display,
		// chosen by the style attribute. The button paragraph lists every member of the button
		// group.
		return DOMUtil.parse(
			  "<div xmlns='http://www.w3.org/1999/xhtml' "
			+ "xmlns:t='http://www.top-logic.com/ns/form/template/1.0' "
			+ "xmlns:p='http://www.top-logic.com/ns/form/pattern/1.0' "
			+ "class='mboxContent'>"
				+ "<div class='mboxHeader'><t:text key='header'/></div>"
				+ "<div class='mboxInput'>"
					+ "<table>"
						+ "<tr><td><p:field name='" + nameField + "' style='label-with-colon'/></td>"
						+ "\u00a0" // non-breaking space to separate content
						+ "<td><p:field name='" + nameField + "' /></td>"
						+ "\u00a0" // non-breaking space to separate content
						+ "<td><p:field name='" + nameField + "' style='error' /></td></tr>"
						+ "<tr><td><p:field name='" + dateField + "' style='label-with-colon'/></td>"
						+ "\u00a0" // non-breaking space to separate content
						+ "<td><p:field name='" + dateField + "' /></td>"
						+ "\u00a0" // non-breaking space to separate content
						+ "<td><p:field name='" + dateField + "' style='error' /></td></tr>"
					+ "</table>"
				+ "</div>"
				+ "<p class='button'><p:field name='" + BUTTON_FORM_GROUP + "'><t:list><div class=''><t:items /></div></t:list></p:field></p>"
			+ "</div>");
	}

	// CHECKSTYLE.OFF: JavadocMethod

	/* package protected */ String fieldName(String partName) {
		// Maps each name to itself. Both the form members and the template go through this method,
		// so a subclass in this package that changes it keeps the two consistent.
		return partName;
	}

	// CHECKSTYLE.ON: JavadocMethod

}
