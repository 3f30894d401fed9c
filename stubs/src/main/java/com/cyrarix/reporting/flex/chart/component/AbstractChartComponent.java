// Stand-in for the host framework: a component showing flexible charts in image fields of its form.
package com.cyrarix.reporting.flex.chart.component;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.ImageField;
import com.cyrarix.reporting.flex.chart.component.handler.ImagePostHandler;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;

public abstract class AbstractChartComponent extends FormComponent {

	/** The size of the charts if none is configured. */
	public static final Dimension DEFAULT_DIMENSION = new Dimension(600, 400);

	/**
	 * Configuration of an {@link AbstractChartComponent}.
	 */
	public interface Config extends FormComponent.Config {

		/**
		 * Is told about the images of the charts, <code>null</code> for none.
		 */
		@InstanceFormat
		ImagePostHandler getImagePostHandler();
	}

	/**
	 * Creates the component from its configuration.
	 */
	public AbstractChartComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Shows the charts of the given configurations, one image field each (named "chart" plus its
	 * index), instead of the charts shown before.
	 */
	protected void showCharts(List<? extends ChartConfig> someConfigs) {
		FormContext theContext = getFormContext();
		for (ImageField theField : getChartFields()) {
			theContext.removeMember(theField);
		}
		int theIndex = 0;
		for (ChartConfig theConfig : someConfigs) {
			theContext.addMember(ChartConfigImageProvider.newImageField("chart" + theIndex++, theConfig, DEFAULT_DIMENSION, this));
		}
		ImagePostHandler theHandler = getConfig() instanceof Config ? ((Config) getConfig()).getImagePostHandler() : null;
		if (theHandler != null) {
			theHandler.postSetConfig(this);
		}
	}

	/**
	 * The image fields showing charts.
	 */
	public List<ImageField> getChartFields() {
		List<ImageField> theResult = new ArrayList<>();
		for (Iterator<? extends FormMember> theIt = getFormContext().getMembers(); theIt.hasNext();) {
			FormMember theMember = theIt.next();
			if (theMember instanceof ImageField && ((ImageField) theMember).getImageComponent() instanceof ChartConfigImageProvider) {
				theResult.add((ImageField) theMember);
			}
		}
		return theResult;
	}

}
