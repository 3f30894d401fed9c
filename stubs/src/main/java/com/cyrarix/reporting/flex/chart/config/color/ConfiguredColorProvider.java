// Stand-in for the host framework: gives the groups of a chart the colors configured for the application, in order.
package com.cyrarix.reporting.flex.chart.config.color;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.ConfigurationItem;

public class ConfiguredColorProvider implements ColorProvider {

	/**
	 * The application's configuration of chart colors.
	 */
	public interface GlobalConfig extends ConfigurationItem {

		/**
		 * The colors given to the groups of a chart, in order.
		 */
		List<Paint> getColors();
	}

	/**
	 * The configured colors are given in order; after them random colors.
	 */
	@Override
	public ColorContext createColorContext() {
		List<Paint> theConfigured = ApplicationConfig.getInstance().getConfig(GlobalConfig.class).getColors();
		List<Paint> theList = theConfigured == null ? new ArrayList<>() : new ArrayList<>(theConfigured);
		Map<Object, Paint> theColors = new HashMap<>();
		return group -> theColors.computeIfAbsent(group,
			g -> theColors.size() < theList.size() ? theList.get(theColors.size()) : RandomColorProvider.getRandomColor());
	}

}
