// Stand-in for the host framework: makes the image of a flexible chart (by its configuration) for an image field of a component.
package com.cyrarix.reporting.flex.chart.component;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.Dataset;

import com.cyrarix.base.chart.DefaultImageData;
import com.cyrarix.base.chart.ImageComponent;
import com.cyrarix.base.chart.ImageData;
import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.model.ImageField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.AbstractJFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartContext;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.JFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.ComponentDataContext;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.reporting.flex.chart.config.model.ChartTree;
import com.cyrarix.reporting.flex.chart.config.model.DefaultModelPreparation;
import com.cyrarix.tool.boundsec.HandlerResult;

public class ChartConfigImageProvider implements ImageComponent, ChartContext {

	/**
	 * A component that shows the objects of a chart item in a dialog when the item is clicked.
	 */
	public interface DetailDialogAware {

		/**
		 * Shows the objects of the given node of the chart of the given field.
		 */
		HandlerResult displayObjects(ImageField field, ChartNode node, DisplayContext commandContext);

		/**
		 * Whether this component shows the objects of the given node of the chart of the given field.
		 */
		boolean isResponsibleFor(ImageField field, ChartNode node);
	}

	private final ChartConfig _config;

	private final LayoutComponent _component;

	private Dimension _dimension;

	private ChartTree _tree;

	/**
	 * Creates a provider of the chart of the given configuration, shown in the given component.
	 */
	public ChartConfigImageProvider(ChartConfig aConfig, LayoutComponent aComponent) {
		_config = aConfig;
		_component = aComponent;
	}

	/**
	 * A new image field of the given name and size showing the chart of the given configuration
	 * in the given component.
	 */
	public static ImageField newImageField(String aName, ChartConfig aConfig, Dimension aDimension,
			LayoutComponent aComponent) {
		return new ImageField(aName, new ChartConfigImageProvider(aConfig, aComponent), aDimension);
	}

	/**
	 * The configuration of the chart.
	 */
	public ChartConfig getConfig() {
		return _config;
	}

	/**
	 * The tree of the last chart made, <code>null</code> before the first one.
	 */
	public ChartTree getTree() {
		return _tree;
	}

	/**
	 * Makes the chart (of the current settings of a chart component): the raw objects of the data source (in the context of the component) are
	 * grouped by the model preparation and drawn by the chart builder.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public JFreeChart createChart() {
		// A chart component draws the chart of the current settings of its form.
		ChartConfig theConfig =
			_component instanceof ChartConfigComponent ? ((ChartConfigComponent) _component).buildChartConfig() : null;
		if (theConfig == null) {
			theConfig = _config;
		}
		ChartDataSource theSource = theConfig.getDataSource();
		Collection<?> theRawData =
			theSource == null ? Collections.emptyList() : theSource.getRawData(new ComponentDataContext(_component));
		DefaultModelPreparation thePreparation = theConfig.getModelPreparation();
		if (thePreparation == null) {
			thePreparation = DefaultModelPreparation.create(Collections.emptyList(), Collections.emptyList());
		}
		_tree = thePreparation.prepare(theRawData);
		return draw((JFreeChartBuilder) theConfig.getChartBuilder(), thePreparation);
	}

	private <D extends Dataset> JFreeChart draw(JFreeChartBuilder<D> aBuilder, DefaultModelPreparation aPreparation) {
		D theDataset = aBuilder.getConfig().getDatasetBuilder().getDataset(_tree, aPreparation,
			AbstractJFreeChartBuilder.StandardLabelProvider.STANDARD_INSTANCE);
		return aBuilder.createChart(this, new ChartData<>(_tree, theDataset));
	}

	/**
	 * Items link nowhere: the stand-in has no display to open.
	 */
	@Override
	public String getUrl(String aNodeID) {
		return null;
	}

	@Override
	public void prepareImage(DisplayContext context, String imageId, Dimension dimension) throws IOException {
		_dimension = dimension;
	}

	/**
	 * No image map: items have no links.
	 */
	@Override
	public HTMLFragment getImageMap(String imageId, String mapName, Dimension dimension) throws IOException {
		return null;
	}

	/**
	 * The chart as PNG image of the given size.
	 */
	@Override
	public ImageData createImage(DisplayContext context, String imageId, String imageType, Dimension dimension)
			throws IOException {
		Dimension theSize = dimension != null ? dimension : (_dimension != null ? _dimension : new Dimension(600, 400));
		ByteArrayOutputStream theOut = new ByteArrayOutputStream();
		ChartUtils.writeChartAsPNG(theOut, createChart(), theSize.width, theSize.height);
		return new DefaultImageData(theSize, new BinaryData(imageId + ".png", "image/png", theOut.toByteArray()));
	}

}
