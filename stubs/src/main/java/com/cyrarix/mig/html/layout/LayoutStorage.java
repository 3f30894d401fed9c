// Stand-in for the host framework: the layouts that the plug-in ships, by name; opens a screen from its layout.
package com.cyrarix.mig.html.layout;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.ConfigurationReader;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.layout.toolbar.ToolBar;

public class LayoutStorage {

	/**
	 * The root element of a layout file: the configuration of the screen's top component (its
	 * "class" attribute names the component class).
	 */
	public static final String LAYOUT_ELEMENT = "layout";

	private static final Map<String, LayoutComponent.Config> LAYOUTS = new LinkedHashMap<>();

	/**
	 * Reads the layout of the given name from the given file.
	 */
	public static synchronized void define(String name, BinaryData file) {
		ConfigurationReader reader = new ConfigurationReader(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY,
			Collections.singletonMap(LAYOUT_ELEMENT, TypedConfiguration.getConfigurationDescriptor(LayoutComponent.Config.class)));
		ConfigurationItem config = reader.setSource(file).read();
		LAYOUTS.put(name, (LayoutComponent.Config) config);
	}

	/**
	 * Opens the screen of the layout of the given name, as the host does when a user opens it: its
	 * components are created from the layout in a new main layout of the session, each is given
	 * the master that the layout names (its model follows the master's selection) and its tool bar,
	 * and its channels are linked.
	 */
	public static synchronized LayoutComponent open(String name) {
		LayoutComponent.Config config = LAYOUTS.get(name);
		if (config == null) {
			throw new IllegalArgumentException("No layout '" + name + "'.");
		}
		MainLayout main = new MainLayout(null, null);
		LayoutComponent screen = SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(TypedConfiguration.copy(config));
		main.addChild(screen);
		main.acceptVisitorRecursively(component -> {
			ComponentName master = component.getConfig() == null ? null : component.getConfig().getMaster();
			if (master != null) {
				LayoutComponent masterComponent = main.getComponentByName(master);
				component.setMaster(masterComponent);
				masterComponent.selectionChannel().addListener((channel, oldValue, newValue) -> component.setModel(newValue));
			}
			component.setToolBar(new ToolBar());
			component.linkChannels(null);
			return true;
		});
		return screen;
	}
}
