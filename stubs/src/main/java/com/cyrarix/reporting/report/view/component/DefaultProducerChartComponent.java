// Stand-in for the host framework: a component showing the chart of a configured chart producer for its model.
package com.cyrarix.reporting.report.view.component;

import java.util.HashMap;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.reporting.flex.chart.component.MultipleChartComponent;
import com.cyrarix.reporting.flex.chart.component.export.MultipleChartExportManager;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.reporting.report.model.FilterVO;
import com.cyrarix.reporting.report.view.producer.MatrixChartClickVO;
import com.cyrarix.tool.export.AbstractOfficeExportHandler.OfficeExportValueHolder;
import com.cyrarix.tool.export.ExportAware;

public class DefaultProducerChartComponent extends FormComponent implements ExportAware {

	/** Export key of the picture of the chart. */
	private static final String PICTURE_CHART = "PICTURE_CHART";

	/**
	 * Configuration of a {@link DefaultProducerChartComponent}.
	 */
	public interface Config extends FormComponent.Config {

		/**
		 * The producer of the chart.
		 */
		@Name("chartProducer")
		PolymorphicConfiguration<? extends ChartProducer> getChartProducer();

	}

	private final ChartProducer _producer;

	/**
	 * Creates the component from its configuration.
	 */
	public DefaultProducerChartComponent(InstantiationContext context, Config config) {
		super(context, config);
		PolymorphicConfiguration<? extends ChartProducer> theProducer = config.getChartProducer();
		_producer = theProducer == null ? null : context.getInstance(theProducer);
	}

	/**
	 * The producer of the chart, <code>null</code> if none is configured.
	 */
	public ChartProducer getChartProducer() {
		return _producer;
	}

	/**
	 * Handles a user's click into the cell of the given column and row of the shown matrix chart:
	 * the dialog of this component opens, and the click (in the chart's context) is sent to the
	 * components of the layout as created model.
	 */
	public void clickMatrixCell(int column, int row) {
		if (getDialog() != null) {
			getDialog().openDialog();
		}
		fireModelCreatedEvent(new MatrixChartClickVO(getExportChartContext(), column, row), this);
	}

	/**
	 * The context the chart is exported with: the model when it is a chart context, else a context
	 * for the model.
	 */
	public ChartContext getExportChartContext() {
		Object theModel = getModel();
		return theModel instanceof ChartContext ? (ChartContext) theModel : new FilterVO(theModel);
	}

	/**
	 * The values of the office export of this component: the chart of its producer for the export
	 * context as picture {@link #PICTURE_CHART} and what
	 * {@link #exportAdditionalValues(Map, Map)} adds; no template, so the export lists them.
	 */
	@Override
	public OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo, Map arguments) {
		Map<String, Object> theValues = new HashMap<>();
		if (_producer != null) {
			theValues.put(PICTURE_CHART, MultipleChartComponent.writeContent(
				_producer.produceChart(getExportChartContext()), getName().localName(),
				MultipleChartExportManager.EXPORT_DIMENSION));
		}
		exportAdditionalValues(theValues, arguments);
		return new OfficeExportValueHolder(null, getName().localName(), theValues, false);
	}

	/**
	 * Adds the values of this component to the values of an office export. The chart itself adds
	 * none; subclasses add theirs.
	 *
	 * @param someValues
	 *        the export values, by placeholder name
	 * @param someArguments
	 *        the arguments of the export
	 */
	protected void exportAdditionalValues(Map<String, Object> someValues, Map someArguments) {
		// No values of the plain chart.
	}

}
