// Stand-in for the host framework: labels contacts (a person contact by its full name).
package com.cyrarix.contact.layout;

import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.layout.AbstractResourceProvider;
import com.cyrarix.layout.provider.MetaLabelProvider;

public class ContactResourceProvider extends AbstractResourceProvider {

	/** The single instance. */
	public static final ContactResourceProvider INSTANCE = new ContactResourceProvider();

	@Override
	public String getLabel(Object object) {
		if (object instanceof PersonContact) {
			return ((PersonContact) object).getFullname();
		}
		return MetaLabelProvider.INSTANCE.getLabel(object);
	}
}
