// Stand-in for the host framework: the check of an upload field that the file name is accepted by a file name strategy.
package com.cyrarix.knowledge.gui.layout.upload;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.util.Resources;

public class FileNameConstraint implements Constraint {

	private final FileNameStrategy _strategy;

	public FileNameConstraint(FileNameStrategy strategy) {
		_strategy = strategy;
	}

	/** Checks a file name (or the name of uploaded data). */
	@Override
	public boolean check(Object value) throws CheckException {
		String name = value instanceof BinaryData ? ((BinaryData) value).getName()
			: (value == null ? null : value.toString());
		if (name == null) {
			return true;
		}
		ResKey problem = _strategy.checkFileName(name);
		if (problem != null) {
			throw new CheckException(Resources.getInstance().getString(problem));
		}
		return true;
	}

}
