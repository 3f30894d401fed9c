package com.cyrarix.project.pos.layout.orgchart;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Map;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.MainLayout;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * The organigram screen as its layout declares it: the filter component and, as its main component,
 * the organigram.
 */
final class Organigrams {

	/** Number of screens made; each has a filter of its own name (its settings are kept by name). */
	private static int _screens;

	final OrganigramFilterComponent filter;

	final OrganigramComponent chart;

	private Organigrams(OrganigramFilterComponent aFilter, OrganigramComponent aChart) {
		filter = aFilter;
		chart = aChart;
	}

	static Object create(Class<?> aClass, Map<String, Object> someSettings) {
		PolymorphicConfiguration<?> config = TypedConfiguration.createConfigItemForImplementationClass(aClass);
		for (Map.Entry<String, Object> setting : someSettings.entrySet()) {
			((ConfigurationItem) config).update(config.descriptor().getProperty(setting.getKey()), setting.getValue());
		}
		return SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
	}

	/** A new organigram screen. */
	static Organigrams screen() {
		MainLayout layout = (MainLayout) create(MainLayout.class, Map.of());
		ComponentName chartName = ComponentName.newName("organigram");
		OrganigramComponent chart = (OrganigramComponent) create(OrganigramComponent.class, Map.of("name", chartName));
		OrganigramFilterComponent filter = (OrganigramFilterComponent) create(OrganigramFilterComponent.class,
			Map.of("name", ComponentName.newName("organigramFilter" + (++_screens)), "mainComponentName", chartName));
		layout.addChild(filter);
		layout.addChild(chart);
		return new Organigrams(filter, chart);
	}

	/**
	 * Shows the organigram of the given model: the filter takes the model, its reload button builds
	 * the organigram and the organigram component shows the filter's selection.
	 */
	void show(Object aModel) throws InterruptedException {
		filter.setModel(aModel);
		reload();
	}

	/** Presses the reload button of the filter and waits for the organigram to be built. */
	void reload() throws InterruptedException {
		HandlerResult result = CommandHandlerFactory.getInstance().getHandler(OrganigramFilterComponent.ReloadOrganigramCommand.COMMAND_ID)
			.handleCommand(DefaultDisplayContext.getDisplayContext(), filter, filter.getModel(), Collections.emptyMap());
		assertTrue(result.isSuccess(), result::toString);
		for (int i = 0; i < 600 && chart.isUpdateRunning(); i++) {
			Thread.sleep(50);
		}
		assertFalse(chart.isUpdateRunning(), "organigram built");
		filter.update();
		chart.setModel(filter.getSelected());
	}
}
