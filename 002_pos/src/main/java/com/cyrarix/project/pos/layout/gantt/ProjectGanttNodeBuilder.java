/*
 * Turns a project tree into Gantt chart content. It first bulk-preloads the project elements,
 * milestones, meetings and status reports it will read. Then, for each row, it creates milestone
 * nodes, including plan/forecast pairs for shifted dates. It also records dependency arrows with
 * HTML tooltips and adds meeting date lines. Two structures are shared between methods. The
 * dependingNodes map, from milestone to created nodes, is filled by createMSNode and read by
 * fillDependencies. The creator fields, cast to ProjectGanttChartCreatorFields, collect shifts,
 * arrows and date lines. Two per-instance caches map image paths to their disabled and darker
 * variants.
 */
package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.MapUtil;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.basic.xml.TagUtil;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.committee.model.meeting.CommitteeMeetingManager;
import com.cyrarix.contact.orgunit.OrgUnitAll;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.StructuredElementWrapper;
import com.cyrarix.element.structured.wrap.SubtreeLoader;
import com.cyrarix.gui.ThemeFactory;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.table.CellObject;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.meeting.model.Meeting;
import com.cyrarix.meeting.model.MeetingPreloader;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.model.MilestonePreloader;
import com.cyrarix.milestone.model.PlainNameMilestoneResourceProvider;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.milestone.util.MilestoneUtil;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.project.pos.layout.cockpit.ProjectCockpitGanttChartCreator;
import com.cyrarix.project.pos.layout.cockpit.ProjectCockpitGanttComponent;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.util.LatestStatusReportCachePreloader;
import com.cyrarix.reporting.chart.gantt.component.builder.GanttNodeBuilder;
import com.cyrarix.reporting.chart.gantt.model.GanttEvent;
import com.cyrarix.reporting.chart.gantt.model.GanttNode;
import com.cyrarix.reporting.chart.gantt.model.GanttRow;
import com.cyrarix.reporting.chart.gantt.ui.GanttChartCreatorFields;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;

import java.awt.Image;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder that creates gantt nodes from gantt rows.
 * 
 * @see GanttNodeBuilder
 */
public class ProjectGanttNodeBuilder extends GanttNodeBuilder implements ProjectGanttChartConstants {

    /**
     * {@link ResPrefix} of this class.
     */
    public static final ResPrefix RES_PREFIX = ResPrefix.forClass(ProjectGanttNodeBuilder.class);

    /**
     * Image the theme returns for images that cannot be loaded.
     */
    private static final Image NULL_IMAGE =
        ThemeFactory.getTheme().getImageByPath("NotExistingImageWhichIsPrivateInThemeFactory");

    /**
     * Map of disabled node image path from image path.
     */
    private final Map<String, String> disabledImagePathCache = new HashMap<>();

    /** Cache for darker images. */
    private final Map<String, String> darkerImagePathCache = new HashMap<>();

    /**
     * Create a new {@link ProjectGanttNodeBuilder}.
     */
    public ProjectGanttNodeBuilder() {
        super();
    }

    /**
     * Meta attributes to preload when accessing projects.
     */
    protected TLStructuredTypePart[] getProjectElementPreloadMetaAttributes() {
        TLStructuredTypePart[] tlAttributes;
        // If the responsible attribute cannot be found, the error is logged and an empty array is
        // returned, so preloading continues without preloading any attributes.
        try {
            tlAttributes =
                ArrayUtil.createArray(MetaElementUtil.getMetaAttribute(
                    ProjectRoot.getGlobalMetaElement("projElement.All"), "responsible"));
        } catch (NoSuchAttributeException ex) {
            Logger.error("Failed to get required meta attributes.", ex, GanttNodeBuilder.class);
            tlAttributes = new TLStructuredTypePart[0];
        }
        return tlAttributes;
    }

    /**
     * Descends getParentElementCount levels from the root, always through the first child, and
     * collects each StructuredElement on that path. The business object reached at the bottom
     * decides which subtrees are loaded. Every descended level must have at least one child,
     * otherwise get(0) fails. The rootNode parameter is reassigned while descending.
     */
    @Override
    protected void preloadData(GanttChartCreatorFields cf, PreloadContext preloadContext, DefaultMutableTLTreeNode rootNode) {
        // Collect the objects of the parent levels.
        Object businessObject = rootNode.getBusinessObject();

        List<StructuredElement> elements = new ArrayList<>();
        int count = cf.getParentElementCount();
        for (int i = 0; i < count; i++) {
            if (businessObject instanceof StructuredElement) {
                elements.add((StructuredElement) businessObject);
            }
            // Only the first child is followed, so the parent levels are treated as a single
            // chain.
            rootNode = (DefaultMutableTLTreeNode) rootNode.getChildren().get(0);
            businessObject = rootNode.getBusinessObject();
        }
        // Stays empty when the reached object matches none of the cases below, so only the
        // parent-path elements get preloaded.
        Collection<? extends StructuredElement> elementsToLoad = Collections.emptyList();
        // Identity comparison against the tree builder's ROOT_NODE marker, meaning no specific
        // element is selected.
        if (businessObject == ProjectCockpitGanttChartCreator.ProjectCockpitTreeBuilder.ROOT_NODE) {
            // No specific element selected: load the root elements of the gantt chart settings.
            if (cf.getFilterSettings() instanceof ProjectCockpitGanttComponent.ProjectCockpitGanttChartSettings) {
                elementsToLoad = ((ProjectCockpitGanttComponent.ProjectCockpitGanttChartSettings) cf.getFilterSettings()).getRootElements();
            }
        } else if (businessObject instanceof ProjectProgram) {
            elementsToLoad = ((ProjectProgram) businessObject).getProjects();
        } else if (businessObject instanceof StructuredElement) {
            elementsToLoad = Collections.singletonList((StructuredElement) businessObject);
        }

        // The subtree depth comes from the "propertyDepth" filter property and is converted to an
        // int.
        int depth = Utils.getintValue(cf.getFilterSettings().getProperty("propertyDepth").getValue());
        for (StructuredElement project : elementsToLoad) {
            // A fresh loader per project. It is closed in the finally block even when loading its
            // tree or values throws.
            SubtreeLoader context = new SubtreeLoader();
            try {
                context.loadTree(project, depth);
                context.loadValues();

                List<StructuredElement> loadedNodes = context.getLoadedNodes();
                // Loaded subtree nodes are appended after the parent-path elements; the combined
                // list is what every preload step receives.
                elements.addAll(loadedNodes);
            } finally {
                context.close();
            }
        }

        preloadSequence(cf, preloadContext, elements);
    }

    /**
     * Preloads the data of the given elements.
     */
    @SuppressWarnings("javadoc")
    protected void preloadSequence(GanttChartCreatorFields cf, PreloadContext preloadContext, List<StructuredElement> elements) {
        // Each step is a separate protected method, so subclasses can replace one step or override
        // the whole sequence.
        preloadElements(preloadContext, elements);
        preloadMilestones(preloadContext, elements);
        preloadMeetings(preloadContext, elements);
        preloadReports(preloadContext, elements);
    }

    /**
     * Preload reports. 
     */
    protected void preloadReports(PreloadContext preloadContext, List<StructuredElement> elements) {
        LatestStatusReportCachePreloader.INSTANCE.preloadLatestReports(preloadContext, elements, true, false);
    }

    /**
     * Preload project elements
     */
    protected void preloadElements(PreloadContext preloadContext, List<StructuredElement> elements) {
        StructuredElementWrapper.preloadParents(preloadContext, elements);
        MetaElementUtil.preloadAttributes(preloadContext, elements, getProjectElementPreloadMetaAttributes());
    }

    /**
     * Preload milestones and milestone holders
     */
    protected void preloadMilestones(PreloadContext preloadContext, List<StructuredElement> elements) {
        // The preloaded milestone objects are copied into a new list before the holders are
        // prepared from them.
        MilestonePreloader.prepareMilestoneHolders(preloadContext,
            new ArrayList<>(MilestonePreloader.preloadObjects(preloadContext, elements, false, true)));
    }

    /**
     * Preload meetings.
     */
    protected void preloadMeetings(PreloadContext preloadContext, List<StructuredElement> elements) {
        MeetingPreloader.preloadObjects(preloadContext, elements);
    }

    /**
     * Only MSRange rows can count as finished, and only once their end milestone is reached. Null
     * nodes and every other business object return false.
     */
    @Override
	protected boolean isFinished(DefaultMutableTLTreeNode node) {
        if (node == null) return false;

        Object businessObject = node.getBusinessObject();
        if (businessObject instanceof MSRange) {
            return ((MSRange) businessObject).getEndMilestone().isReached();
        } else {
            return false;
        }
    }

    /**
     * Milestones are handled first, then dependency arrows, then meetings when enabled. The cast
     * requires the fields to be ProjectGanttChartCreatorFields, otherwise a ClassCastException is
     * thrown.
     */
    @Override
	public void handleDates(GanttChartCreatorFields cf, Map<Object, List<GanttNode>> dependingNodes, GanttRow row) {
        handleMilestones(cf, dependingNodes, row);
        handleDependencyArrows(cf, dependingNodes, row);

        if( ((ProjectGanttChartCreator.ProjectGanttChartCreatorFields)cf).showMeetings()) {
            handleMeetings(cf, dependingNodes, row);
        }
    }

    /**
     * Add the milestones of the given business object to the given row
     */
    protected void handleMilestones(GanttChartCreatorFields cf, Map<Object, List<GanttNode>> dependingNodes, GanttRow row) {
        // A row whose business object is neither a holder nor a milestone yields an empty list,
        // and its dates are left untouched.
        List<Milestone> milestones = getMilestones(row.getBusinessObject());
        if (!CollectionUtil.isEmptyOrNull(milestones)) {
            ProjectGanttChartCreator.ProjectGanttChartCreatorFields pcf = (ProjectGanttChartCreator.ProjectGanttChartCreatorFields) cf;
            Date maxDate = DateUtil.createDate(2100, 11, 31);
            // Start is set to the maxDate sentinel and end to a very early date before any
            // milestone is processed. finalAdjustNodeDate later clears both if the start still
            // equals maxDate.
            row.setStartDate(maxDate);
            row.setEndDate(DateUtil.createDate(1900, 0, 0));

            for (Milestone ms : milestones) {

                // The filter is a hook; by default every milestone is processed.
                if (isRelevantMilestone(cf, ms)) {
                    // Set standard time (noon) for milestone dates
                    Date planDate = DateUtil.adjustToNoon(ms.getDate());
                    Date fcDate = DateUtil.adjustToNoon(ms.getForecastDate());

                    // This is the shift branch: shifts are shown and plan and forecast fall on
                    // different days. Otherwise a single node is drawn.
                    if (pcf.showDateShifts() && !DateUtil.sameDay(planDate, fcDate)) {
                        GanttNode source = null;
                        GanttNode target = null;

                        // True when the shift shrinks the span. Example: a start milestone planned
                        // for 1 March with forecast 5 March compares > 0, giving true. An end
                        // milestone whose forecast moves later gives false.
                        boolean dateRangeShift = (ms instanceof StartMilestone && DateUtil.compareDatesByDay(fcDate, planDate) > 0)
                            || (ms instanceof EndMilestone && DateUtil.compareDatesByDay(fcDate, planDate) < 0);

                        // Both dates widen the row's date range even when they lie outside the
                        // visible time interval.
                        row.adjustNodeDates(planDate);
                        row.adjustNodeDates(fcDate);

                        // A node is created only for a date inside the day interval [timeFrom,
                        // timeTo]. Source or target may therefore stay null, but the shift is
                        // still recorded.
                        if (DateUtil.inDayInterval(planDate, cf.getTimeFrom(), cf.getTimeTo())) {
                            source = createMSNode(cf, dependingNodes, row, ms, planDate, true, false);
                        }
                        if (DateUtil.inDayInterval(fcDate, cf.getTimeFrom(), cf.getTimeTo())) {
                            target = createMSNode(cf, dependingNodes, row, ms, fcDate, true, true);
                        }

                        // Shifts are collected in a list per row in the creator fields.
                        MapUtil.addObject(pcf.getShifts(), row, new GanttShift(planDate, fcDate, dateRangeShift, source, target));
                    } else {
                        boolean showMSForecast = cf.showMSForecast();
                        // Without shift display, one node is drawn at the forecast date if
                        // forecasts are shown, otherwise at the plan date.
                        Date date = showMSForecast ? fcDate : planDate;

                        row.adjustNodeDates(date);

                        if (DateUtil.inDayInterval(date, cf.getTimeFrom(), cf.getTimeTo())) {
                            createMSNode(cf, dependingNodes, row, ms, date, false, showMSForecast);
                        }
                    }
                }
            }
            // Rows where no relevant milestone moved the start date get their dates cleared.
            finalAdjustNodeDate(row, maxDate);
        }
    }

    /**
     * Create a milestone node.
     * 
     * @param cf
     *        gantt chart fields
     * @param dependingNodes
     *        mapping for milestone dependencies
     * @param row
     *        row to add ms node to
     * @param ms
     *        milestone for node
     * @param date
     *        date of milestone
     * @param dateShifted
     *        if milestone is shifted (plan and forecast available)
     * @param isFCDate
     *        date is forecast
     * @return node
     */
    protected GanttNode createMSNode(GanttChartCreatorFields cf, Map<Object, List<GanttNode>> dependingNodes, GanttRow row, Milestone ms, Date date, boolean dateShifted,
            boolean isFCDate) {
        // Nodes are created through createNodeData, so they are ProjectGanttNode instances.
        GanttNode msNode = createNodeData(row, ms);
        
        boolean drawForecast = isFCDate;
        // With shift display on, an unshifted milestone reached here has plan and forecast on the
        // same day, so it is drawn in forecast style.
        if (((ProjectGanttChartCreator.ProjectGanttChartCreatorFields)cf).showDateShifts() && !dateShifted) {
            drawForecast = true;
        }
        ResourceProvider resourceProvider = getMilestoneResourceProvider(ms, drawForecast);

        // The forecast node of a shifted pair gets an empty name, so the label appears only once,
        // on the plan node.
        if (dateShifted && isFCDate) {
            msNode.setName("");
        } else {
            // hideStartEndLabel blanks the label of start and end milestones only.
            msNode.setName(cf.hideStartEndLabel() && (ms instanceof StartMilestone || ms instanceof EndMilestone) ? "" : resourceProvider.getLabel(ms));
        }

        msNode.setDate(date);
        msNode.setGoto(resourceProvider, ms);
        msNode.setTooltip(resourceProvider.getTooltip(ms));
        // For disabled rows the image is resolved to a concrete path and replaced by its disabled
        // variant. If the resolved image is not a ThemeImage.Img, no image is set.
        if (cf.disableFinishedElements() && row.isDisabled()) {
            ThemeImage img = resourceProvider.getImage(ms, null);
            if (img != null) {
                img = img.resolve();
                if (img instanceof ThemeImage.Img) {
                    msNode.setImagePath(getDisabledImage(((ThemeImage.Img) img).getImagePath()));
                }
            }
        } else {
            msNode.setImagePath(resourceProvider.getImage(ms, null));
        }
        // The plan node of a shifted pair wraps the milestone in a CellObject. fillDependencyData
        // therefore skips it, since it only handles Milestone business objects. Its image is also
        // darkened.
        if (dateShifted && !isFCDate) {
            msNode.setBusinessObject(new CellObject(ms));
            msNode.setImagePath(getDarkerImage(msNode.getImagePath()));
        }

        row.getNodes().add(msNode);

        // Only unshifted nodes and forecast nodes of shifts are registered, so dependency links
        // attach to the forecast position.
        if (!dateShifted || isFCDate) {
            MapUtil.addObject(dependingNodes, ms, msNode);
        }
        return msNode;
    }

    /**
     * Resource provider for milestones.
     * 
     * @param ms
     *        milestone
     * @param drawForecastDate
     *        whether the forecast date should be drawn (if available)
     * @return resource provider
     */
    protected ResourceProvider getMilestoneResourceProvider(Milestone ms, boolean drawForecastDate) {
        // The default ignores both arguments and returns the builder's shared provider.
        return getResourceProvider();
    }

    /**
     * Add dependency arrows (to milestones by other holders) to the given row.
     */
    protected void handleDependencyArrows(GanttChartCreatorFields cf, Map<Object, List<GanttNode>> dependingNodes, GanttRow row) {

        // Arrows are built only when the "dependencies" additional column is shown.
        boolean showDependencyArrows = cf.showAdditionalColumns() && cf.additionalColumns().contains("dependencies");
        Object businessObject = row.getBusinessObject();
        if (showDependencyArrows) {
            List<Milestone> milestones = getMilestones(businessObject);
            if (!CollectionUtil.isEmptyOrNull(milestones)) {
                ProjectGanttChartCreator.ProjectGanttChartCreatorFields pcf = (ProjectGanttChartCreator.ProjectGanttChartCreatorFields) cf;

                List<String> predecessorInfos = new ArrayList<>();
                List<String> successorInfos = new ArrayList<>();
                // Dependencies are checked against forecast dates whenever shifts or forecasts are
                // displayed.
                boolean showForecastDependencies = pcf.showDateShifts() || cf.showMSForecast();
                boolean violatedPredecessor = false;
                boolean violatedSuccessor = false;

                for (Milestone ms : milestones) {
                    // A single violated predecessor of any milestone in the row marks the whole
                    // predecessor arrow as violated.
                    for (Milestone predecessor : ms.getPredecessors()) {
                        boolean depOK = MilestoneUtil.checkMilestoneDependency(predecessor, ms, showForecastDependencies);

                        if (!depOK) {
                            violatedPredecessor = true;
                        }

                        String line = getDependencyTooltipLine(ms, predecessor, false, !depOK, showForecastDependencies);
                        // The null check lets overrides skip a line; the base implementation never
                        // returns null.
                        if (line != null) {
                            predecessorInfos.add(line);
                        }
                    }

                    for (Milestone successor : ms.getSuccessors()) {
                        boolean depOK = MilestoneUtil.checkMilestoneDependency(ms, successor, showForecastDependencies);

                        if (!depOK) {
                            violatedSuccessor = true;
                        }

                        String line = getDependencyTooltipLine(ms, successor, true, !depOK, showForecastDependencies);
                        if (line != null) {
                            successorInfos.add(line);
                        }
                    }
                }

                // Arrows of disabled rows are drawn disabled only when finished elements are to be
                // disabled.
                boolean disabled = cf.disableFinishedElements() && row.isDisabled();

                GanttDependencyArrow preArrow = null;
                if (!predecessorInfos.isEmpty()) {
                    preArrow = new GanttDependencyArrow(false, violatedPredecessor, getTooltip(predecessorInfos, false, businessObject), disabled);
                }

                GanttDependencyArrow sucArrow = null;
                if (!successorInfos.isEmpty()) {
                    sucArrow = new GanttDependencyArrow(true, violatedSuccessor, getTooltip(successorInfos, true, businessObject), disabled);
                }

                // A pair is stored for every row that has milestones. Either side is null when the
                // row has no predecessor or successor lines.
                pcf.getDependencyArrows().put(row, new TupleFactory.Pair<>(preArrow, sucArrow));
            }
        }
    }

    /**
     * Get milestones of a {@link MilestoneHolder} or a milestone
     */
    protected List<Milestone> getMilestones(Object businessObject) {
        // A holder yields its milestone list, a milestone yields itself, and anything else an
        // empty list.
        if (businessObject instanceof MilestoneHolder) {
            return ((MilestoneHolder) businessObject).getMilestones();
        } else if (businessObject instanceof Milestone) {
            return Collections.singletonList((Milestone) businessObject);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Get tooltip line for dependency arrow tooltip.
     * 
     * @param current
     *        business object for which the dependencies are to be shown
     * @param dependencyTarget
     *        target milestone of the dependency
     * @param isSuccessor
     *        if the tooltip is for a milestone's successor
     * @param violated
     *        if the dependency has a violation
     * @param useForecastDates
     *        if forecast dates shall be used for tooltip
     * @return html tooltip line
     */
    protected String getDependencyTooltipLine(Milestone current, Milestone dependencyTarget, boolean isSuccessor, boolean violated, boolean useForecastDates) {
        // Emits three table cells in reading order. For a predecessor: target (date), arrow,
        // current (date). For a successor: current (date), arrow, target (date). Each date is the
        // forecast when forecasts are used and one is set, otherwise the plan date.
        DateFormat dateFormat = HTMLFormatter.getInstance().getDateFormat();
        // Every cell of a violated dependency is coloured red.
        final String color = violated ? "red" : "black";

        StringBuilder sb = new StringBuilder();

        if (!isSuccessor) {
            sb.append("<td style=\"text-align:right;color:" + color + "\">");
            // The target milestone uses the meta label, which may carry a prefix. The current
            // milestone uses the plain name. Both labels are XML-encoded before insertion.
            sb.append(TagUtil.encodeXML(getDepArrowMSLabel(dependencyTarget, false)));

            Date date = null;
            if (useForecastDates) {
                date = dependencyTarget.getForecastDate();
            }
            if (date == null) {
                date = dependencyTarget.getDate();
            }
            sb.append(" (").append(dateFormat.format(date)).append(")</td>");

            sb.append("<td style=\"color:" + color + "\"> \u21e8 </td>");
        }

        // The current milestone's cell sits in the right column for predecessors and the left
        // column for successors, so its alignment flips accordingly.
        sb.append("<td style=\"text-align:").append(isSuccessor ? "right" : "left").append(";color:" + color + "\">");
        sb.append(TagUtil.encodeXML(getDepArrowMSLabel(current, true)));

        Date date = null;
        if (useForecastDates) {
            date = current.getForecastDate();
        }
        if (date == null) {
            date = current.getDate();
        }
        sb.append(" (").append(dateFormat.format(date)).append(")</td>");

        if (isSuccessor) {
            sb.append("<td style=\"color:" + color + "\"> \u21e8 </td>");

            sb.append("<td style=\"text-align:left;color:" + color + "\">");
            sb.append(TagUtil.encodeXML(getDepArrowMSLabel(dependencyTarget, false)));

            date = null;
            if (useForecastDates) {
                date = dependencyTarget.getForecastDate();
            }
            if (date == null) {
                date = dependencyTarget.getDate();
            }
            sb.append(" (").append(dateFormat.format(date)).append(")</td>");
        }
        return sb.toString();
    }

    /**
     * Get milestone label used for dependency arrows. Normally this is the name of milestone.
     * 
     * @param current
     *        parameter to determine the amount of information in the label
     */
    protected String getDepArrowMSLabel(Milestone ms, boolean current) {
        // for current milestone, prefix can be omitted
        return current ? PlainNameMilestoneResourceProvider.INSTANCE.getLabel(ms) : MetaResourceProvider.INSTANCE.getLabel(ms);
    }

    /**
     * Output the tooltip for dependency arrows.
     */
    protected String getTooltip(List<String> tooltipLines, boolean isSuccessor, Object businessObject) {
        // Wraps the lines in a table with a header row spanning the three cells. The header is a
        // localized "successorFor" or "predecessorFor" message filled with the encoded label of
        // the row's business object. The lines are inserted unencoded because they are already
        // HTML.
        StringBuilder sb = new StringBuilder();

        sb.append("<table>");

        sb.append("<tr><th colspan=\"3\">");
        sb.append(Resources.getInstance().getMessage(RES_PREFIX.key(isSuccessor ? "successorFor" : "predecessorFor"),
            TagUtil.encodeXML(MetaResourceProvider.INSTANCE.getLabel(businessObject))));
        sb.append("</th></tr>");

        for (String tooltipLine : tooltipLines) {
            sb.append("<tr>");
            sb.append(tooltipLine);
            sb.append("</tr>");
        }

        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Create {@link GanttNode#getImagePath() name of image-file} from normal {@link GanttNode#getImagePath() image-file-name}.
     */
    protected String getDisabledImage(String imagePath) {
        // The disabled path is derived by inserting "_disabled" before the last dot, for example
        // "ms.png" becomes "ms_disabled.png". If the theme returns its not-found image, the
        // original path is used instead. The result is cached either way, so the warning is logged
        // once per path.
        String disabledImagePath = disabledImagePathCache.get(imagePath);
        if (disabledImagePath == null) {
            int index = imagePath.lastIndexOf('.');
            disabledImagePath = imagePath.substring(0, index) + "_disabled" + imagePath.substring(index);
            Image image = ThemeFactory.getTheme().getImageByPath(disabledImagePath);
            if (image == NULL_IMAGE) {
                Logger.warn("Failed to load icon '" + disabledImagePath + "'.", ProjectGanttNodeBuilder.class);
                disabledImagePath = imagePath;
            }
            disabledImagePathCache.put(imagePath, disabledImagePath);
        }
        return disabledImagePath;
    }

    /**
     * Create {@link GanttNode#getImagePath() name of image-file} for a darker image of the
     * given {@link GanttNode#getImagePath() image-file-name}.
     */
    protected String getDarkerImage(String imagePath) {
        // Same scheme as getDisabledImage, with "_darker": "ms.png" becomes "ms_darker.png". It
        // falls back to the original path when the variant cannot be loaded.
        String darkerImagePath = darkerImagePathCache.get(imagePath);
        if (darkerImagePath == null) {
            int index = imagePath.lastIndexOf('.');
            darkerImagePath = imagePath.substring(0, index) + "_darker" + imagePath.substring(index);
            Image image = ThemeFactory.getTheme().getImageByPath(darkerImagePath);
            if (image == NULL_IMAGE) {
                Logger.warn("Failed to load icon '" + darkerImagePath + "'.", ProjectGanttNodeBuilder.class);
                darkerImagePath = imagePath;
            }
            darkerImagePathCache.put(imagePath, darkerImagePath);
        }
        return darkerImagePath;
    }

    /**
     * Resets the row dates if no node date has adjusted the start date.
     */
    protected void finalAdjustNodeDate(GanttRow row, Date maxDate) {
        // A start date still equal to the sentinel means no relevant milestone adjusted the row.
        // Clearing both dates leaves the row without a date range instead of keeping the
        // placeholder values.
        if (maxDate == null || maxDate.equals(row.getStartDate())) {
            row.setStartDate(null);
            row.setEndDate(null);
        }
    }

    /**
     * Check if milestone should be displayed in the view.
     * 
     * @return true by default.
     */
    protected boolean isRelevantMilestone(GanttChartCreatorFields cf, Milestone milestone) {
        // Override point for filtering milestones in handleMilestones.
        return true;
    }

    /**
     * Add the meetings of the given business object to the given row
     */
    protected void handleMeetings(GanttChartCreatorFields cf, Map<Object, List<GanttNode>> dependingNodes, GanttRow row) {
        Object bo = row.getBusinessObject();
        // A meeting can either be linked to a business object (project) ...
        Collection<CommitteeMeeting> allMeetings =
                CommitteeMeetingManager.getInstance().getLinkedObjects(bo);

        // ... or it is linked to an org unit of the project or one of its parents
        if (bo instanceof AbstractProjectElement) {
            // The org unit is read from the element's project, not from the element itself.
            StructuredElement ou = (StructuredElement) ((AbstractProjectElement) bo).getProject().getValue("orgUnit");

            // Walks up the org-unit hierarchy and stops at the first parent that is not an
            // OrgUnitAll, including null.
            while (ou instanceof OrgUnitAll) {
                allMeetings.addAll(CommitteeMeetingManager.getInstance().getLinkedObjects(ou));
                ou = ou.getParent();
            }
        }

        // Meetings become date lines in the creator fields rather than row nodes, so the
        // dependingNodes map is not used here.
        for (Meeting meeting : allMeetings) {
            GanttEvent meetingNode = addMeetingNode(meeting, cf.getTimeFrom(), cf.getTimeTo());

            if (meetingNode != null) {
                cf.getDateLines().add(meetingNode);
            }
        }

    }

    /**
     * Add the given meeting to the given row, if it is in the selected time range.
     */
    protected GanttEvent addMeetingNode(Meeting meeting, Date timeFrom, Date timeTo) {
        Date theStart = meeting.getStart();

        // Both bounds are strict: a meeting starting exactly at timeFrom or timeTo is excluded,
        // unlike the inclusive day check used for milestones.
        if (theStart.after(timeFrom) && theStart.before(timeTo)) {
            GanttEvent event = new GanttEvent(theStart);
            event.setBusinessObject(meeting);
            event.setName(meeting.getName());
            ResourceProvider resourceProvider = getResourceProvider();
            event.setGoto(resourceProvider, meeting);
            event.setTooltip(resourceProvider.getTooltip(meeting));

            return event;
        }
        return null;
    }

    /**
     * Fill the mapping for the dependencies between the created {@link GanttNode}s. Only nodes must
     * be saved, which actually displayed.
     */
    protected void fillDependencyData(GanttChartCreatorFields cf, Map<Object, List<GanttNode>> dependingNodes) {

        // Visits every node of every row. Only nodes holding a Milestone directly are handled,
        // which excludes the CellObject-wrapped plan nodes of shifts.
        for (GanttRow row : cf.getRows()) {
            for (GanttNode nodeData : row.getNodes()) {
                Object businessObject = nodeData.getBusinessObject();
                if (businessObject instanceof Milestone) {
                    fillDependencies(cf, dependingNodes, nodeData);
                }
            }
        }
    }

    /**
     * Add the dependencies of the given node to the mapping.
     */
    protected void fillDependencies(GanttChartCreatorFields cf, Map<Object, List<GanttNode>> dependingNodes, GanttNode node) {
        // Links are added only from the predecessor side, through its successors. Each
        // cross-holder dependency is therefore recorded once.
        Milestone ms = (Milestone) node.getBusinessObject();
        MilestoneHolder holder = ms.getHolder();

        // put the successors into the dependency map
        Collection<Milestone> successors = ms.getSuccessors();
        for (Milestone successor : successors) {
            // Ignore milestone dependencies for the same holder
            if (successor.getHolder().equals(holder)) {
                continue;
            }

            // Get all gantt nodes of the successor
            List<GanttNode> successorNodes = dependingNodes.get(successor);
            // No registered nodes means the successor has no node to link to, for example because
            // its date lies outside the visible interval. The node is flagged instead.
            if (CollectionUtil.isEmptyOrNull(successorNodes)) {
                // Mark that the successor of ms is not displayed.
                node.setHasInvisibleMSDeps(true);
            } else {
                // The node is linked to every registered node of the successor.
                for (GanttNode successorNode : successorNodes) {
                    node.getNodeDependencies().add(successorNode);
                }
            }
        }
    }

    /**
     * Creates a new {@link GanttNode} for the given business object.
     * 
     * @see com.cyrarix.reporting.chart.gantt.component.builder.GanttNodeBuilder#createNodeData(com.cyrarix.reporting.chart.gantt.model.GanttRow,
     *      java.lang.Object)
     */
    @Override
	protected GanttNode createNodeData(GanttRow row, Object businessObject) {
        // Every node this builder creates is a ProjectGanttNode.
        return new ProjectGanttNode(row, businessObject);
    }

    @Override
	protected ResourceProvider getResourceProvider() {
        // One shared provider instance serves milestones and meetings alike.
        return ProjectGanttMilestoneResourceProvider.INSTANCE;
    }

}
