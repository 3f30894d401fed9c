/*
 * Gives typed access to the model factory that DynamicModelService has registered for the
 * posElement structure.
 */
package com.cyrarix.project.pos.model;

import com.cyrarix.element.meta.kbbased.AbstractElementFactory;
import com.cyrarix.element.model.DynamicModelService;

/**
 * The model factory for the "posElement" structure.
 */
public class POSElementFactory extends AbstractElementFactory {


	/**
	 * The structure in which the model factory is working.
	 */
	public static final String POS_ELEMENT_STRUCTURE = "posElement";

	private static final String CONFIG_FILE_NAME="posElementFactoryConfig.xml";
	
	/**
	 * Return the factory registered for the {@link #POS_ELEMENT_STRUCTURE}.
	 */
	public static POSElementFactory getInstance() {
		// Looks up the factory by structure name on every call. The cast fails with
		// ClassCastException if a factory of another class is registered under that name.
		return (POSElementFactory) DynamicModelService.getFactoryFor(POS_ELEMENT_STRUCTURE);
	}
}
