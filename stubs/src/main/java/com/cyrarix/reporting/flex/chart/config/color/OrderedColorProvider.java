// Stand-in for the host framework: gives the groups of a chart the colors of a fixed palette in the order they are asked for.
package com.cyrarix.reporting.flex.chart.config.color;

import java.awt.Paint;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.ChartColor;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;

public class OrderedColorProvider implements ColorProvider {

	/**
	 * Configuration of an {@link OrderedColorProvider}.
	 */
	public interface Config extends PolymorphicConfiguration<ColorProvider> {

		@Override
		@ClassDefault(OrderedColorProvider.class)
		Class<? extends ColorProvider> getImplementationClass();
	}

	/**
	 * Creates the provider from its configuration.
	 */
	public OrderedColorProvider(InstantiationContext aContext, Config aConfig) {
		// The palette is fixed.
	}

	@Override
	public ColorContext createColorContext() {
		Paint[] thePalette = ChartColor.createDefaultPaintArray();
		Map<Object, Paint> theColors = new HashMap<>();
		return group -> theColors.computeIfAbsent(group, g -> thePalette[theColors.size() % thePalette.length]);
	}

}
