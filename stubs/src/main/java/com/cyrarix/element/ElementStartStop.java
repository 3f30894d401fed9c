// Stand-in for the host framework: the web application's start listener that starts the element plugins.
package com.cyrarix.element;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.FileManager;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.XMLProperties;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.element.meta.kbbased.AbstractWrapperResolver;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.element.structured.StructuredElementFactory;
import com.cyrarix.element.structured.wrap.StructuredElementWrapperFactory;
import com.cyrarix.extensions.ewe.EWEDriver;
import com.cyrarix.gui.ThemeFactory;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.model.TLModel;
import com.cyrarix.perf.db.DBStorage;
import com.cyrarix.perf.db.DBStorageRegistry;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.StateManager;
import com.cyrarix.util.Resources;

public class ElementStartStop implements ServletContextListener {

	/**
	 * The settings that each part of the plug-in ships: its model (structures, factories, the classes
	 * bound to model types, type hierarchy), its lists and its configuration properties, the
	 * implementation classes of services ("service.&lt;service class&gt;=&lt;implementation class&gt;"),
	 * the parts a service is configured with, one per implementation class
	 * ("serviceList.&lt;service class&gt;/&lt;list property&gt;=&lt;class&gt;,&lt;class&gt;"),
	 * the command handlers that the host creates from its configuration and finds by their id
	 * ("handler.&lt;id&gt;=&lt;handler class&gt;[ &lt;text property&gt;=&lt;value&gt;...]", created after all
	 * other settings are applied, with the given text properties of its configuration),
	 * the per-class properties read through XMLProperties ("xmlProperty.&lt;class&gt;/&lt;key&gt;=&lt;value&gt;"),
	 * the attributes that a model type declares ("attributes.&lt;module&gt;.&lt;Type&gt;=&lt;name&gt;,&lt;name&gt;")
	 * and the dimensional storages of the storage registry
	 * ("storage.&lt;name&gt;=&lt;storage class&gt;,&lt;number of dimensions&gt;"),
	 * the attributes of model types whose value type or flags matter
	 * ("attribute.&lt;module&gt;.&lt;Type&gt;.&lt;attribute&gt;=&lt;module.Type of the values&gt;[ mandatory][ multiple][ backOf=&lt;reference&gt;]";
	 * "tl.core.String", "tl.core.Date" and the like name primitive types; "backOf" makes the attribute
	 * the back reference of the given reference attribute of the value type: its values are the
	 * objects of that type whose reference holds the object, and are not stored),
	 * the table and model type of an element type that a factory creates by name
	 * ("element.&lt;structure&gt;.&lt;element type&gt;=&lt;table&gt;,&lt;type in the structure&gt;"),
	 * the table that a structure keeps its elements in, if not the one named like the structure
	 * ("table.&lt;structure&gt;=&lt;table&gt;"),
	 * the structure whose root is the singleton "ROOT" of a module, if not the one named like the
	 * module ("rootStructure.&lt;module&gt;=&lt;structure&gt;")
	 * and the state classes of the state chart
	 * ("state.&lt;key&gt;=&lt;state class&gt;[,&lt;key of a successor&gt;...]", created through the
	 * state class's (key, successors, step, owners) constructor)
	 * and the performer classes of the performer keys of workflow activities
	 * ("performer.&lt;performer key&gt;=&lt;performer class&gt;"),
	 * the classification attributes of model types, whose values are elements of a list
	 * ("classification.&lt;module&gt;.&lt;Type&gt;.&lt;attribute&gt;=&lt;list name&gt;[ multiple]")
	 * and the derived attributes of model types, whose value a method of the wrapper computes
	 * ("derived.&lt;module&gt;.&lt;Type&gt;.&lt;attribute&gt;=&lt;name of a public method without arguments&gt;")
	 * and the files of the web application that a map of an application configuration item names
	 * ("configFile.&lt;configuration interface&gt;/&lt;map property&gt;.&lt;key&gt;=&lt;path below the web
	 * application folder or on the class path&gt;")
	 * and the texts that the parts give internationalization keys ("resource.&lt;key&gt;=&lt;text&gt;", e.g. a
	 * date pattern read through the resources)
	 * and the configuration items of the application read from a file of the part
	 * ("config.&lt;configuration interface&gt;=&lt;path of the file below the web application folder or on
	 * the class path&gt;", root element "config", read like a layout)
	 * and the layouts of the screens ("layout.&lt;layout name&gt;=&lt;path of its file below the web
	 * application folder or on the class path&gt;", read last, see {@link LayoutStorage})
	 * and the naming schemes of recorded scripts ("namingScheme.&lt;name&gt;=&lt;scheme class&gt;", created
	 * once through their constructor without arguments)
	 * and the image files of theme images ("themeIcon.&lt;key of the image without "theme:"&gt;=&lt;path
	 * of the file in the theme's folder&gt;").
	 */
	public static final String PLUGIN_SETTINGS = "META-INF/plugin.properties";

	/** The classes of the naming schemes created so far (a second start keeps them). */
	private static final Set<String> NAMING_SCHEMES = ConcurrentHashMap.newKeySet();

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

	private static void apply(Properties settings) throws Exception {
		List<String> keys = new ArrayList<>(settings.stringPropertyNames());
		Collections.sort(keys);
		Map<String, String> handlers = new LinkedHashMap<>();
		Map<String, String> layouts = new LinkedHashMap<>();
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
				case "attributes":
					// The attributes a model type declares ("attributes.<module>.<Type>=<name>,<name>").
					for (String attribute : value.split(",")) {
						type(name).getPart(attribute.trim());
					}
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
				case "service":
					// The implementation class of a service (its module creates it on first use).
					ApplicationConfig.getInstance().getServiceConfiguration((Class) Class.forName(name))
						.setImplementationClass((Class) Class.forName(value));
					break;
				case "serviceList": {
					// A list of configured parts of a service, one item per implementation class
					// ("serviceList.<service class>/<list property>=<class>,<class>").
					int slash = name.indexOf('/');
					ConfigurationItem config =
						ApplicationConfig.getInstance().getServiceConfiguration(Class.forName(name.substring(0, slash)));
					List<Object> items =
						(List<Object>) config.value(config.descriptor().getProperty(name.substring(slash + 1)));
					for (String part : value.split(",")) {
						Class<?> implementation = Class.forName(part.trim());
						if (items.stream().noneMatch(item -> ((PolymorphicConfiguration<?>) item).getImplementationClass() == implementation)) {
							items.add(TypedConfiguration.createConfigItemForImplementationClass(implementation));
						}
					}
					break;
				}
				case "handler":
					handlers.put(name, value);
					break;
				case "xmlProperty": {
					int slash = name.indexOf('/');
					XMLProperties.getInstance().getProperties(Class.forName(name.substring(0, slash)))
						.setProperty(name.substring(slash + 1), value);
					break;
				}
				case "storage": {
					DBStorageRegistry.Config registry = (DBStorageRegistry.Config) ApplicationConfig.getInstance()
						.getServiceConfiguration(DBStorageRegistry.class);
					if (registry.getStorages().stream().anyMatch(storage -> name.equals(storage.getName()))) {
						// Started before: the storage keeps its values.
						break;
					}
					String[] parts = value.split(",");
					DBStorage.Config storage = TypedConfiguration.newConfigItem(DBStorage.Config.class);
					storage.setName(name);
					storage.setDimensions(Integer.parseInt(parts[1].trim()));
					storage.setImplementationClass((Class) Class.forName(parts[0].trim()));
					registry.getStorages().add(storage);
					break;
				}
				case "attribute": {
					int last = name.lastIndexOf('.');
					TLClassPart part = type(name.substring(0, last)).getPart(name.substring(last + 1));
					List<String> words = Arrays.asList(value.split("\\s+"));
					// The value type: a class, or a primitive type ("tl.core.String", see TLModule).
					int typeDot = words.get(0).indexOf('.');
					part.setType(TLModel.getApplicationModel().getModule(words.get(0).substring(0, typeDot))
						.getType(words.get(0).substring(typeDot + 1)));
					part.setMandatory(words.contains("mandatory"));
					part.setMultiple(words.contains("multiple"));
					words.stream().filter(word -> word.startsWith("backOf=")).findFirst()
						.ifPresent(word -> part.setBackReferenceOf(word.substring("backOf=".length())));
					break;
				}
				case "classification": {
					int last = name.lastIndexOf('.');
					TLClassPart part = type(name.substring(0, last)).getPart(name.substring(last + 1));
					List<String> words = Arrays.asList(value.split("\\s+"));
					part.setType(FastList.getFastList(words.get(0)));
					part.setMultiple(words.contains("multiple"));
					break;
				}
				case "derived": {
					int last = name.lastIndexOf('.');
					TLClassPart part = type(name.substring(0, last)).getPart(name.substring(last + 1));
					part.setDerived(true);
					part.setComputation(value);
					break;
				}
				case "table":
					StructuredElementFactory.defineTable(name, value);
					break;
				case "rootStructure":
					TLModel.getApplicationModel().getModule(name).setRootStructure(value);
					break;
				case "element": {
					int last = name.lastIndexOf('.');
					String[] parts = value.split(",");
					AbstractWrapperResolver.defineElementType(name.substring(0, last), name.substring(last + 1),
						parts[0].trim(), parts[1].trim());
					break;
				}
				case "state": {
					List<String> parts = new ArrayList<>();
					for (String part : value.split(",")) {
						parts.add(part.trim());
					}
					StateManager.getManager().defineState((ElementState) Class.forName(parts.get(0))
						.getConstructor(String.class, List.class, Integer.class, Set.class)
						.newInstance(name, parts.subList(1, parts.size()), null, null));
					break;
				}
				case "resource":
					// The text of an internationalization key, untrimmed: it may end in a blank.
					Resources.setText(name, settings.getProperty(key));
					break;
				case "performer":
					// The performer class a workflow activity's performer key names.
					EWEDriver.getWorkflowContext().setPerformerClass(name, (Class) Class.forName(value));
					break;
				case "property": {
					int slash = name.indexOf('/');
					Configuration.getConfiguration(Class.forName(name.substring(0, slash))).getProperties()
						.setProperty(name.substring(slash + 1), value);
					break;
				}
				case "layout":
					layouts.put(name, value);
					break;
				case "namingScheme":
					if (NAMING_SCHEMES.add(value)) {
						Class.forName(value).getDeclaredConstructor().newInstance();
					}
					break;
				case "themeIcon":
					ThemeFactory.getTheme().setIcon("theme:" + name, value);
					break;
				case "config":
					ApplicationConfig.getInstance().read((Class) Class.forName(name), FileManager.getInstance().getData(value));
					break;
				case "configFile": {
					// A file of the web application named in a map of an application configuration
					// item ("configFile.<configuration interface>/<map property>.<key>=<path>"): the
					// key is given the path of the file on this machine.
					int slash = name.indexOf('/');
					int keyDot = name.indexOf('.', slash);
					ConfigurationItem config = ApplicationConfig.getInstance().getConfig((Class) Class.forName(name.substring(0, slash)));
					Map<String, String> files = (Map<String, String>) config.value(config.descriptor().getProperty(name.substring(slash + 1, keyDot)));
					files.put(name.substring(keyDot + 1), new File(FileManager.getInstance().getResourceUrl(value).toURI()).getPath());
					break;
				}
				default:
					// "plugin.order" and other keys of the file itself.
			}
		}
		for (Map.Entry<String, String> handler : handlers.entrySet()) {
			String[] words = handler.getValue().split("\\s+");
			CommandHandler existing = CommandHandlerFactory.getInstance().getHandler(handler.getKey());
			if (existing != null && existing.getClass().getName().equals(words[0])) {
				// Started before: the handler is kept.
				continue;
			}
			PolymorphicConfiguration<?> config =
				TypedConfiguration.createConfigItemForImplementationClass(Class.forName(words[0]));
			config.update(config.descriptor().getProperty(AbstractCommandHandler.Config.ID), handler.getKey());
			for (int n = 1; n < words.length; n++) {
				int eq = words[n].indexOf('=');
				config.update(config.descriptor().getProperty(words[n].substring(0, eq)), words[n].substring(eq + 1));
			}
			SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		}
		for (Map.Entry<String, String> layout : layouts.entrySet()) {
			LayoutStorage.define(layout.getKey(), FileManager.getInstance().getData(layout.getValue()));
		}
	}

	/** The model type "module.Type". */
	private static TLClass type(String qualifiedName) {
		int dot = qualifiedName.indexOf('.');
		return (TLClass) TLModel.getApplicationModel().getModule(qualifiedName.substring(0, dot))
			.getType(qualifiedName.substring(dot + 1));
	}
}
