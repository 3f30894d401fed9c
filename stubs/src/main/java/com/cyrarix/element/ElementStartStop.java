// Stand-in for the host framework: the web application's start listener that starts the element plugins.
package com.cyrarix.element;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.Logger;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.element.structured.StructuredElementFactory;
import com.cyrarix.element.structured.wrap.StructuredElementWrapperFactory;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLModel;

public class ElementStartStop implements ServletContextListener {

	/**
	 * The settings that each part of the plug-in ships: its model (structures, factories, the classes
	 * bound to model types, type hierarchy), its lists and its configuration properties.
	 */
	public static final String PLUGIN_SETTINGS = "META-INF/plugin.properties";

	@Override
	public void contextInitialized(ServletContextEvent event) {
		try {
			initSubClassHook(event.getServletContext());
		} catch (Exception ex) {
			throw new RuntimeException("Start of " + getClass().getName() + " failed.", ex);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// Nothing to release in memory.
	}

	/**
	 * Starts the element plugins: sets up the model from the settings of the plug-in's parts;
	 * subclasses add their own start around it.
	 */
	protected void initSubClassHook(ServletContext aContext) throws Exception {
		Properties merged = new Properties();
		for (Properties settings : loadSettings()) {
			merged.putAll(settings);
		}
		apply(merged);
		Logger.info("Element plugins started.", ElementStartStop.class);
	}

	/**
	 * The settings of all parts on the class path, the lowest part first ("plugin.order" highest),
	 * so that a part overrides the settings of the parts it builds on. A second start keeps what
	 * the first one set up.
	 */
	private static List<Properties> loadSettings() throws IOException {
		List<Properties> result = new ArrayList<>();
		for (URL url : Collections.list(ElementStartStop.class.getClassLoader().getResources(PLUGIN_SETTINGS))) {
			Properties settings = new Properties();
			try (InputStream in = url.openStream()) {
				settings.load(in);
			}
			result.add(settings);
		}
		result.sort(Comparator.comparingInt(
			(Properties settings) -> Integer.parseInt(settings.getProperty("plugin.order", "0"))).reversed());
		return result;
	}

	private static void apply(Properties settings) throws ReflectiveOperationException {
		List<String> keys = new ArrayList<>(settings.stringPropertyNames());
		Collections.sort(keys);
		for (String key : keys) {
			String value = settings.getProperty(key).trim();
			int dot = key.indexOf('.');
			String kind = key.substring(0, dot);
			String name = key.substring(dot + 1);
			switch (kind) {
				case "type":
					type(name).setImplementationClass(Class.forName(value));
					break;
				case "generalization":
					type(name).addGeneralization(type(value));
					break;
				case "structure": {
					if (DynamicModelService.getFactoryFor(name) instanceof StructuredElementFactory) {
						// Started before: the structure keeps its elements.
						break;
					}
					StructuredElementFactory factory = new StructuredElementWrapperFactory(value);
					factory.initStructureName(name);
					DynamicModelService.registerFactory(name, factory);
					break;
				}
				case "factory": {
					Object existing = DynamicModelService.getFactoryFor(name);
					if (existing != null && existing.getClass().getName().equals(value)) {
						// Started before: the factory keeps its objects.
						break;
					}
					Object factory = Class.forName(value).getDeclaredConstructor().newInstance();
					if (factory instanceof StructuredElementFactory) {
						((StructuredElementFactory) factory).initStructureName(name);
					}
					DynamicModelService.registerFactory(name, factory);
					break;
				}
				case "list": {
					FastList list = FastList.getFastList(name);
					for (String element : value.split(",")) {
						if (list.getElementByName(element.trim()) == null) {
							list.addElement(element.trim());
						}
					}
					break;
				}
				case "property": {
					int slash = name.indexOf('/');
					Configuration.getConfiguration(Class.forName(name.substring(0, slash))).getProperties()
						.setProperty(name.substring(slash + 1), value);
					break;
				}
				default:
					// "plugin.order" and other keys of the file itself.
			}
		}
	}

	/** The model type "module.Type". */
	private static TLClass type(String qualifiedName) {
		int dot = qualifiedName.indexOf('.');
		return (TLClass) TLModel.getApplicationModel().getModule(qualifiedName.substring(0, dot))
			.getType(qualifiedName.substring(dot + 1));
	}
}
