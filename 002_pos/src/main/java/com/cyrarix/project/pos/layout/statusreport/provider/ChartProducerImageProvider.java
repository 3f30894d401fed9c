/*
 * Renders a chart from a ChartProducer as a PNG image for an ImageField and provides an HTML image
 * map whose areas link to a detail dialog. createImage asks the producer for the chart and lets a
 * producer that is also a ChartDimensionAdapter resize it. It records entity areas in the info
 * field, from which getImageMap later builds the map, so the map exists only after an image was
 * rendered. For extended producers the chart data is cached until resetChartData, and the nested
 * URL generator turns each chart item into a link. That link runs OpenChartDetailCommandHandler
 * with the image id and a series:category id; the handler resolves the field again and takes the
 * matching items from the cached data. It then either navigates to a single item or shows all
 * items in the table of a modal dialog.
 */
package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.base.chart.DefaultImageData;
import com.cyrarix.base.chart.ImageComponent;
import com.cyrarix.base.chart.ImageControl;
import com.cyrarix.base.chart.ImageData;
import com.cyrarix.base.chart.exception.ChartException;
import com.cyrarix.base.chart.util.ChartUtil;
import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.FileManager;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.LinkGenerator;
import com.cyrarix.layout.basic.CommandHandlerCommand;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.FormModeModelAdapter;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.ImageField;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.reporting.report.model.FilterVO;
import com.cyrarix.reporting.report.view.component.ChartData;
import com.cyrarix.reporting.report.view.producer.ExtendedChartProducer;
import com.cyrarix.tool.boundsec.BoundLayout;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.OpenModalDialogCommandHandler;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.chart.urls.PieURLGenerator;
import org.jfree.chart.urls.XYURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;

/**
 * {@link ImageComponent} for a {@link ChartProducer}.
 * 
 */
public class ChartProducerImageProvider implements ImageComponent {

    /**
     * Rendering info of the latest createImage call; null until a chart was rendered, and replaced
     * on every rendering.
     */
    protected ChartRenderingInfo info;
    
    private ChartProducer chartProducer;
    
    /**
     * Chart data cached from an ExtendedChartProducer; stays null for other producers and after
     * resetChartData.
     */
    private ChartData<?> chartData;

	/**
	 * Optional; when null, the produced chart carries no detail links.
	 */
	private MultiImageCategoryURLGenerator urlGenerator;

    /**
     * Creates a new ChartProducerImageProvider
     * 
     * @param aProducer
     *        The when asked to create an image, the producer should deliver a
     *        {@link JFreeChart}. Must not be null.
     * @param anURLGenerator
     *        The generator for links to the chart details. May be null.
     */
	public ChartProducerImageProvider(ChartProducer aProducer, MultiImageCategoryURLGenerator anURLGenerator) {
        // A null producer is rejected at construction rather than when the image is drawn.
        if (aProducer == null) {
            throw new IllegalArgumentException("Given producer must not be null!");
        }
        this.chartProducer = aProducer;
        this.urlGenerator = anURLGenerator;
    }

	@Override
    public void prepareImage(DisplayContext context, String imageId, Dimension dimension) throws IOException {
        // Only normalizes the dimension; rendering itself happens in createImage.
        prepareImage(dimension);
        
    }

	@Override
    public HTMLFragment getImageMap(String imageId, String mapName, Dimension dimension) throws IOException {
        // Returns null before the first rendering; afterwards describes the areas of the last
        // rendered chart, whatever image id is passed.
        return (info == null) ? null : ChartUtil.getImageMap(mapName, info);
    }

    @Override
	public ImageData createImage(DisplayContext context, String imageId, String imageType, Dimension dimension) throws IOException {
        // A null URL, for example when the producer delivered no chart, is replaced by the fixed
        // fallback image path, so callers always receive image data.
        String theURL     = createImage(imageId, dimension);
        return new DefaultImageData(dimension,
                                    FileManager.getInstance().
                                        getData(theURL != null ? theURL : "/images/null.png"));
    }
    
	/**
	 * Negative sizes are replaced by 1 and written back into the given dimension, so (-5, 200)
	 * becomes (1, 200); a size of exactly 0 is kept.
	 */
	public Dimension prepareImage(Dimension aDimension) {
        double theWidth  = aDimension.getWidth(); 
        double theHeight = aDimension.getHeight(); 
        if (theWidth < 0) {
            Logger.info("The width ('" + theWidth + "') of the chart is smaller than zero. That can be happen if a chart window is invisible because of another chart window is maximized.", this);
            theWidth = 1;
            aDimension.setSize(theWidth, theHeight);
        }
        if (theHeight < 0) {
            Logger.info("The height ('" + theHeight + "') of the chart is smaller than zero. That can be happen if a chart window is invisible because of another chart window is maximized.", this);
            theHeight = 1;
            aDimension.setSize(theWidth, theHeight);
        }
        return aDimension;
    }

	public String createImage(String anImageId, Dimension aDimension) throws ChartException {
        try {
            JFreeChart theChart = createChart(anImageId);
            if (theChart == null) {
                return null;
            }
            // A fresh entity collection per rendering, so the image map holds only the areas of
            // this chart.
            info = new ChartRenderingInfo(new StandardEntityCollection());

            // Resizing happens after the chart is built and before it is written, so the adapter
            // works with the requested size.
            if (chartProducer instanceof ChartDimensionAdapter) {
				ChartDimensionAdapter theDimAdapter = (ChartDimensionAdapter) chartProducer;
				theDimAdapter.adapt(theChart, aDimension);
            }

            return getChartURL(theChart, info, aDimension);
        } catch (IOException ex) {
            Logger.error("Could not create chart for the image id: '" + anImageId + "'.", ex, ChartProducerImageProvider.class);  
            // The IOException is logged and wrapped, so callers only deal with ChartException.
            throw new ChartException(ChartProducerImageProvider.class, "", ex);
        }
    }

    /**
     * This method returns the only one instance of the {@link ChartData} produced
     * till now by an {@link ChartProducerImageProvider}. So only this,
     * the most recently created instance is returned. Further instances, 
     * if are in usage somewhere, becomes invalid.
     */
    public ChartData<?> getChartData() {
        return this.chartData;
    }

    /**
     * Creates the chart to display.
     * @param anImageID The id of the created image.
     * @return The chart to display.
     */
	protected JFreeChart createChart(String anImageID) {
    	// Extended producers are asked only once, and later calls reuse chartData. The items the
    	// detail handler looks up therefore match the drawn chart until resetChartData clears the
    	// cache.
    	if (this.chartProducer instanceof ExtendedChartProducer) {
    		if (chartData == null) {
    			if (urlGenerator != null) {
					// Stored before production, so every generated link carries this image id as
					// its field parameter.
					urlGenerator.setURLPrefix(anImageID);
    			}
        		chartData = ((ExtendedChartProducer) this.chartProducer).produceChartData(new FilterVO(), urlGenerator);
    		}
        	return chartData.getChart();
        } else {
        	// Plain producers build a new chart on every call and leave chartData untouched.
        	return this.chartProducer.produceChart(new FilterVO());
        }
    }
    
	protected String getChartURL(JFreeChart aChart, ChartRenderingInfo anInfo, Dimension aDim) throws IOException {
        // Writing the PNG also fills anInfo with the entity areas used for the image map.
        return ChartUtil.writeChartAsPng(aChart, aDim, anInfo);
    }
      
	/**
	 * Creates an {@link ImageField} for the given {@link ChartProducer}.
	 * 
	 * @param aName
	 *        name of the image.
	 * @param aProducer
	 *        the producer producing the proper chart.
	 * @param aDim
	 *        the dimensions of the chart.
	 */
	public static ImageField newImageField(String aName, ChartProducer aProducer, Dimension aDim) {
		// Passes no URL generator, so the chart has no detail links.
		return newImageField(aName, aProducer, null, aDim);
    }

	/**
	 * Creates an {@link ImageField} for the given {@link ChartProducer}.
	 * 
	 * @param aName
	 *        name of the image.
	 * @param aProducer
	 *        the producer producing the proper chart.
	 * @param anURLGenerator
	 *        the {@link MultiImageCategoryURLGenerator} for links to the chart details. May be
	 *        null.
	 * @param aDim
	 *        the dimensions of the chart.
	 */
	public static ImageField newImageField(String aName, ChartProducer aProducer,
			MultiImageCategoryURLGenerator anURLGenerator, Dimension aDim) {
		// Each field gets its own provider, so cached chart data and rendering info are not shared
		// between fields.
		ImageField theField = new ImageField(aName, new ChartProducerImageProvider(aProducer, anURLGenerator), aDim);
        theField.setControlProvider(new ControlProvider() {
            @Override
			public Control createControl(Object aModel, String aStyle) {
                ImageField theImage = (ImageField) aModel;
                // The field's qualified name is used as control id; findImageField later splits
                // such dot-separated names to find the field again.
                String theID        = theImage.getQualifiedName();
                
                return new ImageControl(theImage, theID, new FormModeModelAdapter(theImage), null);
            }
        });
        return theField;
    }
    
    /**
     * Resets the chart data.
     * <p>
     * This method should be called as soon as code let chart producers produce
     * a new chart, so that the next chart creation produces new chart data.
     * </p>
     */
    public void resetChartData() {
        // The next createChart call asks the extended producer again.
        this.chartData = null;
    }
    
	/**
	 * URL generator creating links to the {@link OpenChartDetailCommandHandler} for the series
	 * and category of a chart event. The image id set by {@link #setURLPrefix(String)} is passed
	 * as parameter.
	 */
	public static class MultiImageCategoryURLGenerator implements CategoryURLGenerator, XYURLGenerator,
			PieURLGenerator {

		/** the calling component necessary to create the URL. */
		protected final LayoutComponent component;

		/** the id of the image within the component. */
		private String imageID;

		/**
		 * Create a new {@link MultiImageCategoryURLGenerator}
		 * 
		 * @param aComponent
		 *        the calling component.
		 */
		public MultiImageCategoryURLGenerator(LayoutComponent aComponent) {
			this.component = aComponent;
		}

		@Override
		public String generateURL(CategoryDataset aDataset, int aSeries, int aCategory) {
			// Category charts link by series index and category index.
			return createURL(aSeries, aCategory);
		}

		/**
		 * This creates the URL to the detail layout or <code>null</code> if there is no handler.
		 * 
		 * @param aSeries
		 *        the series of the event.
		 * @param aCategory
		 *        the category of the event.
		 * @return an HTML link to the detail layout or <code>null</code>
		 */
		protected String createURL(int aSeries, int aCategory) {
			OpenChartDetailCommandHandler theHandler = getCommandHandler();
			// Without a registered detail handler no link is created, and the chart area stays
			// unlinked.
			if (theHandler != null) {
				Map<String, Object> theArgs = getCommandParameters(aSeries, aCategory);
                return LinkGenerator.createLink(DefaultDisplayContext.getDisplayContext(), new CommandHandlerCommand(
                        theHandler, component, theArgs));
			}
			return null;
		}

		/**
		 * Returns the command parameters to get the chart detail dialog. Parameters are the
		 * category and series of the event and the picture id.
		 * 
		 * @param aSeries
		 *        the series of the event.
		 * @param aCategory
		 *        the category of the event.
		 */
		protected Map<String, Object> getCommandParameters(int aSeries, int aCategory) {
			Map<String, Object> theArgs = new HashMap<>();
			theArgs.put(OpenChartDetailCommandHandler.PARAMETER_FIELD, imageID);
			// Series and category are joined by a colon, so series 2 and category 5 give "2:5",
			// the key later passed to ChartData#getItems.
			theArgs.put(OpenChartDetailCommandHandler.PARAMETER_ID, Integer.toString(aSeries) + ":" + Integer.toString(aCategory));
			return theArgs;
		}

		/**
		 * Sets the id the used image within the component.
		 * 
		 * @param anImageID
		 *        the image id within the component.
		 */
		public void setURLPrefix(String anImageID) {
			this.imageID = anImageID;
		}

		/**
		 * Get the proper command handler.
		 * 
		 * @return {@link OpenChartDetailCommandHandler}
		 */
		protected OpenChartDetailCommandHandler getCommandHandler() {
			return (OpenChartDetailCommandHandler) CommandHandlerFactory.getInstance().getHandler(
					OpenChartDetailCommandHandler.COMMAND_ID);
		}

		@Override
		public String generateURL(PieDataset aDataset, Comparable key, int pieIndex) {
			// Pie charts never get detail links.
			return null;
		}

		@Override
		public String generateURL(XYDataset dataset, int series, int item) {
			// For XY charts the item index takes the place of the category, so series 0, item 3
			// gives "0:3".
			return createURL(series, item);
		}
	}

	/**
	 * Command handler opening the table for the selected series and category of a chart
	 * event.
	 */
	public static class OpenChartDetailCommandHandler extends OpenModalDialogCommandHandler {

		/** the id of this handler. */
		public static String COMMAND_ID = "openChartDetailCommand";

		/** the id of the image field in the context component. */
		public static final String PARAMETER_FIELD = "_field";

		/** the id of the category and series of the chart event. */
		public static final String PARAMETER_ID = "_id";

		/** Configuration options for {@link OpenChartDetailCommandHandler}. */
		public interface Config extends OpenModalDialogCommandHandler.Config {
			/**
			 * Puts the command into the System command group unless configured otherwise.
			 */
			@Override
			@FormattedDefault("System")
			CommandGroupReference getGroup();

		}

		/**
		 * Creates a {@link OpenChartDetailCommandHandler} from the given
		 * {@link OpenChartDetailCommandHandler.Config}.
		 * 
		 * @param context
		 *        The context for instantiating this handler.
		 * @param config
		 *        The declarative configuration of this instance.
		 */
		public OpenChartDetailCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		public String[] getAttributeNames() {
			// The request parameters read from a chart link: the image field and the
			// series:category id.
			return new String[] {
				PARAMETER_FIELD,
				PARAMETER_ID };
		}

		@Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
				Map<String, Object> someArguments) {
			boolean isSuccess = false;
			HandlerResult theResult = HandlerResult.DEFAULT_RESULT;
			// Null when the image field cannot be resolved or does not use a
			// ChartProducerImageProvider.
			Collection<?> theValues = getValues(aComponent, someArguments);
			if (theValues != null) {
				// A single item that GotoHandler can show is navigated to directly instead of
				// opening the dialog.
				if (theValues.size() == 1) {
					Object theObject = CollectionUtil.getSingleValueFromCollection(theValues);
					if (GotoHandler.canShow(theObject)) {
						isSuccess = aComponent.gotoTarget(theObject);
                    }
                }
				// Otherwise, or when navigation fails, the modal dialog opens and its table shows
				// all items; if the dialog has no table, an error is reported.
				if (!isSuccess) {
					theResult = super.handleCommand(aContext, aComponent, model, someArguments);
					LayoutComponent theInner = getTableComponentInDialog(aComponent);
					if (theInner != null) {
						theInner.setModel(theValues);
						isSuccess = true;
                    }
                }
            } else {
				// Unresolvable parameters are not treated as failure; the default result is
				// returned and nothing opens.
				isSuccess = true;
            }
			if (!isSuccess) {
				// Replaces any result of opening the dialog, so the caller sees only the error.
				theResult = new HandlerResult();
				theResult.addErrorText("Failed to get objects for display.");
            }
            return theResult;
        }

		/**
		 * Get the values for the row of the table. This is determined by the parameters of this
		 * handler and the {@link ChartData#getItems(String)} of the associated chart.
		 * 
		 * @param aComponent
		 *        the dispatching component.
		 * @param someArguments
		 *        the arguments of this executions.
		 * @return the rows to be displayed in the table.
		 */
		protected Collection<?> getValues(LayoutComponent aComponent, Map<String, Object> someArguments) {
			ImageField theField = getImageField(aComponent, someArguments.get(PARAMETER_FIELD));
            if (theField != null) {
                ImageComponent theComp = theField.getImageComponent();
                if (theComp instanceof ChartProducerImageProvider) {
                    return getChartData(theComp, (String) someArguments.get(PARAMETER_ID));
                }
            }
            return null;
        }

        /**
         * Returns the chart items for the given series and category id.
         * 
         * @param aComp
         *        the {@link ChartProducerImageProvider} of the chart.
         * @param anID
         *        the id of the category and series of the chart event.
         * @return the items of the chart data for the given id.
         */
        protected Collection<?> getChartData(ImageComponent aComp, String anID) {
            // Reads the provider's cached chart data; the id has the series:category form built by
            // getCommandParameters.
            ChartData<?> theData = ((ChartProducerImageProvider) aComp).getChartData();
            return (theData == null) ? null : theData.getItems(anID);
        }

		/**
		 * Get the embedded component within the displayed dialog.
		 * 
		 * @param aComponent
		 *        the dispatching component.
		 * @return the table component or <code>null</code> if no table is found.
		 */
		protected LayoutComponent getTableComponentInDialog(LayoutComponent aComponent) {
            LayoutComponent theDialog = aComponent.getDialog();
			if (theDialog instanceof BoundLayout) {
                // Only direct children of the dialog are searched, and the first TableComponent
                // wins.
                for (Iterator<?> theIt = ((BoundLayout) theDialog).getChildList().iterator(); theIt.hasNext();) {
                    Object theObject = theIt.next();
                    if (theObject instanceof TableComponent) {
						return (TableComponent) theObject;
                    }
                }
            }
            return null;
        }

        /**
         * helper method.
         * @param aComponent
         * @param aKey
		 * @return the {@link ImageField} for the component or <code>null</code> if the component is
		 *         not a {@link FormComponent}.
         */
        private ImageField getImageField(LayoutComponent aComponent, Object aKey) {
            // The key is either the qualified field name from a link or the ImageField itself;
            // anything else, or a component that is not a FormComponent, yields null.
            if (aComponent instanceof FormComponent) {
                if (aKey instanceof String) {
                    return findImageField(((FormComponent) aComponent).getFormContext(), (String) aKey);
                }
                else if (aKey instanceof ImageField) {
                    return (ImageField) aKey;
                }
                return null;
            }
            return null;
        }
        
        private ImageField findImageField(FormContext aContext, String aKey) {
            FormMember theObject = aContext;
            // The first segment is skipped because it stands for the form context itself, so
            // "ctx.group.chart" walks to member group, then to chart.
            List<String> theList = StringServices.toList(aKey, '.');
            for (String theKey : theList.subList(1, theList.size())) {
                // Only containers are descended into; the first ImageField met along the path is
                // returned, even if path segments remain.
                if (theObject instanceof FormContainer) {
                    theObject = ((FormContainer) theObject).getMember(theKey);
                }
                if (theObject instanceof ImageField) {
                    return (ImageField) theObject;
                }
            }
            return null;
        }

    }
}
