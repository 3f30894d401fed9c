// Stand-in for the host framework: the control showing the image of an image field (no display in the stand-in).
package com.cyrarix.base.chart;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.FormModeModelAdapter;
import com.cyrarix.layout.form.model.ImageField;

public class ImageControl implements Control {

	private final ImageField _field;

	private final String _id;

	private final FormModeModelAdapter _modeModel;

	private final String _cssClass;

	public ImageControl(ImageField field, String id, FormModeModelAdapter modeModel, String cssClass) {
		_field = field;
		_id = id;
		_modeModel = modeModel;
		_cssClass = cssClass;
	}

	public ImageField getField() {
		return _field;
	}

	public String getID() {
		return _id;
	}

	public String getCssClass() {
		return _cssClass;
	}

}
