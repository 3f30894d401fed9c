package com.cyrarix.project.pos.layout.orgchart;

import com.lowagie.text.DocumentException;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.FileManager;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.Settings;
import com.cyrarix.basic.col.LRUCache;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.basic.col.TupleFactory.Pair;
import com.cyrarix.basic.col.TupleFactory.Tuple;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.IntDefault;
import com.cyrarix.basic.io.StreamUtilities;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.io.binary.BinaryDataFactory;
import com.cyrarix.basic.util.AllocationService;
import com.cyrarix.basic.util.Computation;
import com.cyrarix.basic.xml.TagUtil;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.gui.Theme;
import com.cyrarix.gui.ThemeFactory;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.component.ControlSupport;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.HTMLConstants;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.project.pos.layout.orgchart.OrganigramMatrixFillingUtil.CancelOrganigramRefreshingException;
import com.cyrarix.project.pos.layout.orgchart.OrganigramMatrixUtil.PSPOrganigram;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.pos.util.POSFontManager;
import com.cyrarix.project.stem.program.EnhancedProjectProgram;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.util.LatestStatusReportCachePreloader;
import com.cyrarix.tool.boundsec.AbstractDownloadHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;
import com.cyrarix.util.error.TopLogicException;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.tidy.Tidy;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.resource.CSSResource;
import org.xhtmlrenderer.resource.ImageResource;
import org.xhtmlrenderer.resource.XMLResource;

/**
 * Component displaying a project organigram. Rendered organigrams are cached per model, and a
 * PDF export of the displayed organigram is offered.
 */
@SuppressWarnings("javadoc")
public class OrganigramComponent extends EditComponent implements HTMLConstants {

	/**
	 * {@link TypedConfiguration} option for {@link OrganigramComponent}
	 */
	public interface Config extends EditComponent.Config {

		/** {@link TypedConfiguration} access to a {@link MethodHandles.Lookup}. */
		MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		/**
		 * Max number of organigrams which can be stored in the LRU-cache
		 */
		@Name(XML_ATTRIBUTE_MAX_CACHE_SIZE)
		@IntDefault(1)
		public int getMaxCacheSize();

		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			EditComponent.Config.super.modifyIntrinsicCommands(registry);
			registry.registerButton(OrganigramExportHandler.COMMAND);
		}
	}

	public static String PDF_EXPORT_FONT_NAME = "pdfexport";

	public static final String XML_ATTRIBUTE_MAX_CACHE_SIZE = "maxCacheSize";
	
	public static final String XML_ATTRIBUTE_MARKUP_COLOR = "markupColor";

	public static final String DEFAULT_MARKUP_COLOR = "D3D3D3";

	public static final String FONT_SIZE_BIG = "font-size:150%;" + " color:black;";

	public static final String FONT_SIZE_HUGE = "font-size:250%;" + " font-weight:bold;" + " color:black;";

	public static final String PAGE_ORIENTATION_PORTRAIT = "portrait";

	public static final String PAGE_ORIENTATION_LANDSCAPE = "landscape";

	public static final String TEMP_FILE_NAME_PREFIX = "ProjectOrganigram";

	public static final String EXPORT_HEADER_PROJECT = "project";

	public static final String EXPORT_HEADER_PROGRAM = "program";

	public static final String EXPORT_HEADER_RESPONSIBLE = "responsible";

	public static final String EXPORT_FOOTER_CREATOR = "creator";

	public static final String EXPORT_FOOTER_CREATION_DATE = "creationDate";

	
	public static final int CACHE_INDEX_DATE = 0;

	public static final int CACHE_INDEX_ELEMENTS = 1;

	public static final int CACHE_INDEX_CHART = 2;

	public static final int CACHE_INDEX_ORGANIGRAM = 3;

	public static final int CACHE_INDEX_FILTER_SETTINGS = 4;

	public static final int CACHE_INDEX_CONTROL_SUPPORT = 5;

	protected LRUCache<Map<String, Object>, Tuple> chartCache;

	/**
	 * Flag for the information, if an update of the component is currently running.
	 */
	protected boolean _updateIsRunning = false;

	/**
	 * Creates a {@link LayoutComponent} configured with a {@link Config}.
	 * 
	 * @param context
	 *        context used for {@link Instantiation}. Must not be <code>null</code>.
	 * @param aAtts
	 *        configured {@link Config}
	 * 
	 * @throws ConfigurationException
	 *         if merging configuration options with properties fails.
	 */
	public OrganigramComponent(InstantiationContext context, Config aAtts) throws ConfigurationException {
		super(context, aAtts);
		int maxCacheSize = aAtts.getMaxCacheSize();
		// A configured size below 1 is raised to 1, so the cache always holds at least the
		// currently shown organigram.
		this.chartCache = new LRUCache<Map<String, Object>, Tuple>(maxCacheSize < 1 ? 1 : maxCacheSize) {
			@Override
			protected void handleUpcomingRemove(Object key, Tuple value) {
				// An evicted entry's ControlSupport is invalidated so controls rendered within its
				// execution scope are released together with the chart.
				super.handleUpcomingRemove(key, value);
				if (value == null) {
					return;
				}
				// Every cached tuple carries its ControlSupport at this index, because
				// createCacheValue only returns a tuple after filling it.
				ControlSupport theControlSupport = (ControlSupport) value.get(CACHE_INDEX_CONTROL_SUPPORT);
				theControlSupport.invalidate();
			}
		};
	}

	@Override
	public FormContext createFormContext() {
		return new FormContext(this);
	}
	
	/**
	 * returns if this {@link OrganigramComponent} shows a valid organigram.
	 * 
	 * @return true if this component shows an organigram
	 */
	public boolean showsOrganigram() {
		Object componentModel = getModel();
		if (componentModel instanceof Map) {
			Map<String, Object> modelMap = (Map<String, Object>) componentModel;
			// The cache lookup happens before the update check, so an entry read here is ignored
			// while an update is running.
			Tuple cacheInfo = this.chartCache.get(modelMap);
			// While an update runs the cached chart may be stale or incomplete, so no organigram
			// counts as shown and the export stays disabled.
			if (isUpdateRunning()) {
				return false;
			}
			if (cacheInfo != null) {
				return true;
			}
		}
		return false;
	}
	
	protected LRUCache<Map<String, Object>, Tuple> getChartCache() {
		return this.chartCache;
	}

	/**
	 * Checks whether there is enough free memory for storing the chart. If not, the charts are
	 * removed from the cache.
	 * 
	 * This method checks the space required for the chart in memory.
	 * 
	 * @param chartSize
	 *        size of chart String representation
	 */
	protected void checkMemory(int chartSize) {
		// A Java String uses two bytes per char, so a chart of 10,000 chars asks for 20,000 bytes.
		long sizeInByte = chartSize * 2;
		// The computation does nothing; the call only tests whether that many bytes can be
		// allocated, and a null result means they cannot.
		Boolean result = AllocationService.getInstance().allocateConditionally(sizeInByte, new Computation<Boolean>() {
			@Override
			public Boolean run() {
				return Boolean.TRUE;
			}
		});

		// The whole cache is cleared, not just the oldest entries, when memory is short.
		if (result == null) {
			// cache must be flushed as there is no more free memory
			getChartCache().clear();
		}
	}
	
	/**
	 * Sets the update running flag to the given value.
	 * 
	 * @param updateIsRunning
	 *        true if an update is currently running
	 */
	public void setUpdateRunning(boolean updateIsRunning) {
		this._updateIsRunning = updateIsRunning;
	}
	
	/**
	 * returns whether an update for this component is running
	 * 
	 * @return true if an update is currently running
	 */
	public boolean isUpdateRunning() {
		return this._updateIsRunning;
	}

	/**
	 * Prepares a chart and stores it in the chart cache of this component.
	 * 
	 * @param info
	 *        represents the progress of the chart preparation.
	 * @param modelMap
	 *        The model map, for which the organigram should be created.
	 * @param displayContext
	 *        the current display context
	 */
	public void updateCache(DefaultProgressInfo info, final Map<String, Object> modelMap, final DisplayContext displayContext) {
		// The preload context is closed in the finally block, so preloaded reports are released
		// even when chart creation fails.
		final PreloadContext thePLContext = new PreloadContext();
		try {
			LRUCache<Map<String, Object>, Tuple> typedChartCache = getChartCache();
			// A cached entry is reused only when the map is not the component's current model; for
			// the current model the chart is always rebuilt, which makes a reload take effect.
			if (!Utils.equals(this.getModel(), modelMap)) {
				if (typedChartCache.containsKey(modelMap)) {
					// cache is up to date
					return;
				}
			}

			Tuple cacheValue = createCacheValue(info, modelMap, displayContext, thePLContext);
			// A null value means creation was cancelled; nothing is stored, so a previous entry
			// for this model stays in place.
			if (cacheValue != null) {
				typedChartCache.put(modelMap, cacheValue);
			}
			
		} catch (Exception ex) {
			// Exceptions are logged and not rethrown, so a caller only sees the progress info
			// finish.
			Logger.error(displayContext.getResources().getString(this.getResPrefix().key("errorWhileCreatingOrganigram")), ex, OrganigramComponent.class);
		} finally {
			thePLContext.close();
			// The progress is marked finished on every path, including the early return and
			// cancellation, so a waiting progress display never hangs.
			info.setFinished(true);
		}
	}

	/**
	 * Prepares the tuple of cache values based on the given arguments.
	 * 
	 * In case of cancellation returns <code>null</code>.
	 * 
	 * @param info
	 *        represents the progress of the chart preparation. May be <code>null</code>.
	 * @param modelMap
	 *        the model to create the organigram for
	 * @param displayContext
	 *        the current display context
	 * @param thePLContext
	 *        the preload context
	 * @return the tuple with the required values or <code>null</code> in case of cancellation
	 * @throws IOException
	 */
	protected Tuple createCacheValue(DefaultProgressInfo info, final Map<String, Object> modelMap, final DisplayContext displayContext, final PreloadContext thePLContext) throws IOException {
		// The six slots follow the CACHE_INDEX constants; slots 0 to 4 are filled inside the
		// command and slot 5 after it.
		Object[] tuple = new Object[6];

		// The command runs within this scope so that controls created while rendering belong to
		// it; the scope is kept in the tuple so eviction can invalidate it.
		final ControlSupport executionScope = new ControlSupport(getMainLayout());
		
		HandlerResult result = displayContext.executeScoped(executionScope, new Command() {
			
			@Override
			public HandlerResult executeCommand(DisplayContext context) {
				String propertyDisplay = (String) modelMap.get("property_display_option");
				Map<String, Object> filterSettings = (Map<String, Object>) modelMap.get("property_filter_settings");

				Object filterModel = modelMap.get("property_model");
				Date date = new Date();
				// The counts stay 0 when the model is neither a project element nor a program, and
				// the chart is then empty.
				int[] horizontalVerticalElements = ArrayUtil.createIntArray(0, 0);
				PSPOrganigram pspOrganigram = null;
				PSPFilterSettings pspFilterSettings = null;
				TagWriter tagWriter = new TagWriter();
				String chart = null;
				try {
					if (filterModel instanceof AbstractProjectElement || filterModel instanceof ProjectProgram) {
						List<AbstractProjectElement> theElts = new OrganigramMatrixPreloader().loadElements(filterModel);
						
						// Status reports of all loaded elements are fetched in one batch before
						// the matrix is built, so building it does not load them one by one.
						LatestStatusReportCachePreloader.INSTANCE.preloadLatestReports(thePLContext, theElts, true, false);
						
						Tuple organigramInfo = OrganigramMatrixUtil.createOrganigramMatrix(filterModel, propertyDisplay, filterSettings, getResPrefix(), info, context);
						pspOrganigram = (PSPOrganigram) organigramInfo.get(0);
						pspFilterSettings = (PSPFilterSettings) organigramInfo.get(1);
						horizontalVerticalElements[0] = pspOrganigram.getMaxNumberElementsHorizontal();
						horizontalVerticalElements[1] = pspOrganigram.getMaxNumberElementsVertical();
						OrganigramMatrixExportUtil.createPSPOrganigramTableForGUI(tagWriter, pspOrganigram
							.getPspOrganigramMatrix(), pspOrganigram.getMaxNumberElementsHorizontal(), pspOrganigram
							.getMaxNumberElementsVertical(), info, pspFilterSettings);
						
					}
				} catch (CancelOrganigramRefreshingException e) {
					// cancelled: no cache value is created
					return null;
				} catch (Exception ex) {
					Logger.error(displayContext.getResources().getString(OrganigramComponent.this.getResPrefix().key("errorWhileCreatingOrganigram")), ex, OrganigramComponent.class);
					// On failure the partly written table is discarded and only the error text is
					// kept as the chart.
					tagWriter = new TagWriter();
					tagWriter.writeText(displayContext.getResources().getString(OrganigramComponent.this.getResPrefix().key("error")));
				} finally {
					// The chart is taken in finally, so it always holds either the rendered table
					// or the error text.
					chart = tagWriter.toString();
					try {
						tagWriter.close();
					} catch (IOException e) {
						// A failure to close the writer is wrapped because executeCommand cannot
						// throw checked exceptions.
						throw new RuntimeException(e);
					}
				}
				// Runs before the tuple is stored, so a full cache is cleared first and the new
				// entry still goes in afterwards.
				OrganigramComponent.this.checkMemory(chart.length());
				tuple[CACHE_INDEX_DATE] = date;
				tuple[CACHE_INDEX_ELEMENTS] = horizontalVerticalElements;
				tuple[CACHE_INDEX_CHART] = chart;
				tuple[CACHE_INDEX_ORGANIGRAM] = pspOrganigram;
				tuple[CACHE_INDEX_FILTER_SETTINGS] = pspFilterSettings;
				
				return HandlerResult.DEFAULT_RESULT;
			}
		});
		// Null here only comes from cancellation; no ControlSupport is stored, so nothing needs
		// invalidating later.
		if (result == null) {
			return null;
		}
		tuple[CACHE_INDEX_CONTROL_SUPPORT] = executionScope;
		
		Tuple theTuple = TupleFactory.newTuple(tuple);
		return theTuple;
	}

	/**
	 * Creates a new organigram chart for the given model map and returns its rendered form.
	 */
	private String createChart(final DisplayContext displayContext, final Map<String, Object> modelMap) {
		// Builds a chart without caching it, using a private progress info and no execution scope.
		PreloadContext thePLContext = new PreloadContext();
		DefaultProgressInfo info = new DefaultProgressInfo();
		int[] horizontalVerticalElements = ArrayUtil.createIntArray(0, 0);
		PSPOrganigram pspOrganigram = null;
		PSPFilterSettings pspFilterSettings = null;
		TagWriter tagWriter = new TagWriter();
		String chart = null;
		String propertyDisplay = (String) modelMap.get("property_display_option");
		Map<String, Object> filterSettings = (Map<String, Object>) modelMap.get("property_filter_settings");
		Object filterModel = modelMap.get("property_model");
		try {
			if (filterModel instanceof AbstractProjectElement || filterModel instanceof ProjectProgram) {
				
				List<AbstractProjectElement> theElts = new OrganigramMatrixPreloader().loadElements(filterModel);
				
				LatestStatusReportCachePreloader.INSTANCE.preloadLatestReports(thePLContext, theElts, true, false);
	
				Tuple organigramInfo = OrganigramMatrixUtil.createOrganigramMatrix(filterModel, propertyDisplay, filterSettings, getResPrefix(), info, displayContext);
				pspOrganigram = (PSPOrganigram) organigramInfo.get(0);
				pspFilterSettings = (PSPFilterSettings) organigramInfo.get(1);
				horizontalVerticalElements[0] = pspOrganigram.getMaxNumberElementsHorizontal();
				horizontalVerticalElements[1] = pspOrganigram.getMaxNumberElementsVertical();
				OrganigramMatrixExportUtil.createPSPOrganigramTableForGUI(tagWriter, pspOrganigram
					.getPspOrganigramMatrix(), pspOrganigram.getMaxNumberElementsHorizontal(), pspOrganigram
					.getMaxNumberElementsVertical(), info, pspFilterSettings);

			}
		} catch (Exception ex) {
			Logger.error(displayContext.getResources().getString(this.getResPrefix().key("errorWhileCreatingOrganigram")), ex, OrganigramComponent.class);
			tagWriter = new TagWriter();
			tagWriter.writeText(displayContext.getResources().getString(this.getResPrefix().key("error")));
		} finally {
			chart = tagWriter.toString();
			try {
				tagWriter.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			// Closing in finally releases preloaded data even after an error.
			thePLContext.close();
		}
		return chart;
	}

	/**
	 * Writes the organigram into the given {@link Writer}.
	 * 
	 * @param displayContext
	 *        context of the current member request
	 * @param responseWriter
	 *        {@link Writer} to write result in
	 * @throws Exception
	 *         if an exception occurred
	 */
	public void writeOrgChart(final DisplayContext displayContext, final Writer responseWriter) throws Exception {
		Object componentModel = getModel();
		if (componentModel instanceof Map) {
			Map<String, Object> modelMap = (Map<String, Object>) componentModel;
			String chart = null;
			Tuple cacheInfo = this.getChartCache().get(modelMap);
			
			// During an update an empty chart is written, so no stale organigram appears.
			if (isUpdateRunning()) {
				chart = "";
			} else if (cacheInfo != null) {
				Date date = (Date) cacheInfo.get(CACHE_INDEX_DATE);
				chart = (String) cacheInfo.get(CACHE_INDEX_CHART);
				// The creation date of a cached chart is written ahead of it, so the user can see
				// how old the shown chart is.
				String info = OrganigramMatrixUtil.writeInfo(date, this.getResPrefix());
				responseWriter.write(info);
			} else {
				// Without a cached chart the user is asked to reload rather than having a chart
				// built during rendering.
				TagWriter tagWriter = new TagWriter();
				try {
					tagWriter.emptyTag("br");
					tagWriter.emptyTag("br");
					tagWriter.emptyTag("br");
					tagWriter.writeText(displayContext.getResources().getString(this.getResPrefix().key("clickReload")));
					chart = tagWriter.toString();
				} finally {
					tagWriter.close();
				}
			}
			responseWriter.write(chart);
			responseWriter.flush();
		}
	}
	
	/**
	 * Creates the pdf-export and returns the created file.
	 */
	public File createPDFExport(Pair<String, String> contextInfo) throws Exception {
		Object componentModel = getModel();
		
		return createPDFExport(componentModel, contextInfo);
	}

	
	
	/**
	 * Creates the pdf-export and returns the created file.
	 * 
	 * @param componentModel 
	 * 			the {@link OrganigramComponent}'s model
	 * @param contextInfo 
	 * 			the context path and the real path to the web application's root directory
	 * 
	 * @return the created file or <code>null</code> if no organigram is cached for the model.
	 * 
	 * @throws Exception if the export fails
	 */
	protected File createPDFExport(Object componentModel, Pair<String, String> contextInfo) throws Exception {
		String chart = "";
		int[] horizontalVerticalElements = ArrayUtil.createIntArray(0, 0);
		PSPFilterSettings pspFilterSettings = null;
		if (supportsInternalModel(componentModel)) {
			// The raw cache type is needed because the model is typed as Object here.
			Tuple cacheInfo = (Tuple) ((LRUCache) this.getChartCache()).get(componentModel);
			
			if (cacheInfo != null) {			
				horizontalVerticalElements = (int[]) cacheInfo.get(CACHE_INDEX_ELEMENTS);
				chart = (String) cacheInfo.get(CACHE_INDEX_CHART);
				pspFilterSettings = (PSPFilterSettings) cacheInfo.get(CACHE_INDEX_FILTER_SETTINGS);
				Object pspElement = getPSPElement(componentModel);
				
				// Width and height are derived from the counts computed when the chart was cached,
				// so the page size matches the cached chart.
				int imageWidth = computeImageHorizontalSize(pspElement, horizontalVerticalElements[0], pspFilterSettings);
				
				int imageHeight = computeImageVerticalSize(pspElement, horizontalVerticalElements[1], getDisplayOption(componentModel), pspFilterSettings);
				
				String cssStyle = getStyle(imageWidth, imageHeight);
				
				// The theme stylesheet comes before the page style, so the @page and font rules
				// are applied after it.
				String themeCSS = getStylesheet(contextInfo.getFirst());
				
				String pageSizeAndStylesheet = themeCSS.concat(cssStyle);
				
				String organigramWithHeaderAndFooter = addHeaderAndFooterAndOrganigramm(pspElement, chart);
				String adaptedOrganigram = pageSizeAndStylesheet.concat(organigramWithHeaderAndFooter);
				// Renames the tooltip attribute so the PDF renderer ignores the tooltip markup
				// rendered for the GUI; the attribute name must match what the chart table writer
				// emits.
				adaptedOrganigram  = adaptedOrganigram.replaceAll("data-tooltip", "unusedTLTooltipAttribute");
				String xhtmlOrganigram = getXHTMLString(adaptedOrganigram);
				// The XML declaration is prepended after tidying so the renderer reads the
				// document as UTF-8, the same encoding used for the Tidy input and output.
				xhtmlOrganigram = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".concat(xhtmlOrganigram);
				// The temp file is deleted by the export handler once the download is done.
				File output = File.createTempFile(TEMP_FILE_NAME_PREFIX, ".pdf", Settings.getInstance()
					.getTempDir());
				
				// dots per point and dots per pixel for the renderer
				Object[] scaling = new Object[] { Float.valueOf(2.0f), Integer.valueOf(1) };
				// The second assignment replaces the first, so the renderer always runs at 4 dots
				// per point and 1 dot per pixel; the first array never reaches the renderer.
				scaling = new Object[] { Float.valueOf(4.0f), Integer.valueOf(1) };
				
				try {
					flyingSaucerHtmlToPdf(xhtmlOrganigram, output, ((Float) (scaling[0])).floatValue(), (Integer) (scaling[1]), contextInfo);
				} catch (Exception ex) {
					output.delete();
					throw ex;
				}
				
				return output;
			}
		}
		return null;
	}

	/**
	 * Returns the PSP-Element, its model inherits from
	 * 
	 * @param componentModel Model 
	 */
	protected Object getPSPElement(Object componentModel) {		
		// A map model holds the element under property_model; any other model is taken as the
		// element itself.
		return componentModel instanceof Map ? ((Map<?, ?>) componentModel).get("property_model") : componentModel;
	}
	
	/**
	 * Returns the DisplayOption
	 * 
	 * @param componentModel Model 
	 */
	protected String getDisplayOption(Object componentModel) {
		// Non-map models get the standard display, which fixes how the height is computed.
		return componentModel instanceof Map ? (String) ((Map<?, ?>) componentModel).get("property_display_option") : "displayStandard";
	}
	
	protected String addHeaderAndFooterAndOrganigramm(Object pspElement, String renderedChart) throws IOException {
		Resources resources = Resources.getInstance();
		StringWriter stringWriter = new StringWriter();
		
		Tuple headerLabels = getHeaderLabels(resources, pspElement);
		
		TagUtil.beginBeginTag(stringWriter, "table");
		TagUtil.writeAttribute(stringWriter, "border", "0");
		TagUtil.writeAttribute(stringWriter, "align", "center");
		TagUtil.writeAttribute(stringWriter, "cellpadding", "0");
		TagUtil.writeAttribute(stringWriter, "cellspacing", "0");
		TagUtil.endBeginTag(stringWriter);
		
		TagUtil.beginTag(stringWriter, "tr");
		TagUtil.beginBeginTag(stringWriter, "td");
		TagUtil.writeAttribute(stringWriter, "style", FONT_SIZE_HUGE + "white-space: nowrap;");
		TagUtil.writeAttribute(stringWriter, "class", "header");
		TagUtil.endBeginTag(stringWriter);
		// The left label already ends in a space, so the joined text has two spaces before the
		// element name.
		TagUtil.writeText(stringWriter, (String) headerLabels.get(0) + " " + (String) headerLabels.get(1));
		TagUtil.endTag(stringWriter, "td");
		TagUtil.beginBeginTag(stringWriter, "td");
		TagUtil.writeAttribute(stringWriter, "align", "right");
		TagUtil.writeAttribute(stringWriter, "style", FONT_SIZE_BIG + "white-space: nowrap;");
		TagUtil.writeAttribute(stringWriter, "class", "header");
		TagUtil.endBeginTag(stringWriter);
		TagUtil.writeText(stringWriter, (String) headerLabels.get(2));
		TagUtil.endTag(stringWriter, "td");
		TagUtil.endTag(stringWriter, "tr");
		
		TagUtil.beginTag(stringWriter, "tr");
		TagUtil.beginBeginTag(stringWriter, "td");
		TagUtil.writeAttribute(stringWriter, "colspan", "2");
		TagUtil.endBeginTag(stringWriter);
		// The chart is written unescaped because it is already HTML markup.
		stringWriter.write(renderedChart);
		TagUtil.endTag(stringWriter, "td");
		TagUtil.endTag(stringWriter, "tr");
		
		Tuple footerLabels = getFooterLabels(resources);
		TagUtil.beginTag(stringWriter, "tr");
		TagUtil.beginBeginTag(stringWriter, "td");
		TagUtil.writeAttribute(stringWriter, "style", FONT_SIZE_BIG + "white-space: nowrap;");
		TagUtil.writeAttribute(stringWriter, "class", "footer");
		TagUtil.endBeginTag(stringWriter);
		TagUtil.writeText(stringWriter, (String) footerLabels.get(0));
		TagUtil.endTag(stringWriter, "td");
		TagUtil.beginBeginTag(stringWriter, "td");
		TagUtil.writeAttribute(stringWriter, "align", "right");
		TagUtil.writeAttribute(stringWriter, "style", FONT_SIZE_BIG + "white-space: nowrap;");
		TagUtil.writeAttribute(stringWriter, "class", "footer");
		TagUtil.endBeginTag(stringWriter);
		TagUtil.writeText(stringWriter, (String) footerLabels.get(1));
		TagUtil.endTag(stringWriter, "td");
		TagUtil.endTag(stringWriter, "tr");
		
		TagUtil.endTag(stringWriter, "table");
		
		String adaptedOrganigram = stringWriter.toString();
		stringWriter.close();
		return adaptedOrganigram;
	}

	
	/**
	 * Returns the header labels in the first and second column of the header
	 * 
	 * @param resources 
	 * 			resources
	 * @param pspElement 
	 * 			the PSP-Element, the organigram was created for
	 * 
	 * @return the labels
	 */
	private Tuple getHeaderLabels(Resources resources, Object pspElement) {
		
		String elementName = "";
		String headerLeftLabel = "";
		String headerRightLabel = "";
		PersonContact responsible = null;
		
		// Subelements show their project's name and responsible, so every export of one project
		// has the same header.
		if (pspElement instanceof POSProject) {
			elementName = ((POSProject) pspElement).getName();
			headerLeftLabel = resources.getString(getResPrefix().key(EXPORT_HEADER_PROJECT)).concat(" ");
			responsible = ((POSProject) pspElement).getResponsible();
		} else if (pspElement instanceof POSSubElement) {
			elementName = ((POSSubElement) pspElement).getProject().getName();
			headerLeftLabel = resources.getString(getResPrefix().key(EXPORT_HEADER_PROJECT)).concat(" ");
			responsible = ((POSSubElement) pspElement).getProject().getResponsible();
		} else if (pspElement instanceof ProjectProgram) {
			elementName = ((ProjectProgram) pspElement).getName();
			headerLeftLabel = resources.getString(getResPrefix().key(EXPORT_HEADER_PROGRAM)).concat(" ");
			responsible = ((ProjectProgram) pspElement).getResponsible();
		}
			
		// The responsible label is always shown, and the name is added only when a responsible is
		// set.
		headerRightLabel = resources.getString(getResPrefix().key(EXPORT_HEADER_RESPONSIBLE));
		if (responsible != null) {
			headerRightLabel += " " + responsible.getFullname();
		}
		return TupleFactory.newTuple(new Object[] {headerLeftLabel, elementName, headerRightLabel});
	}
	
	/**
	 * Returns the footer labels in the first and second column of the footer
	 * 
	 * @param resources 
	 * 			resources
	 * 
	 * @return the labels
	 */
	private Tuple getFooterLabels(Resources resources) {
		
			// The date is taken at each call, so the measured width and the rendered footer may
			// show slightly different times.
			Date creationDate = new Date();
			String formattedDate = MetaLabelProvider.INSTANCE.getLabel((Object) creationDate);
			
			String footerLeftLabel = resources.getString(getResPrefix().key(EXPORT_FOOTER_CREATOR)) + " " + MetaLabelProvider.INSTANCE.getLabel(PersonContact.getCurrentPersonContact());
			String footerRightLabel = resources.getString(getResPrefix().key(EXPORT_FOOTER_CREATION_DATE)) + " " + formattedDate;
			
			return TupleFactory.newTuple(new Object[] {footerLeftLabel, footerRightLabel});
		}

	/**
	 * Returns the style for the head
	 */
	protected String getStyle(int imageWidth, int imageHeight) throws IOException {
		StringWriter stringWriter = new StringWriter();
		TagUtil.beginBeginTag(stringWriter, "style");
		TagUtil.writeAttribute(stringWriter, "type", "text/css");
		TagUtil.endBeginTag(stringWriter);		
		// 15 px is added to both page dimensions; a 1000 x 600 chart gets a 1015 x 615 px page.
		int margin = 15;
		int width = imageWidth + margin;
		int height = imageHeight + margin;

		// The body gets no margin either, as the page size counts none.
		TagUtil.writeText(stringWriter, "@page {size: " + width + "px " + height +  "px; margin: 0px; marks:crop;} body {margin: 0px;}");

		File fontFile = null;
		try {
			// A missing export font is not fatal; the renderer then uses its default font and no
			// font rules are written.
			fontFile = POSFontManager.getInstance().getFontFile(PDF_EXPORT_FONT_NAME);
		} catch (Exception ex) {
			Logger.warn("Unable to load font file for pdf export. Using default.", ex, this);
		}
		
		if (fontFile != null) {
			String fontURL = fontFile.toURI().toURL().toExternalForm();
			if (fontURL != null) {
				
				// Write the font-face rule for the PDF-Export to use the right glyphs and character-mapping from the embedded font.
				TagUtil.writeText(stringWriter, "@font-face {" +
						"src: url(" + fontURL + ");" +
						" -fs-pdf-font-embed: embed;" +
						" -fs-pdf-font-encoding: Identity-H;" +
					"}");

				// Use the family of the export font for header and footer.
				Font theFont = POSFontManager.getInstance().getFont(PDF_EXPORT_FONT_NAME, Font.PLAIN, 12);
				
				// The family comes from the same font that the header and footer widths are
				// measured with, so layout and measurement match.
				TagUtil.writeText(stringWriter, ".header, .footer {font-family: " + theFont.getFamily() + ";}");
			}
		}
		
		TagUtil.endTag(stringWriter, "style");
		String result = stringWriter.toString();
		stringWriter.close();
		return result;

	}

	/**
	 * Returns the styles of the current theme.
	 * 
	 * @return the styles of the current theme
	 */
	protected String getStylesheet(String contextPath) throws IOException {
		Theme currentTheme = ThemeFactory.getTheme();
		TagWriter out = new TagWriter();
		currentTheme.writeStyles(contextPath, out);
		out.flush();
		String themeCSS = out.toString();
		out.close();
		return themeCSS;
	}

	/**
	 * Transforms the given XHTML string using the Flying Saucer PDF-Generator to a PDF document for
	 * printing.
	 * 
	 * @param theXHTML - html source
	 * @param output - file object
	 * @throws IOException - if the output file cannot be written
	 * @throws DocumentException - if the renderer cannot write the given xhtml string
	 */
	protected void flyingSaucerHtmlToPdf(String theXHTML, File output, float dotsPerPoint, int dotsPerPixel, Pair<String, String> contextInfo) throws DocumentException, IOException {
		OutputStream os = null;
		os = new FileOutputStream(output);
		try {
			ITextRenderer renderer = new ITextRenderer(dotsPerPoint, dotsPerPixel);
			// The callback is replaced before the base URL is set, so setBaseURL goes through the
			// wrapper to the original callback.
			setCustomizedUserAgentCallback(renderer, contextInfo.getFirst());
			String baseURL = contextInfo.getSecond();
			renderer.getSharedContext().getUserAgentCallback().setBaseURL(baseURL);			
			renderer.setDocumentFromString(theXHTML);
			renderer.layout();
			renderer.createPDF(os);
		} finally {
			// Flushing and closing in finally leaves the file handle released even when rendering
			// fails.
			os.flush();
			os = StreamUtilities.close(os);
		}
		
	}

	/**
	 * Method for customizing customized callback for Flying Saucer.
	 * i.e. getting the path for absolute URLs which is essential for example for images
	 * 
	 * @param renderer
	 *        the PDF-Generator
	 * @param contextPath
	 *        the context path
	 */
	protected void setCustomizedUserAgentCallback(ITextRenderer renderer, String contextPath) {		
		UserAgentCallback callback = renderer.getSharedContext().getUserAgentCallback();
		renderer.getSharedContext().setUserAgentCallback(new POSOrganigrammUserAgentCallback(contextPath, callback));
	}

	/**
	 * The class {@link POSOrganigrammUserAgentCallback} is a callback of the Flying Saucer PDF
	 * generator for embedding external resources (images, stylesheets)
	 * 
	 * <p>
	 * See {@link UserAgentCallback} in {@link ITextRenderer} for details.
	 * </p>
	 *
	 */
	public static class POSOrganigrammUserAgentCallback implements UserAgentCallback {
		private String contextPath;
		private UserAgentCallback callback;

		/**
		 * Creates a {@link POSOrganigrammUserAgentCallback} for customizing the actual
		 * {@link UserAgentCallback} of the {@link ITextRenderer} of flying saucer
		 * 
		 * @param contextPath
		 *        context path of the top logic application
		 * @param callback
		 *        the callback currently used by the renderer, to which all requests are delegated
		 */
		public POSOrganigrammUserAgentCallback(String contextPath, UserAgentCallback callback) {
			this.contextPath = contextPath;
			this.callback = callback;
		}

		/**
		 * Gets a correct path to the given uri.
		 * 
		 * @param uri
		 *        the given path
		 */
		private String getTLPath(String uri) {
			// Turns a page URL into an application resource path: the context path, a leading
			// slash and a query string are removed, in that order.
			if (uri.startsWith(this.contextPath)) {
				uri = uri.substring(this.contextPath.length());
			}
			if (uri.startsWith("/")) {
				uri = uri.substring(1);
			}
			int parameter = uri.lastIndexOf("?");
			// A '?' at index 0 is not treated as a query start, so such a URI is kept whole.
			if (parameter > 0) {
				uri = uri.substring(0, parameter);
			}
			// Paths already starting with "file" are passed on as they are; others are resolved
			// through the FileManager.
			if (!uri.startsWith("file")) {

				try {
					URL theFile = FileManager.getInstance().getResourceUrl(uri);
					return theFile.toExternalForm();
				} catch (IOException e) {
					// If the lookup fails the stripped path is passed on, so the renderer may not
					// find the resource.
					Logger.error("Unable to get file", e, this);
				}
			}
			return uri;
		}
		
		@Override
		public String resolveURI(String uri) {
			// URIs are returned unresolved; the resource getters do the rewriting themselves.
			return uri;
		}

		@Override
		public String getBaseURL() {
			return this.callback.getBaseURL();
		}

		@Override
		public void setBaseURL(String url) {
			this.callback.setBaseURL(url);
		}

		@Override
		public boolean isVisited(String uri) {
			return this.callback.isVisited(uri);
		}

		@Override
		public XMLResource getXMLResource(String uri) {
			return this.callback.getXMLResource(uri);
		}

		@Override
		public ImageResource getImageResource(String uri) {
			uri = getTLPath(uri);
			return this.callback.getImageResource(uri);
		}

		@Override
		public CSSResource getCSSResource(String uri) {
			uri = getTLPath(uri);
			return this.callback.getCSSResource(uri);
		}

		@Override
		public byte[] getBinaryResource(String uri) {
			uri = getTLPath(uri);
			return this.callback.getBinaryResource(uri);
		}
	}

	/**
	 * Computes the size of the organigram image for printing
	 * 
	 * @param pspElement - the element, the organogram was created for
	 * @param horizontalElements - number of horizontal elements
	 * @param pspFilterSettings - the filter settings
	 * 
	 * @return the width of the organigram image
	 */
	protected int computeImageHorizontalSize(Object pspElement, int horizontalElements, PSPFilterSettings pspFilterSettings) {
		int chartWidth = computeOrganigramWidth(horizontalElements, pspFilterSettings);
		double allColumnsWidth = computeHeaderFooterWidth(pspElement);
		// The page must fit both the chart and the widest header or footer row; the wider of the
		// two wins.
		return Math.max(chartWidth, (int) Math.ceil(allColumnsWidth));
	}

	private int computeOrganigramWidth(int horizontalElements, PSPFilterSettings pspFilterSettings) {
		int chartWidth;
		if (pspFilterSettings.getDisableDetails()) {
			// Each column takes 336 plus 6 px spacing; 5 columns give 5 * 336 + 5 * 6 = 1710 px.
			chartWidth = horizontalElements * 336;
		} else {
			chartWidth = horizontalElements * 336;
		}
		int spaceSize = horizontalElements * 6;
		return chartWidth + spaceSize;
	}

	private double computeHeaderFooterWidth(Object pspElement) {
		int defaultFontSize = 12;
		// 12 * 2.5 = 30 and 12 * 1.5 = 18 match the 250% and 150% font sizes in the header and
		// footer styles.
		int fontSizeHuge = (int) Math.ceil(defaultFontSize * 2.5);
		Font fontHuge = POSFontManager.getInstance().getFont(PDF_EXPORT_FONT_NAME, Font.BOLD, fontSizeHuge);
		int fontSizeBig = (int) Math.ceil(defaultFontSize * 1.5);
		Font fontBig = POSFontManager.getInstance().getFont(PDF_EXPORT_FONT_NAME, Font.PLAIN, fontSizeBig);
		Resources resources = Resources.getInstance();

		FontRenderContext frc = new FontRenderContext(new AffineTransform(), false, true);
		
		Tuple headerLabels = getHeaderLabels(resources, pspElement);
		
		String headerLeft = (String) headerLabels.get(0) + (String) headerLabels.get(1);
		String headerRight = (String) headerLabels.get(2);
		double headerLeftWidth = fontHuge.getStringBounds(headerLeft, frc).getWidth();
		double headerRightWidth = fontBig.getStringBounds(headerRight, frc).getWidth();
		
		Tuple footerLabels = getFooterLabels(resources);
		String footerLeft = (String) footerLabels.get(0);
		String footerRight = (String) footerLabels.get(1);
		double footerLeftWidth = fontBig.getStringBounds(footerLeft, frc).getWidth();
		double footerRightWidth = fontBig.getStringBounds(footerRight, frc).getWidth();
		
		// Each column is as wide as its widest cell, so the two column maxima are summed.
		double widthLeft = Math.max(headerLeftWidth, footerLeftWidth);
		double widthRight = Math.max(headerRightWidth, footerRightWidth);
		double headerFooterMaxWidth = widthLeft + widthRight;
		return headerFooterMaxWidth;
	}

	/**
	 * Computes the size of the organigram image for printing
	 * 
	 * @param pspElement - the element, the organogram was created for
	 * @param verticalElements - number of vertical elements
	 * @param displayOption - the display option
	 * @param pspFilterSettings - the pspFilterSettings
	 * @return the height of the organigram image
	 */
	protected int computeImageVerticalSize(Object pspElement, int verticalElements, String displayOption, PSPFilterSettings pspFilterSettings) {
		
		int headerHeight = computeHeaderHeight(pspElement);
		int footerHeight = computeFooterHeight();
		
		int barsImageHeight = 0;
		int verticalImageSize = 0;
		
		// Rows are 45 px high without details and 135 px with details; any other display option
		// contributes no row height.
		if ("displayStandard".equals(displayOption)) {
			if (pspFilterSettings.getDisableDetails())
				verticalImageSize = verticalElements * 45;
			else
				verticalImageSize = verticalElements * 135;
		} else if ("displayMilestone".equals(displayOption)) {
			int numberOfMilestones = OrganigramMatrixUtil.getSortedMilestones(pspElement, pspFilterSettings).size();
			// In milestone mode the milestone rows are drawn as 22 px bars instead of element
			// rows; with 10 rows, 3 of them milestones, and details shown: 7 * 135 + 3 * 22 = 1011
			// px.
			barsImageHeight = numberOfMilestones * 22;
			if (pspFilterSettings.getDisableDetails())
				verticalImageSize = (verticalElements - numberOfMilestones) * 45;
			else {
				verticalImageSize = (verticalElements - numberOfMilestones) * 135;
			}
		}
		
		// 2 px of spacing per row is added on top of the headers and footers.
		int spaceSize = verticalElements * 2;
		
		return verticalImageSize + headerHeight + footerHeight + barsImageHeight + spaceSize;
	}

	private int computeFooterHeight() {
		int margin = 4;
		int defaultFontSize = 12;
		int fontSizeBig = (int) Math.ceil(defaultFontSize * 1.5);
		Font fontBig = POSFontManager.getInstance().getFont(PDF_EXPORT_FONT_NAME, Font.PLAIN, fontSizeBig);
		FontRenderContext frc = new FontRenderContext(new AffineTransform(), false, true);
		Tuple footerLabels = getFooterLabels(Resources.getInstance());
		String footerLeft = (String) footerLabels.get(0);
		// Height is measured on the left footer label only, at the 18 pt size, plus a 4 px margin.
		int footerHeight = (int) Math.ceil(fontBig.getStringBounds(footerLeft, frc).getHeight());
		return (footerHeight + margin);
	}

	private int computeHeaderHeight(Object pspElement) {
		int margin = 4;
		int defaultFontSize = 12;
		int fontSizeHuge = (int) Math.ceil(defaultFontSize * 2.5);
		Font fontHuge = POSFontManager.getInstance().getFont(PDF_EXPORT_FONT_NAME, Font.BOLD, fontSizeHuge);
		FontRenderContext frc = new FontRenderContext(new AffineTransform(), false, true);
		Tuple headerLabels = getHeaderLabels(Resources.getInstance(), pspElement);
		String headerLeft = (String) headerLabels.get(0) + (String) headerLabels.get(1);
		// Header height is measured on the left label at 30 pt bold, the tallest header text.
		int headerHeight = (int) Math.ceil(fontHuge.getStringBounds(headerLeft, frc).getHeight());
		return (headerHeight + margin);
	}

	protected int getNumberOfBarElements(Object pspElement, String displayOption) {
		
		int numberOfBars = 0;
		
		// Only the milestone display has bars; any other option yields 0.
		if (displayOption.equals("displayMilestone")) {
			int numberOfMilestones;
			if (pspElement instanceof AbstractProjectElement) {
				numberOfMilestones = ((AbstractProjectElement) pspElement).getProject().getMilestones().size();
			} else {
				// Anything not a project element is cast to EnhancedProjectProgram, so another
				// type throws a ClassCastException.
				numberOfMilestones = ((EnhancedProjectProgram) pspElement).getMilestones().size();
			}
			numberOfBars = numberOfMilestones;
		}
		return numberOfBars;
	}

	/**
	 * Computes the orientation for the Organigram Image according to the image sizes.
	 *  
	 * @param imageWidth - width of the image
	 * @param imageHeight - height of the image
	 * @return the PAGE_ORIENTATION (portrait or landscape)
	 */
	protected String computeOrientation(int imageWidth, int imageHeight) {
		// A square image counts as portrait.
		if (imageWidth > imageHeight) {
			return PAGE_ORIENTATION_LANDSCAPE;
		} else {
			return PAGE_ORIENTATION_PORTRAIT;
		}
	}
	
	
	/**
	 * Uses JTidy to create a X(HT)ML compatible string for further processing in the pdf generator.
	 * 
	 * @param adaptedOrganigram the organigram as {@link String}
	 * @return the XHTML compatible {@link String}
	 * @throws IOException 
	 */
	protected String getXHTMLString(String adaptedOrganigram) throws IOException {

		InputStream inputStream = new ByteArrayInputStream(adaptedOrganigram.getBytes("UTF-8"));
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		Tidy tidy = new Tidy();
		tidy.setInputEncoding("UTF-8");
		tidy.setShowWarnings(false);
		tidy.setQuiet(true);
		tidy.setXHTML(true);
		// Literal attributes keep attribute values unchanged, so inline styles survive the
		// conversion to XHTML.
		tidy.setLiteralAttribs(true);
		tidy.parseDOM(inputStream, outputStream);
		String xhtmlOrganigram = outputStream.toString("UTF-8");
		inputStream.close();
		outputStream.close();
		return xhtmlOrganigram;
	}

	/**
	 * Gets, if the model <code>object</code> is an object which supports the internal model format,
	 * i.e. a {@link Map}.
	 * 
	 * @param object
	 *        to check
	 * @return true, if object is a supports the internal model format, because it is a map
	 */
	protected boolean supportsInternalModel(Object object) {
		return object instanceof Map;
	}
	
	// Inner classes

	/**
	 * Manages the handling of the PDF-Export button.
	 */
	public static class OrganigramExportHandler extends AbstractDownloadHandler {
		/**
		 * Command name of the PDF-Export.
		 */
		public static final String COMMAND = "exportProjectOrganigram";
		
		/**
		 * Argument name for contextInfo
		 */
		public static final String CONTEXT_INFO_ARGUMENT = "contextInfo";

		public OrganigramExportHandler(InstantiationContext context, AbstractDownloadHandler.Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model, Map<String, Object> someArguments) {
			// The context info is filled in before the download starts, while the display context
			// is still at hand.
			fillArgumentsMapForExport(context, component, someArguments);

			return super.handleCommand(context, component, model, someArguments);
		}

		@Override
		protected Object prepareDownload(LayoutComponent component, DefaultProgressInfo progressInfo, Map<String, Object> arguments) throws Exception {
			try {
				File outputPDF = null;
				if (component instanceof OrganigramComponent) {
					@SuppressWarnings("unchecked")
					Pair<String, String> contextInfo = (Pair<String, String>) arguments.get(CONTEXT_INFO_ARGUMENT);
					// createPDFExport needs the context path and the root path; without them the
					// export is refused.
					if (contextInfo == null)
						throw new IllegalArgumentException("CONTEXT_INFO_ARGUMENT must not be null.");
					outputPDF = ((OrganigramComponent) component).createPDFExport(contextInfo);
				}
				// Covers both a component of another type and a model without a cached chart.
				if (outputPDF == null) {
					throw new IllegalArgumentException("Export returned no data.");
				}
				return outputPDF;
			} catch (Exception ex) {
				Logger.error("Failed to create organigram export.", ex, OrganigramExportHandler.class);
				// Every failure is logged and rethrown as one export-failed error.
				throw new TopLogicException(I18NConstants.PDF_EXPORT_FAILED, ex);
			}
		}

		@Override
		public String getDownloadName(LayoutComponent aComponent, Object download) {
			return Resources.getInstance().getString(I18NConstants.PDF_EXPORT_NAME);
		}

		@Override
		public BinaryData getDownloadData(Object download) throws Exception {
			return (download instanceof File) ? BinaryDataFactory.createBinaryData((File) download) : null; 
		}

		@Override
		public void cleanupDownload(Object model, Object download) {
			// The temp PDF is deleted after download, so exports do not pile up in the temp dir.
			if (download instanceof File) {
				((File) download).delete();
			}
		}

		@Override
		public ExecutabilityRule createExecutabilityRule() {
			return OrganigramExportExecutabilityRule.INSTANCE;
		}

		/**
		 * Fills the given Map with the arguments that are needed to create the PDF-Export.
		 * 
		 * @param context - DisplayContext
		 * @param component - LayoutComponent
		 * @param someArguments - Map
		 */
		public static void fillArgumentsMapForExport(DisplayContext context, LayoutComponent component, Map<String, Object> someArguments) {
			someArguments.put(CONTEXT_INFO_ARGUMENT, extractContextInfoForExport(context));
		}
	}

	/**
	 * This {@link ExecutabilityRule} that is used for the PDF-Export-handler.
	 * It checks if the {@link OrganigramComponent} is displayed and shows a valid organigram.
	 */
	public static class OrganigramExportExecutabilityRule implements ExecutabilityRule {
		public static final ExecutabilityRule INSTANCE = new OrganigramExportExecutabilityRule();

		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
			// The export button is hidden on other components and disabled while no organigram is
			// shown or an update is running.
			if (aComponent instanceof OrganigramComponent) {
				if (((OrganigramComponent) aComponent).showsOrganigram()) {
					return ExecutableState.EXECUTABLE;
				} else {
					return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noOrganigramDisplayed"));
				}
			} else {
				return ExecutableState.NOT_EXEC_HIDDEN;
			}
		}
	}

	/**
	 * Extracts the context info for rendering organigram pdf exports.
	 * 
	 * @param context
	 *        Context to get the context path and the path to the application's root directory.
	 *        Must not be <code>null</code>.
	 * @return Tuple where the context path is filled into in its first field, whereas the path to the application's root dir
	 * is filled into its second field.
	 */
	public static Pair<String, String> extractContextInfoForExport(DisplayContext context) {
		return new Pair<String, String>(context.getContextPath(), 
							context.asServletContext().getRealPath("/"));
	}
}
