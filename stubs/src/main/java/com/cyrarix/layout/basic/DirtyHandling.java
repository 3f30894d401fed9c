// Stand-in for the host framework: refuses a change while one of the given components has unsaved form changes.
package com.cyrarix.layout.basic;

import java.util.Collection;

import com.cyrarix.layout.VetoException;
import com.cyrarix.layout.form.FormHandler;

public class DirtyHandling {

	/**
	 * Throws a {@link VetoException} if one of the given components holds a changed form.
	 */
	public static void checkVeto(Collection<?> components) throws VetoException {
		for (Object component : components) {
			if (component instanceof FormHandler) {
				FormHandler handler = (FormHandler) component;
				if (handler.hasFormContext() && handler.getFormContext().isChanged()) {
					throw new VetoException();
				}
			}
		}
	}
}
