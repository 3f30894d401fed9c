// Stand-in for the host framework: the template (an XHTML document) that arranges the fields of a form.
package com.cyrarix.layout.form.template;

import org.w3c.dom.Document;

import com.cyrarix.layout.ResPrefix;

public class FormTemplate {

	private final ResPrefix _resPrefix;

	private final ControlProvider _controlProvider;

	private final Document _document;

	/**
	 * Creates the template of the given document; its texts are looked up below the given prefix
	 * and its fields displayed by the given provider.
	 */
	public FormTemplate(ResPrefix resPrefix, ControlProvider controlProvider, Document document) {
		_resPrefix = resPrefix;
		_controlProvider = controlProvider;
		_document = document;
	}

	/**
	 * The prefix of the texts of the template.
	 */
	public ResPrefix getResPrefix() {
		return _resPrefix;
	}

	/**
	 * The provider of the controls of the fields.
	 */
	public ControlProvider getControlProvider() {
		return _controlProvider;
	}

}
