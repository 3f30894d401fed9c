// Stand-in for the host framework: creates the controls for beacon (traffic light) fields of a given kind.
package com.cyrarix.layout.form.template;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.control.ColoredSelectControl;
import com.cyrarix.layout.form.model.SelectField;

public class BeaconFormFieldControlProvider extends DefaultFormFieldControlProvider {

	private final String _beaconType;

	/**
	 * Creates a provider for beacons of the given kind (e.g. "bea3").
	 */
	public BeaconFormFieldControlProvider(String beaconType) {
		_beaconType = beaconType;
	}

	@Override
	public Control createControl(Object model, String style) {
		if (model instanceof SelectField) {
			return new ColoredSelectControl((SelectField) model);
		}
		return super.createControl(model, style);
	}
}
