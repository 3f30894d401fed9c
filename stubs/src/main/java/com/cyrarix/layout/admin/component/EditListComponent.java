// Stand-in for the host framework: the administration of classification lists (creating new lists).
package com.cyrarix.layout.admin.component;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public class EditListComponent {

	/**
	 * Creates a new classification list.
	 */
	public static class NewListCommandHandler extends AbstractCommandHandler {

		/** Argument holding the name of the new list. */
		public static final String NAME = "name";

		/** Argument holding the type of the new list. */
		public static final String TYPE = "type";

		/**
		 * Creates the handler from its configuration.
		 */
		public NewListCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
				Map<String, Object> someArguments) {
			Object name = someArguments.get(NAME);
			if (!(name instanceof String)) {
				HandlerResult result = new HandlerResult();
				result.addErrorText("No name for the new list.");
				return result;
			}
			Object type = someArguments.get(TYPE);
			component.setModel(createFastList((String) name, null, false, type instanceof String ? (String) type : null));
			return HandlerResult.DEFAULT_RESULT;
		}

		/**
		 * Creates the list with the given name, description, selection mode and type.
		 */
		public FastList createFastList(String name, String description, boolean multiSelect, String type) {
			FastList result = FastList.getFastList(name);
			if (description != null) {
				result.setValue("descr", description);
			}
			result.setValue("multiSelect", Boolean.valueOf(multiSelect));
			result.setListType(type);
			return result;
		}
	}
}
