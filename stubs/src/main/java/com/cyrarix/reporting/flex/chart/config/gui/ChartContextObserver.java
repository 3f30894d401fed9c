// Stand-in for the host framework: observes the user interface that sets up a chart's context.
package com.cyrarix.reporting.flex.chart.config.gui;

public class ChartContextObserver {

}
