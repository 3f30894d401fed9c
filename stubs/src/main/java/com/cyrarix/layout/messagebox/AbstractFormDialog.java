// Stand-in for the host framework: base of dialogs that show a form (title, size, form context, template, buttons).
package com.cyrarix.layout.messagebox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayDimension;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;
import com.cyrarix.layout.form.template.FormTemplate;
import com.cyrarix.util.Resources;

public abstract class AbstractFormDialog {

	private final ResKey _title;

	private final DisplayDimension _width;

	private final DisplayDimension _height;

	private FormContext _formContext;

	private List<CommandModel> _buttons;

	/**
	 * Creates a dialog with the given title and size.
	 */
	public AbstractFormDialog(ResKey title, DisplayDimension width, DisplayDimension height) {
		_title = title;
		_width = width;
		_height = height;
	}

	/**
	 * The key of the title.
	 */
	public ResKey getTitle() {
		return _title;
	}

	/**
	 * The width of the dialog.
	 */
	public DisplayDimension getWidth() {
		return _width;
	}

	/**
	 * The height of the dialog.
	 */
	public DisplayDimension getHeight() {
		return _height;
	}

	/**
	 * The form of the dialog, created and filled on first use.
	 */
	public FormContext getFormContext() {
		if (_formContext == null) {
			_formContext = new FormContext("form", ResPrefix.legacyString(getClass().getName() + "."));
			fillFormContext(_formContext);
		}
		return _formContext;
	}

	/**
	 * The buttons of the dialog, created on first use.
	 */
	public List<CommandModel> getButtons() {
		if (_buttons == null) {
			_buttons = new ArrayList<>();
			fillButtons(_buttons);
		}
		return _buttons;
	}

	/**
	 * Adds the fields of the dialog to its form.
	 */
	protected abstract void fillFormContext(FormContext context);

	/**
	 * Adds the buttons of the dialog.
	 */
	protected abstract void fillButtons(List<CommandModel> buttons);

	/**
	 * The template arranging the fields of the form.
	 */
	protected abstract FormTemplate getTemplate();

	/**
	 * The provider of the controls of the fields.
	 */
	protected ControlProvider getControlProvider() {
		return DefaultFormFieldControlProvider.INSTANCE;
	}

	/**
	 * A template of the given document in the dialog's default frame, with texts below the given
	 * prefix.
	 */
	protected FormTemplate defaultTemplate(Document content, boolean withButtons, ResPrefix resPrefix) {
		return new FormTemplate(resPrefix, getControlProvider(), content);
	}

	/**
	 * The view of the dialog: its title and the controls of its form members.
	 */
	protected HTMLFragment createView() {
		return new HTMLFragment() {
			@Override
			public void write(DisplayContext context, TagWriter out) throws IOException {
				FormContext form = getFormContext();
				FormTemplate template = getTemplate();
				ControlProvider controls = template != null && template.getControlProvider() != null
					? template.getControlProvider() : getControlProvider();
				out.beginBeginTag("div");
				out.writeAttribute("class", "dialog");
				out.endBeginTag();
				out.beginBeginTag("div");
				out.writeAttribute("class", "title");
				out.endBeginTag();
				out.writeText(Resources.getInstance().getString(_title));
				out.endTag("div");
				for (Iterator<? extends FormMember> it = form.getMembers(); it.hasNext();) {
					controls.createControl(it.next()).write(context, out);
				}
				out.endTag("div");
			}
		};
	}
}
