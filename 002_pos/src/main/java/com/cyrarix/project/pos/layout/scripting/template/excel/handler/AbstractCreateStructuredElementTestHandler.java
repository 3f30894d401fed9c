/*
 * Base for Excel test actions that create a structured element once per name and return the
 * existing element when the same name comes up again. Known elements are kept in a map that is
 * built lazily from the subclass's createStructuredElements and extended by each new creation. The
 * master of a new element is looked up first in the global variable store and then in that map.
 * The value map defaults to just the name, and the actual creation is left to the subclass.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.col.MapBuilder;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelActionOp;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;

import java.util.Map;

/**
 * Creates a new structured element under a given name, once per name.
 */
public abstract class AbstractCreateStructuredElementTestHandler<C extends AbstractCreateStructuredElementTestHandler.StructureConfig>
		extends CommittingExcelActionOp<C> {

	/**
	 * Reference to the type.
	 */
	public interface CreateRef extends ConfigurationItem {
		
		/**
		 * @return The name of the element to create.
		 */
		@Name("name")
		String getName();
	}

	/**
	 * Narrows the parameters to CreateRef so every action of this kind carries a name.
	 */
	public interface StructureConfig extends ExcelActionOp.ExcelAction {
		
		@Override
		CreateRef getParameters();
	}

	/**
	 * A map to prevent the creation of used names.
	 */
	private Map<String, StructuredElement> elementMap;

	public AbstractCreateStructuredElementTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = this.getConfig();
		CreateRef theParam = actionConfig.getParameters();
		String theName = theParam.getName();
		// The getter is called before elementMap is used, because it builds the map. The put
		// further down depends on that earlier call.
		StructuredElement theResult = this.getStructuredElements().get(theName);

		if (theResult == null) {
			Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
			CustomExcelContext context = new CustomExcelContext(actionConfig.getContext());
			Map<String, Object> theValues = createValuesMap(actionConfig, mappings);
			// The master can be null when neither the store nor the element map knows the name,
			// and it is passed to createStructuredElement as is.
			Wrapper theMaster = getMaster(context.getSingleValue(), mappings);

			theResult = createStructuredElement(theValues, theMaster);
			// Caching the result means a second action with the same name returns this element
			// instead of creating another.
			elementMap.put(theName, theResult);
		}

		return theResult;
	}

	/**
	 * Creates a type specific element.
	 * 
	 * @param theValues
	 *        The values to set on the element to create.
	 * @param theMaster
	 *        The wrapper as the master of the element.
	 */
	protected abstract StructuredElement createStructuredElement(Map<String, Object> theValues, Wrapper theMaster);

	/**
	 * Gets all the found {@link StructuredElement}s mapped by the name.
	 */
	protected abstract Map<String, StructuredElement> createStructuredElements();

	/**
	 * Gets the master of the element (but not the location).
	 * 
	 * @param aName
	 *        The name for the element locating the master.
	 * @param someObjects
	 *        The map of in-excel-created objects to receive the wrapper object.
	 */
	protected Wrapper getMaster(String aName, Map<String, Object> someObjects) {
		Wrapper theMaster = (Wrapper) someObjects.get(aName);

		// The variable store takes precedence: if a name is present in both places, the stored
		// object is used as the master.
		if (theMaster == null) {
			theMaster = (Wrapper) getStructuredElements().get(aName);
		}

		return theMaster;
	}

	/**
	 * Creates a map for the values to be set.
	 * 
	 * @param aConfig
	 *        The config to get the parameters from.
	 * @param someObjects
	 *        The map of in-excel-created objects for using wrappers or objects in another values.
	 * @return Medium to set the meta elements parameters.
	 */
	protected Map<String, Object> createValuesMap(C aConfig, Map<String, Object> someObjects) {
		// Only the name is set by default, so subclasses override this to add type-specific
		// attributes.
		return new MapBuilder().put("name", aConfig.getParameters().getName()).toMap();
	}

	/**
	 * Create the {@link #elementMap}.
	 */
	protected Map<String, StructuredElement> getStructuredElements() {

		// createStructuredElements runs on first access and is not called again once it has
		// returned a non-null map.
		if (elementMap == null) {
			elementMap = this.createStructuredElements();
		}

		return elementMap;
	}
}
