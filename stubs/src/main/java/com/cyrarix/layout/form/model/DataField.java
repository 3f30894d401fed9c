// Stand-in for the host framework: a form field holding uploaded binary data (a file), with a check of the file name.
package com.cyrarix.layout.form.model;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;

public class DataField extends AbstractFormField {

	private Constraint _fileNameConstraint;

	/**
	 * Creates an empty data field.
	 */
	public DataField(String name) {
		super(name);
	}

	/**
	 * The data held, or null if the value is no binary data.
	 */
	public BinaryData getDataItem() {
		Object value = getValue();
		return value instanceof BinaryData ? (BinaryData) value : null;
	}

	/**
	 * Sets the check of the name of the uploaded file; it is part of {@link #check()}.
	 */
	public void setFileNameConstraint(Constraint fileNameConstraint) {
		_fileNameConstraint = fileNameConstraint;
	}

	@Override
	public boolean check() {
		boolean ok = super.check();
		if (!ok || _fileNameConstraint == null) {
			return ok;
		}
		BinaryData data = getDataItem();
		if (data == null) {
			return true;
		}
		try {
			if (!_fileNameConstraint.check(data.getName())) {
				setError("The file name is invalid.");
				return false;
			}
		} catch (CheckException ex) {
			setError(ex.getMessage() != null ? ex.getMessage() : "The file name is invalid.");
			return false;
		}
		return true;
	}
}
