// Stand-in for the host framework: tooltips for the values of category datasets that stand for model objects (the object's name).
package com.cyrarix.base.chart.generator.tooltip;

import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.data.category.CategoryDataset;

import com.cyrarix.base.chart.dataset.ExtendedCategoryDataset;
import com.cyrarix.knowledge.wrap.Wrapper;

public class WrapperCategoryTooltipGenerator implements CategoryToolTipGenerator {

	public WrapperCategoryTooltipGenerator() {
		super();
	}

	@Override
	public String generateToolTip(CategoryDataset dataset, int row, int column) {
		Object object = null;
		if (dataset instanceof ExtendedCategoryDataset) {
			object = ((ExtendedCategoryDataset) dataset).getObject(row, column);
		}
		if (object instanceof Wrapper) {
			return ((Wrapper) object).getName();
		}
		if (object != null) {
			return object.toString();
		}
		Number value = dataset.getValue(row, column);
		return value == null ? "" : dataset.getRowKey(row) + ": " + value;
	}

}
