/*
 * Hands out chart colors per group. Each context from createColorContext takes the globally
 * configured colors in order, one per new group key, and keeps the color for that key. Once the
 * configured list is used up, it falls back to random colors.
 */
package com.cyrarix.project.pos.reporting.renderer;

import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.reporting.flex.chart.config.color.ColorContext;
import com.cyrarix.reporting.flex.chart.config.color.ColorProvider;
import com.cyrarix.reporting.flex.chart.config.color.ConfiguredColorProvider;
import com.cyrarix.reporting.flex.chart.config.color.RandomColorProvider;

import java.awt.Paint;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link ColorProvider} assigning the globally configured colors to groups in order of first
 * use, falling back to random colors when the configured ones are used up.
 */
public class FinancePlanActualColorProvider implements ColorProvider {

	@Override
	public ColorContext createColorContext() {
		return new ColorContext() {

			private int _nextIndex = 0;
			
			// The list is read when the context is created, and _nextIndex starts at zero, so
			// every new context starts again at the first configured color.
			private List<Paint> _colorList = ApplicationConfig.getInstance().getConfig(ConfiguredColorProvider.GlobalConfig.class).getColors();
			
			private Map<Comparable<?>, Paint> _colors = new HashMap<>();
			
			@Override
			public Paint getColor(Object aGroup) {
				Comparable<?> key = getKey(aGroup);
				Paint color = _colors.get(key);
				// A group seen before keeps its stored color, so groups A, B, A get the first,
				// second, then first configured color again.
				if (color == null) {
					color = nextColor();
					_colors.put(key, color);
				}
				return color;
			}

			private Paint nextColor() {
				if (_nextIndex < _colorList.size()) {
					return _colorList.get(_nextIndex++);
				} else {
					return RandomColorProvider.getRandomColor();
				}
			}
			
			private Comparable<?> getKey(Object anObject) {
				// Groups that are not comparable are keyed by their string form, so two distinct
				// objects with equal toString share one color.
				if (anObject instanceof Comparable<?>) {
					return (Comparable<?>) anObject;
				}
				else {
					return anObject.toString();
				}
			}
		};
	}

}
