// Stand-in for the host framework: an object (e.g. the key of a partition) that stands for a date.
package com.cyrarix.reporting.flex.chart.config.dataset;

import java.util.Date;

public interface DateAware {

	/**
	 * The date this object stands for.
	 */
	Date getDate();

}
