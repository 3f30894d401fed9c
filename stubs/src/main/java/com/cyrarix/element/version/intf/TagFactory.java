// Stand-in for the host framework: the factory of the tags (structure "Tag"); creates tags of the types of that structure.
package com.cyrarix.element.version.intf;

import com.cyrarix.element.meta.kbbased.AbstractElementFactory;
import com.cyrarix.element.model.DynamicModelService;

public class TagFactory extends AbstractElementFactory {

	/** The name of the structure of the tags. */
	public static final String STRUCTURE_NAME = Tag.TABLE;

	/** The factory configured for the structure "Tag"; one is configured on first use if there is none. */
	public static synchronized TagFactory getInstance() {
		Object factory = DynamicModelService.getFactoryFor(STRUCTURE_NAME);
		if (factory instanceof TagFactory) {
			return (TagFactory) factory;
		}
		TagFactory created = new TagFactory();
		DynamicModelService.registerFactory(STRUCTURE_NAME, created);
		return created;
	}
}
