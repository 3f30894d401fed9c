package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.cyrarix.basic.config.ConfigurationReader;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.layout.scripting.template.excel.ExcelActionOp;

/**
 * Runs a scripted test action as the script runner runs a spreadsheet row: the row's cells (the
 * context and the parameters, as text) are read into the action's configuration through its
 * formats, the action is created through its (InstantiationContext, Config) constructor and
 * executed in its transaction with the objects of the script run.
 */
final class ScriptRow {

	private ScriptRow() {
		// static only
	}

	/** The action of the given class for the given context cell and parameter cells (name, text, name, text, ...). */
	static ExcelActionOp<?> action(Class<?> actionClass, String context, String... cells) {
		StringBuilder xml = new StringBuilder("<action class=\"").append(actionClass.getName()).append('"');
		if (context != null) {
			xml.append(" context=\"").append(escape(context)).append('"');
		}
		xml.append("><").append(parameterProperty(actionClass));
		for (int n = 0; n < cells.length; n += 2) {
			xml.append(' ').append(cells[n]).append("=\"").append(escape(cells[n + 1])).append('"');
		}
		xml.append("/></action>");
		ConfigurationReader reader = new ConfigurationReader(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY,
			Map.of("action", TypedConfiguration.getConfigurationDescriptor(ExcelActionOp.ExcelAction.class)));
		reader.setSource(new BinaryData("row.xml", "text/xml", xml.toString().getBytes(StandardCharsets.UTF_8)));
		return SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance((ExcelActionOp.ExcelAction) reader.read());
	}

	/** Runs the given action with the objects of the given script run; its result. */
	static Object run(ExcelActionOp<?> action, GlobalVariableStore store) throws Exception {
		return action.execute(() -> store);
	}

	/** Creates and runs the action of the given row; its result. */
	static Object run(GlobalVariableStore store, Class<?> actionClass, String context, String... cells) throws Exception {
		return run(action(actionClass, context, cells), store);
	}

	/** The name under which the action's configuration holds its parameters. */
	private static String parameterProperty(Class<?> actionClass) {
		return TypedConfiguration.createConfigItemForImplementationClass(actionClass).descriptor()
			.getProperty("Parameter") != null ? "Parameter" : ExcelActionOp.ExcelAction.PARAMETERS;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
