/*
 * Labels project elements as their PSP identifier, a space and the name, or the name alone when
 * the identifier is empty; other objects get the inherited label.
 */
package com.cyrarix.project.stem.layout.project;

import com.cyrarix.basic.StringServices;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * {@link ResourceProvider} rendering the complete project/folder title (including its PSP
 * identifier).
 */
public class PSPIdentifierAndNameResourceProvider extends MetaResourceProvider {

	/**
	 * Singleton {@link PSPIdentifierAndNameResourceProvider} instance.
	 */
	public static final PSPIdentifierAndNameResourceProvider INSTANCE = new PSPIdentifierAndNameResourceProvider();

	@Override
	public String getLabel(Object object) {
		if (object instanceof AbstractProjectElement) {
			String identifier = ((AbstractProjectElement) object).getPSPIdentifier();
			String name = ((AbstractProjectElement) object).getName();
			// Identifier "1.2" and name "Build" give "1.2 Build"; an empty identifier gives
			// "Build".
			return StringServices.isEmpty(identifier) ? name : identifier + " " + name;
		}
		else {
			return super.getLabel(object);
		}
	}

}
