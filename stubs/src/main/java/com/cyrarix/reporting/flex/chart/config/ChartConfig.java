// Stand-in for the host framework: the configuration of a flexible chart.
package com.cyrarix.reporting.flex.chart.config;

public class ChartConfig {

}
