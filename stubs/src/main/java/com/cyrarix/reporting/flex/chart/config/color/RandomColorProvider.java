// Stand-in for the host framework: gives each group a random color.
package com.cyrarix.reporting.flex.chart.config.color;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RandomColorProvider implements ColorProvider {

	private static final Random RANDOM = new Random();

	/**
	 * A random opaque color.
	 */
	public static Paint getRandomColor() {
		return new Color(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
	}

	@Override
	public ColorContext createColorContext() {
		Map<Object, Paint> theColors = new HashMap<>();
		return group -> theColors.computeIfAbsent(group, g -> getRandomColor());
	}

}
