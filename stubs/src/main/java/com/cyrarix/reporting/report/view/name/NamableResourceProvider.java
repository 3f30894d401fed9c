// Stand-in for the host framework: labels namable objects by the resource of their names.
package com.cyrarix.reporting.report.view.name;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.AbstractResourceProvider;
import com.cyrarix.util.Resources;

public class NamableResourceProvider extends AbstractResourceProvider {

	/**
	 * The text of the resource named like the given object; the object's text if it is no
	 * {@link Namable}.
	 */
	@Override
	public String getLabel(Object anObject) {
		if (anObject instanceof Namable) {
			String theName = ((Namable) anObject).getName();
			return theName == null ? null : Resources.getInstance().getString(ResKey.legacy(theName));
		}
		return anObject == null ? null : anObject.toString();
	}

}
