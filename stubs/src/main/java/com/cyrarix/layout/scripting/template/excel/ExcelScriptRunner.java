// Stand-in for the host framework: runs the rows of an Excel test script, each an action with its context and parameters.
package com.cyrarix.layout.scripting.template.excel;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import com.cyrarix.basic.config.ConfigurationReader;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;

public class ExcelScriptRunner {

	private static final String ACTION_ELEMENT = "action";

	/**
	 * Runs one row of a script with the named objects of its script run, as the script runner
	 * does: the row's cells (the class of the action, the context and the parameters as pairs of
	 * a column name and its text) are read into the action's configuration through the formats of
	 * its properties; the action is created from its configuration and executed.
	 *
	 * @return The result of the action.
	 */
	public static Object run(GlobalVariableStore store, String actionClass, String context, String... parameters)
			throws Exception {
		StringBuilder xml = new StringBuilder("<" + ACTION_ELEMENT + " class=\"").append(escape(actionClass)).append('"');
		if (context != null) {
			xml.append(" context=\"").append(escape(context)).append('"');
		}
		xml.append("><").append(parameterProperty(Class.forName(actionClass)));
		for (int n = 0; n < parameters.length; n += 2) {
			xml.append(' ').append(parameters[n]).append("=\"").append(escape(parameters[n + 1])).append('"');
		}
		xml.append("/></" + ACTION_ELEMENT + ">");
		ConfigurationReader reader = new ConfigurationReader(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY,
			Collections.singletonMap(ACTION_ELEMENT, TypedConfiguration.getConfigurationDescriptor(ExcelActionOp.ExcelAction.class)));
		reader.setSource(new BinaryData("row.xml", "text/xml", xml.toString().getBytes(StandardCharsets.UTF_8)));
		ExcelActionOp<?> action =
			SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance((ExcelActionOp.ExcelAction) reader.read());
		return action.execute(() -> store);
	}

	/** The name under which the configuration of an action of the given class holds its parameters. */
	private static String parameterProperty(Class<?> actionClass) {
		return TypedConfiguration.createConfigItemForImplementationClass(actionClass).descriptor()
			.getProperty("Parameter") != null ? "Parameter" : ExcelActionOp.ExcelAction.PARAMETERS;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
