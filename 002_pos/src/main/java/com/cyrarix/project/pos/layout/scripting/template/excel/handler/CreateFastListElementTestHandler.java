/*
 * Makes sure a FastList holds an element with a given name, as a committed script action. The list
 * is found by the context value, which can match a list name, a list label from the "de_DE"
 * resources, or a FastList in the global variable store. When no element of the parameter name
 * exists, one is added and the I18N texts from the parameters are saved under its resource key.
 * Both the existing and the new element are returned, so running the action again adds nothing.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelChecker;
import com.cyrarix.model.util.TLModelNamingConvention;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.util.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Special {@link CommittingExcelActionOp action} to create a {@link FastListElement}.
 * 
 */
public class CreateFastListElementTestHandler<C extends CreateFastListElementTestHandler.CreateElementConfig> extends CommittingExcelActionOp<C> {

	/**
	 * Maps list names and labels to lists. It is built once per instance, and lists later found in
	 * the variable store are added to it under the name used.
	 */
	private Map<String, FastList> listMap;

	public interface CreateElementConfig extends ExcelActionOp.ExcelAction {
		@Override
		ListElementConfig getParameters();
	}

	/**
	 * Holds the element name together with the inherited I18N settings that saveI18N stores for a
	 * new element.
	 */
	public interface ListElementConfig extends ExcelChecker.I18NConfig {

		@Name("name")
		String getName();
	}

	/**
	 * Creates a {@link CreateFastListElementTestHandler}.
	 *
	 * @param context
	 *        The context for instantiation.
	 * @param config
	 *        The configuration.
	 */
	public CreateFastListElementTestHandler(InstantiationContext context, C config) {
		super(context, config);
	}

	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
		String theContext = singleValueRef.getSingleValue();
		Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
		FastList theList = getFastList(theContext, mappings);
		if (theList != null) {
			ListElementConfig theParam = actionConfig.getParameters();
			String theName = theParam.getName();
			FastListElement theElement = theList.getElementByName(theName);
			// Only a newly added element gets its I18N texts saved. An existing element keeps its
			// texts.
			if (theElement == null) {
				theElement = theList.addElement(null, theName, null, 0);
				ExcelChecker.saveI18N(TLModelNamingConvention.resourceKey(theElement), theParam);
			}
			return theElement;

		}
		// A context value that matches no list throws IllegalStateException.
		throw new IllegalStateException("Failed to find ordered list named '" + theContext + "'!");
	}

	/**
	 * Registers each list under both its name and its label, so either form finds it. When a label
	 * equals the key of another list, the later put wins. Lists found in the variable store are
	 * cached, so later calls return them without reading the store. When no match is found
	 * anywhere, null is returned.
	 */
	protected FastList getFastList(String aName, Map<String, Object> someObjects) {
		if (listMap == null) {
			Resources theResources = Resources.getInstance("de_DE");
			listMap = new HashMap<>();
			for (FastList theList : FastList.getAllLists()) {
				if (theList instanceof FastList) {
					String theName = theList.getName();
					listMap.put(theName, theList);
					listMap.put(theResources.getString(FastListElementLabelProvider.labelKey(theList)), theList);
				}
			}
		}
		FastList theList = listMap.get(aName);
		if (theList == null) {
			theList = (FastList) someObjects.get(aName);
			if (theList != null) {
				listMap.put(aName, theList);
			}
		}
		return theList;
	}

}
