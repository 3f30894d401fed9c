/*
 * Draws the project Gantt chart on top of the generic chart creator. It supplies a
 * program-structure tree, a project node builder, an ordering that ranks start and end milestones
 * first in collisions, and row states taken from the latest status or program report. Per-drawing
 * state lives in ProjectGanttChartCreatorFields: filter settings plus two maps keyed by GanttRow,
 * one of date shifts and one of dependency arrows. Shift lists are kept in step when collision
 * handling moves nodes to another row. They count as occupied space in the collision check and are
 * drawn twice: as darkened range bars after the node date ranges, and as red arrows after the
 * content. Four extra columns (progress, dependencies, percentcomplete, newMS) are drawn by name
 * with fixed widths.
 */
package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.MapUtil;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.Utils;
import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.gui.ThemeFactory;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.table.CellObject;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TreeBuilder;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.project.pos.activity.POSActivity;
import com.cyrarix.project.pos.issue.POSIssue;
import com.cyrarix.project.pos.layout.statusreport.StatusReportFormats;
import com.cyrarix.project.pos.util.EarnedValueUtils;
import com.cyrarix.project.pos.util.POSFontManager;
import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.project.stem.layout.program.ProgramReportAccessor;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProgramStructureTreeBuilder;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.chart.gantt.component.builder.GanttNodeBuilder;
import com.cyrarix.reporting.chart.gantt.model.GanttEvent;
import com.cyrarix.reporting.chart.gantt.model.GanttNode;
import com.cyrarix.reporting.chart.gantt.model.GanttObject;
import com.cyrarix.reporting.chart.gantt.model.GanttRow;
import com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator;
import com.cyrarix.reporting.chart.gantt.ui.BlockingInfo;
import com.cyrarix.reporting.chart.gantt.ui.GanttChartConfig;
import com.cyrarix.reporting.chart.gantt.ui.GanttChartCreatorFields;
import com.cyrarix.reporting.chart.gantt.ui.GraphicsContext;
import com.cyrarix.risk.base.kpi.BeaconSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.text.Format;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class encapsulating the drawing code for a project Gantt Chart.
 */
public class ProjectGanttChartCreator extends AbstractGanttChartCreator implements ProjectGanttChartConstants {

	/** The name of the font to be used if export to pdf is to be executed. */
	public static String PDF_EXPORT_FONT_NAME = "pdfexport";
	
	/**
	 * The name of the tree column that contains the progress.
	 */
	public static final String COLUMN_PROGRESS = "progress";

    /**
     * Create a GanttChartCreator.
     * 
     * @param context
     *        The context of the instantiation for the configuration.
     * @param config
     *        The configuration of the instance.
     */
    public ProjectGanttChartCreator(InstantiationContext context, Config config) {
        // Passes both arguments to the generic creator; no project state is set here, because
        // per-drawing state is created in createGanttChartCreatorFields.
        super(context, config);
    }

	/**
	 * Special {@link GanttChartCreatorFields} for project gantt chart creation.
	 */
	public static class ProjectGanttChartCreatorFields extends GanttChartCreatorFields {
		/**
		 * Map of all shifts existing for a row, also not visible ones.
		 */
		private Map<GanttRow, List<GanttShift>> _shifts = new HashMap<>();

		/**
		 * Rows with dependency arrows, whereby the first entry in a pair is a dependency that the
		 * given row has, while the second one is a dependency the given row is in.
		 */
		private Map<GanttRow, TupleFactory.Pair<GanttDependencyArrow, GanttDependencyArrow>> _dependencyArrows =
		        new HashMap<>();

		/**
		 * Returns the target {@link Milestone}.
		 */
		public Milestone targetMilestone() {
			// Takes the first element of the "targetMilestone" filter value and casts it to
			// Milestone; createTargetDate treats a null result as having no target date.
			return (Milestone) CollectionUtil.getFirst(getFilterSettings().getValue("targetMilestone"));
		}

		/**
		 * Returns whether committee meetings are to be shown.
		 */
		public boolean showMeetings() {
			// Read by drawDateLines; when false, no date lines at all are drawn, not only those of
			// committee meetings.
			return getFilterSettings().getBoolean("showMeetings");
		}

		/**
		 * Returns the {@link Committee Committees} for which the commitee meetigs are shown.
		 */
		@SuppressWarnings("unchecked")
		public List<? extends Wrapper> getCommittees() {
			// Read by drawDateLine; a null or empty list lets the meetings of every committee
			// through.
			return (List<? extends Wrapper>) getFilterSettings().getValue("committees");
		}

		/**
		 * Returns whether date shifts should be displayed.
		 */
		public boolean showDateShifts() {
			// In createTargetDate this switches to the forecast date with the planned date as
			// fallback, instead of using the showMSForecast setting.
			return getFilterSettings().getBoolean("showDateShifts");
		}

		/**
		 * Whether date shifts should be taken into account for collision display (because the
		 * shifts overlay rows).
		 */
		public boolean avoidCollisionFromShiftArrows() {
			// Always true here, so checkForCollisionsAndAddRows always reserves the span of shift
			// arrows before the regular collision check runs.
			return true;
		}

		/**
		 * The map of all shifts existing for a row, also not visible ones.
		 * 
		 * @return the _shifts
		 */
		public Map<GanttRow, List<GanttShift>> getShifts() {
			// Returns the field itself; afterNodeMove moves entries between its lists, and
			// drawShifts sorts and thins those lists in place.
			return _shifts;
		}

		/**
		 * The map of rows with dependency arrows.
		 * 
		 * @return the _dependencyArrows
		 */
		public Map<GanttRow, TupleFactory.Pair<GanttDependencyArrow, GanttDependencyArrow>> getDependencyArrows() {
			// Returns the field itself; drawDependenciesColumn draws the first element of each
			// pair left of the column centre and the second right of it.
			return _dependencyArrows;
		}
		
	}

	/**
	 * @see AbstractGanttChartCreator.CollisionNodeGroupImportanceComparator
	 */
	public static class ProjectCollisionNodeGroupImportanceComparator extends
			AbstractGanttChartCreator.CollisionNodeGroupImportanceComparator {

		/**
		 * Holds no state, so one shared instance is enough; getNodeImportanceComparator returns
		 * it.
		 */
		public static final ProjectCollisionNodeGroupImportanceComparator INSTANCE =
		        new ProjectCollisionNodeGroupImportanceComparator();

		@Override
		protected int compareBusinessObject(Object bo1, Object bo2) {
			// Start milestones sort before everything else; two start milestones compare equal.
			// For example, a StartMilestone against any other object gives -1.
			boolean start1 = bo1 instanceof StartMilestone;
			boolean start2 = bo2 instanceof StartMilestone;

			if (start1 && start2) {
				return 0;
			} else if (start1) {
				return -1;
			} else if (start2) {
				return 1;
			}

			// Next come end milestones, which sort before every object that is not a start
			// milestone.
			boolean end1 = bo1 instanceof EndMilestone;
			boolean end2 = bo2 instanceof EndMilestone;

			if (end1 && end2) {
				return 0;
			} else if (end1) {
				return -1;
			} else if (end2) {
				return 1;
			}

			// Reached only when neither object is a start or end milestone; plain milestones then
			// sort after non-milestones, so a Milestone against a POSActivity gives 1.
			boolean ms1 = bo1 instanceof Milestone;
			boolean ms2 = bo2 instanceof Milestone;

			if (ms1 && ms2) {
				return 0;
			} else if (ms1) {
				return 1;
			} else if (ms2) {
				return -1;
			}

			// Neither object is a milestone, so the generic ordering decides.
			return super.compareBusinessObject(bo1, bo2);
		}

	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected GanttNodeBuilder getNodeBuilder() {
		// Returns a new builder on each call; nothing is cached.
		return new ProjectGanttNodeBuilder();
	}

	/**
	 * @see com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator#createDefaultFont()
	 */
	@Override
    protected Font createDefaultFont() {
		
		// First of all try to get a font for pdf export.
		Font pdfExportFont = POSFontManager.getInstance().getFont(PDF_EXPORT_FONT_NAME, Font.PLAIN, 12);
		// Looks up the font registered under PDF_EXPORT_FONT_NAME at plain style and size 12; a
		// null result falls back to the generic default font.
		if(pdfExportFont == null){
			return super.createDefaultFont();	
		} else return pdfExportFont;
	}

    /**
	 * @see com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator#getTreeBuilder(com.cyrarix.reporting.chart.gantt.ui.GanttChartCreatorFields)
	 */
	@Override
	protected TreeBuilder<DefaultMutableTLTreeNode> getTreeBuilder(GanttChartCreatorFields cf) {
		// The raw cast adapts ProgramStructureTreeBuilder to the declared generic return type;
		// which builder is used does not depend on cf.
		return (TreeBuilder) new ProgramStructureTreeBuilder();
	}

	/**
	 * @see com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator#createGanttChartCreatorFields()
	 */
	@Override
	protected GanttChartCreatorFields createGanttChartCreatorFields() {
		// Every method here casts cf to ProjectGanttChartCreatorFields, so this factory must
		// return that subclass or those casts fail.
		return new ProjectGanttChartCreatorFields();
	}

	/**
	 * @see AbstractGanttChartCreator#createTargetDate(GanttChartCreatorFields)
	 */
	@Override
	protected Date createTargetDate(GanttChartCreatorFields cf) {
		// The fields object is the one from createGanttChartCreatorFields, so the cast holds.
		ProjectGanttChartCreatorFields pcf = (ProjectGanttChartCreatorFields) cf;
		
		Milestone ms = pcf.targetMilestone();
		// With no target milestone selected, there is no target date.
		if (ms == null) {
			return null;
		} else {
			// With shifts shown, the forecast date wins and a missing forecast falls back to the
			// planned date. Otherwise showMSForecast picks one of the two with no fallback, so
			// forecast mode with no forecast gives null.
			if (pcf.showDateShifts()) {
				Date date = ms.getForecastDate();
				
				return date == null ? ms.getDate() : date;
			} else {
				return cf.showMSForecast() ? ms.getForecastDate() : ms.getDate();
			}
		}
	}

	/**
	 * @see com.cyrarix.reporting.chart.gantt.component.builder.GanttNodeBuilder NodeBuilder
	 */
	@Override
    protected Object getDateLinkObjectFromNode(GanttRow row, boolean isStartDateColumn) {
		// Finds the milestone that a start or end date cell links to; objects that are neither an
		// MSRange nor a MilestoneHolder give null, meaning no link.
		Object theBO = row.getBusinessObject();
		if (theBO instanceof MSRange) {
			return isStartDateColumn ? ((MSRange) theBO).getStartMilestone() : ((MSRange) theBO).getEndMilestone();
		}
		else if (theBO instanceof MilestoneHolder) {
			List<?> theStones = ((MilestoneHolder) theBO).getMilestones();
			// The order of the list, not the order of the dates, decides which milestone counts as
			// the start and which as the end.
			return isStartDateColumn ? CollectionUtil.getFirst(theStones) : CollectionUtil.getLast(theStones);
		}
		else {
			return null;
		}
	}

	/**
	 * @see com.cyrarix.reporting.chart.gantt.component.builder.GanttNodeBuilder#getResponsibleFromBusinessObject(java.lang.Object)
	 */
	@Override
    protected Object getResponsibleFromBusinessObject(Object aBO) {
		// Programs are checked separately, so both kinds of object report a responsible; any other
		// object gives null.
		if (aBO instanceof AbstractProjectElement) {
			return ((AbstractProjectElement) aBO).getResponsible();
		}
		
		if (aBO instanceof ProjectProgram) {
			return ((ProjectProgram) aBO).getResponsible();
		}
		
		return null;
	}

	/**
	 * @see com.cyrarix.reporting.chart.gantt.component.builder.GanttNodeBuilder#getStateFromBusinessObject(java.lang.Object)
	 */
	@Override
    protected TLClassifier getStateFromBusinessObject(Object businessObject) {
		// Takes the state from the last status report of a project element or the latest report of
		// a program, through getBeaconValueFromReport; other objects stay null.
		TLClassifier beaconValue = null;
		if (businessObject instanceof AbstractProjectElement) {
			StatusReport report = ((AbstractProjectElement) businessObject).getStatusReportLast();
			beaconValue = getBeaconValueFromReport(report);
		} else if (businessObject instanceof ProjectProgram) {
			ProgramReport report = ((ProjectProgram) businessObject).getLatestReport();
			beaconValue = getBeaconValueFromReport(report);
		}

		return beaconValue;
	}

	/**
	 * Get beacon value from an {@link StatusReport} or a {@link ProgramReport}.
	 *
	 * @param report
	 *        the report within (or without) a Beacon value
	 * @return may be null, if the report hasn't a beacon value set.
	 */
	protected TLClassifier getBeaconValueFromReport(Object report) {
		// The instanceof tests also catch a null report, which falls through to null. Status
		// reports are read through the "Overall" attribute and program reports through
		// "state_overall".
		if (report instanceof StatusReport) {
			return (TLClassifier) StatusReportAccessor.INSTANCE.getValue((StatusReport) report, "Overall");
		}
		else if (report instanceof ProgramReport) {
			return (TLClassifier) ProgramReportAccessor.INSTANCE.getValue(report, "state_overall");
		}
		return null;
	}
	
	/**
	 * Returns the image key of the beacon for the given state.
	 */
	@Override
    protected String getBeaconImageKey(TLClassifier state) {
		// Maps the state to an image key with the same renderer used for beacons, so chart beacons
		// match the beacon display.
		return BeaconSupport.BeaconRenderer.INSTANCE.getImageKey(state);
	}

	/**
	 * @see com.cyrarix.reporting.chart.gantt.component.builder.GanttNodeBuilder#getStateLinkObjectFromBusinessObject(java.lang.Object)
	 */
	@Override
    protected Object getStateLinkObjectFromBusinessObject(Object aBO) {
		// Returns the same report that getStateFromBusinessObject reads, so the state cell links
		// to the report that gave the beacon.
		if (aBO instanceof AbstractProjectElement) {
			return ((AbstractProjectElement) aBO).getStatusReportLast();
		}
		if (aBO instanceof ProjectProgram) {
			return ((ProjectProgram) aBO).getLatestReport();
		}
		
		return null;
	}

	/**
	 * @see com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator#getCollisionGroupKey(com.cyrarix.reporting.chart.gantt.model.GanttNode)
	 */
	@Override
    protected Object getCollisionGroupKey(GanttNode node) {
		// A null node gives a null key. A CellObject is unwrapped so that its value is the key,
		// which puts nodes wrapping the same value into one collision group.
		Object key = node == null ? node : node.getBusinessObject();
		
		if (key instanceof CellObject) {
			key = ((CellObject) key).getValue();
		}
		
		return key;
	}

	/**
	 * @see com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator#getNodeImportanceComparator()
	 */
	@Override
	protected Comparator<? super CollisionNodeGroup> getNodeImportanceComparator() {
		// Uses the milestone-first ordering defined above.
		return ProjectCollisionNodeGroupImportanceComparator.INSTANCE;
	}

	/**
	 * Same as in super class, but takes also shifts into account.
	 *
	 * {@inheritDoc}
	 * @see AbstractGanttChartCreator#checkForCollisionsAndAddRows
	 */
	protected void checkForCollisionsAndAddRows(GanttChartCreatorFields cf, List<GanttRow> newRows, GanttRow ganttRow, Map<Object, CollisionNodeGroup> nodeGroups) {
		
		// first check shift arrows...
		ProjectGanttChartCreatorFields pcf = (ProjectGanttChartCreatorFields) cf;
		// Shift spans are added as blocking infos before the regular check runs, so that check
		// sees the area under a shift arrow as taken.
		if (pcf.avoidCollisionFromShiftArrows()) {
			// A row with no recorded shifts gives an empty list, so it adds nothing.
			List<GanttShift> shifts = CollectionUtil.nonNull(pcf.getShifts().get(ganttRow));
			for (CollisionNodeGroup nodeGroup : nodeGroups.values()) {
				Set<BlockingInfo> blockingInfos = nodeGroup.getBlockingInfos();
				Set<GanttNode> nodes = nodeGroup.getNodes();
				for (GanttShift shift : shifts) {
					// A span is reserved only in a group that holds both the source and the target
					// of the shift; a shift with only one end in a group adds nothing there.
					if (nodes.contains(shift.getSource())) {
						if (nodes.contains(shift.getTarget())) {
							// Uses the clamping variant, as drawShifts does for dates outside the
							// visible range. The blocking info is a horizontal segment at the
							// middle of the row, from the old date to the new date.
							int start = getXPos(cf, shift.getOldDate(), true);
							int end = getXPos(cf, shift.getNewDate(), true);
							blockingInfos.add(new BlockingInfo(start, ganttRow.yMid(), end, ganttRow.yMid(), true, true, shift.getSource(), shift.getTarget()));
						}
					}
				}
			}
		}
		
		// then check regular collision
		super.checkForCollisionsAndAddRows(cf, newRows, ganttRow, nodeGroups);
	}

	/* (non-Javadoc)
	 * @see com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator#afterNodeMove(com.cyrarix.reporting.chart.gantt.ui.GanttChartCreatorFields, com.cyrarix.reporting.chart.gantt.model.GanttRow, com.cyrarix.reporting.chart.gantt.model.GanttRow, java.util.List)
	 */
	@Override
	protected void afterNodeMove(GanttChartCreatorFields cf, GanttRow oldRow, GanttRow newRow, List<GanttNode> movedNodes) {
		// The superclass moves the nodes first; afterwards every shift whose source or target is a
		// moved node leaves the old row's list and is appended to the new row's list, so later
		// collision checks and shift drawing find it on the row where its nodes now are.
		super.afterNodeMove(cf, oldRow, newRow, movedNodes);

		// Move all shifts for the given rows to the new row.
		Map<GanttRow, List<GanttShift>> shiftsMap = ((ProjectGanttChartCreatorFields) cf).getShifts();
		List<GanttShift> shifts = shiftsMap.get(oldRow);
		if (shifts != null) {
			for (GanttNode node : movedNodes) {
				// A new iterator is taken for each moved node, and removal goes through it, so
				// entries moved for one node are not seen again for the next.
				Iterator<GanttShift> it = shifts.iterator();
				while (it.hasNext()) {
					GanttShift shift = it.next();
					if (Utils.equals(node, shift.getSource()) || Utils.equals(node, shift.getTarget())) {
						it.remove();
						MapUtil.addObject(shiftsMap, newRow, shift);
					}
				}
			}
		}
	}

	/**
	 * Same as in super class, but also draws date range shifts.
	 *
	 * @see com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator#drawNodeDateRanges(GraphicsContext.ContentContext,
	 *      GanttChartCreatorFields)
	 */
	@Override
	protected void drawNodeDateRanges(GraphicsContext.ContentContext context, GanttChartCreatorFields cf) {
		// Shift ranges are drawn after the regular ranges so they paint over them;
		// hideNodeDateRanges suppresses both.
		super.drawNodeDateRanges(context, cf);

		if (!cf.hideNodeDateRanges()) {
			drawShiftRanges(context, cf);
		}
	}

	/**
	 * Draw shift date ranges.
	 *
	 * @param context
	 *     the drawing context to use
	 * @param cf
	 *     the fields
	 */
	protected void drawShiftRanges(GraphicsContext.ContentContext context, GanttChartCreatorFields cf) {
		// Visits only the rows in cf.getRows() and, of their shifts, only those marked as
		// date-range shifts.
		ProjectGanttChartCreatorFields pcf = (ProjectGanttChartCreatorFields) cf;
		
		for (GanttRow row : cf.getRows()) {
			List<GanttShift> shifts = pcf.getShifts().get(row);
			if (shifts != null) {
				for (GanttShift shift : shifts) {
					if (shift.isDateRangeShift()) {
						
						// old date is max date for negative shifts
						Date startDate = shift.isNegative() ? shift.getNewDate() : shift.getOldDate();
						Date endDate = shift.isNegative() ? shift.getOldDate() : shift.getNewDate();
						
						// A range that starts left of the chart area is cut at the tree width; if
						// its end also lies at or left of that edge, the width check below skips
						// it.
						int xmin = getXPos(cf, startDate, true);
						// if start is out of visible view, but end is inside, cropping is OK
						if (xmin < cf.getTreeWidth()) {
							xmin = cf.getTreeWidth();
						}
						int xmax = getXPos(cf, endDate, true);
						if (xmax <= xmin) {
							continue;
						}
						
						// The bar is centred on the row's middle. For example, a height of 10
						// gives a half of 5, so the bar covers yMid - 5 to yMid + 5.
						int nodeDateRangeHeight = getChartConfig().getNodeDateRangeHeight();
						int halfNodeRangeHeight = nodeDateRangeHeight / 2;
						Rectangle rect = new Rectangle(xmin, row.yMid() - halfNodeRangeHeight, xmax - xmin,
								nodeDateRangeHeight);
						// adopt element coloring to this row
						GanttChartConfig.ColorConfig elementColorConfig = getElementColorConfig(cf, row);						
						boolean disableFinishedElements = cf.disableFinishedElements();
						// Colours come from the row's colour config when there is one, otherwise
						// from fixed fallbacks, with a separate pair for disabled rows when
						// disableFinishedElements is set. Each colour is darkened before use.
						Color elementTypeStartColor = (elementColorConfig != null) ? elementColorConfig.getStartColor() :
							((disableFinishedElements && row.isDisabled()) ? new Color(180, 180, 180) : new Color(51, 103, 153));
						elementTypeStartColor = elementTypeStartColor.darker();
						Color elementTypeEndColor = (elementColorConfig != null) ? elementColorConfig.getEndColor() :
							((disableFinishedElements && row.isDisabled()) ? new Color(230, 230, 230) : new Color(155, 196, 255));
						elementTypeEndColor = elementTypeEndColor.darker();
						// A vertical, non-cyclic gradient from the start colour at the top edge to
						// the end colour at the bottom edge.
						GradientPaint paint = new GradientPaint(xmin, row.yMid() - halfNodeRangeHeight,
								elementTypeStartColor, xmin, row.yMid() + halfNodeRangeHeight, elementTypeEndColor, false);

						context.content().setPaint(paint);
						context.content().fill(rect);
						// The border uses the same source order as the fill: config first, then
						// the fixed fallbacks, then darkened.
						Color borderColor = (elementColorConfig != null) ? elementColorConfig.getBorderColor() :
							((disableFinishedElements && row.isDisabled()) ? new Color(180, 180, 180) :  new Color(51, 103, 153));
						borderColor = borderColor.darker();
						context.content().setColor(borderColor);
						// Only the top and bottom edges are stroked, so the ends stay open; xmax -
						// 1 keeps the lines inside the filled width.
						context.content().drawLine(xmin, row.yMid() - halfNodeRangeHeight, xmax - 1, row.yMid() - halfNodeRangeHeight);
						context.content().drawLine(xmin, row.yMid() + halfNodeRangeHeight, xmax - 1, row.yMid() + halfNodeRangeHeight);
					}
				}
			}
		}
	}

	/**
	 * @see com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator#drawContent(com.cyrarix.reporting.chart.gantt.ui.GraphicsContext.ContentContext, com.cyrarix.reporting.chart.gantt.ui.GanttChartCreatorFields)
	 */
	@Override
	protected void drawContent(GraphicsContext.ContentContext context, GanttChartCreatorFields cf) {
		// Shift arrows are drawn after the regular content, so they lie on top of it.
		super.drawContent(context, cf);
		
		drawShifts(context, cf);
	}

	/**
	 * Draws the latest shifting of the rows.
	 *
	 * @param context
	 *     the drawing context to use
	 * @param cf
	 *     the fields
	 */
	private void drawShifts(GraphicsContext.ContentContext context, GanttChartCreatorFields cf) {
		// Draws every row in the shift map, not only those in cf.getRows(), as red 1-pixel lines;
		// the stroke and colour stay set on the graphics after this method returns.
		context.content().setColor(Color.RED);
		context.content().setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0));

		int nodeDateRangeHeight = getChartConfig().getNodeDateRangeHeight();
		// Arrows use two lanes a third of the range height from the middle. For example, a height
		// of 12 gives lanes at yMid - 4 and yMid + 4.
		int yOffset = nodeDateRangeHeight / 3;
		int xOffset = getShiftsXOffset();
		
		// sort shifts for correct drawing order
		for (Map.Entry<GanttRow, List<GanttShift>> entry : (((ProjectGanttChartCreatorFields) cf).getShifts())
				.entrySet()) {
			GanttRow row = entry.getKey();

			// xBlocked holds the right end of the last arrow placed on the upper lane; -1 lets the
			// first arrow start anywhere.
			int xBlocked = -1;
			int y = row.yMid() - yOffset;
			// The stored list is sorted by left end and stripped of adjacent duplicates in place,
			// so arrows are laid out from left to right.
			for (GanttShift shift : removeDuplicates(sortShifts(entry.getValue()))) {
				boolean negative = shift.isNegative();
				boolean cropped = false;
				
				// negative shifts go from new to old
					
				int x1 = getXPos(cf, shift.getOldDate(), true);
				if (x1 < cf.getTreeWidth()) {
					x1 = cf.getTreeWidth();
				}
				// -1 means the new date is outside the visible range; it is then placed with the
				// clamping variant and marked as cropped. A new date left of the tree width is
				// also cut there and marked cropped.
				int x2 = getXPos(cf, shift.getNewDate(), false);
				if (x2 == -1) {
					x2 = getXPos(cf, shift.getNewDate(), true);
					cropped = true;
				}
				if (x2 < cf.getTreeWidth()) {
					x2 = cf.getTreeWidth();
					cropped = true;
				}
				
				// Ends move 6 pixels toward each other. For a positive shift with x1=100 and
				// x2=200, this gives 106 to 194. For a negative one with x1=200 and x2=100, it
				// gives 194 and 106.
				x1 = negative ? x1 - xOffset : x1 + xOffset;
				x2 = negative ? x2 + xOffset : x2 - xOffset;

				// xStart and xEnd are the left and right ends whatever the direction.
				int xStart = negative ? x2 : x1;
				int xEnd = negative ? x1 : x2;
				
				// no distinction between positive and negative
				if (xBlocked > xStart) {
					// if both arrows are shifts in the same time area, use an extra line
					y = row.yMid() + yOffset;
				} else {
					// Only an arrow starting at or right of xBlocked goes to the upper lane and
					// advances it. For example, after 106..194, an arrow starting at 150 goes to
					// the lower lane and xBlocked stays 194; an arrow starting at 200 goes back to
					// the upper lane.
					y = row.yMid() - yOffset;
					xBlocked = xEnd;
				}

				// A shift whose ends meet or cross after the offsets, under 12 pixels apart before
				// them, draws nothing.
				int length = negative ? x1 - x2 : x2 - x1;
				if (length > 0) {
					context.content().drawLine(x1, y, x2, y);

					// draw an arrow if in visible area
					if (!cropped && length > getArrowSize()) {
						// The head sits at x2, the new date, and points in the shift direction. It
						// is drawn only when that end is visible and the line is longer than the
						// head.
						context.content().fill(createArrow(x2, y, negative));
					}

				}
			}
		}
	}

	/**
	 * Creates an arrow shape which can be filled ahead of the given <code>xPos</code> and
	 * <code>yPos</code>.
	 * 
	 * Note: The caller has to take care itself that the arrow is large enough to be drawn, taking
	 *       the ratio of the arrows long and shorth edges into account.
	 * 
	 * @param xPos
	 *          The xPos of the arrow.
	 * @param yPos
	 *          The yPos of the arrow.
	 * @param negative
	 *          Indicator whether the arrow is pointing to the right or left.
	 * @return a {@link GeneralPath} containing the arrow shape.
	 */
	private GeneralPath createArrow(int xPos, int yPos, boolean negative) {
		// A triangle with its tip at (xPos, yPos) and its base arrowSize behind it, spanning 2 *
		// arrowSize vertically. For example, a negative arrow at (100, 50) has its base at x=105
		// from y=45 to y=55.
		int arrowSize = getArrowSize();
		
		GeneralPath arrow = new GeneralPath();
		arrow.moveTo(xPos, yPos);
		arrow.lineTo(negative ? xPos + arrowSize : xPos - arrowSize, yPos - arrowSize);
		arrow.lineTo(negative ? xPos + arrowSize : xPos - arrowSize, yPos + arrowSize);
		arrow.lineTo(xPos, yPos);
		
		return arrow;
	}
	
	/**
	 * Fixed at 5 pixels; drawShifts also uses it as the minimum line length for a head.
	 */
	private int getArrowSize() {
		return 5;
	}

	/**
	 * Fixed gap of 6 pixels that pulls each arrow end toward the other.
	 */
	private int getShiftsXOffset() {
		return 6;
	}

	private List<GanttShift> sortShifts(List<GanttShift> shifts) {
		// Sorts the given list in place by its left end: the new date for negative shifts, the old
		// date otherwise. Dates are compared by day, so shifts on the same day compare equal and
		// keep their relative order, since Collections.sort is stable.
		Collections.sort(shifts, new Comparator<GanttShift>() {
			@Override
			public int compare(GanttShift shift1, GanttShift shift2) {
				Date date1 = shift1.isNegative() ? shift1.getNewDate() : shift1.getOldDate();
				Date date2 = shift2.isNegative() ? shift2.getNewDate() : shift2.getOldDate();
				return DateUtil.compareDatesByDay(date1, date2);
			}
		});
		return shifts;
	}

	private List<GanttShift> removeDuplicates(List<GanttShift> shifts) {
		// Drops an element only when it equals the last element kept before it, so equal shifts
		// separated by a different one both remain; the list is changed in place.
		GanttShift lastShift = null;
		Iterator<GanttShift> it = shifts.iterator();
		while (it.hasNext()) {
			GanttShift shift = it.next();

			if (shift.equals(lastShift)) {
				it.remove();
			} else {
				lastShift = shift;
			}
		}
		return shifts;
	}

	/**
	 * Same as in super class, but skips meetings of committees that are not selected.
	 *
	 * @see com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator#drawDateLine(GraphicsContext.ContentContext,
	 *      GanttChartCreatorFields, GanttEvent, AbstractGanttChartCreator.DateLineDrawingState)
	 */
	@Override
	protected void drawDateLine(GraphicsContext.ContentContext context, GanttChartCreatorFields fields, GanttEvent event, DateLineDrawingState state) {
		// Only committee meetings are filtered; any other event is always drawn. A meeting is
		// dropped only when a non-empty committee selection does not contain its committee.
		ProjectGanttChartCreatorFields cf = (ProjectGanttChartCreatorFields) fields;

		boolean showLine = true;
		Object businessObject = event.getBusinessObject();
		List<? extends Wrapper> committeesToShow = cf.getCommittees();
		
		if (businessObject instanceof CommitteeMeeting) {
			Committee committee = ((CommitteeMeeting) businessObject).getCommittee();
			
			if (committeesToShow != null && !committeesToShow.isEmpty()) {
				if (!committeesToShow.contains(committee)) {
					showLine = false;
				}
			}
		}
		
		// delegate to super implementation if everything is OK
		if (showLine) {
			super.drawDateLine(context, cf, event, state);
		}
	}

	/**
	 * Same as in super class, but draws date lines only if meetings are enabled by the filter
	 * settings.
	 *
	 * @see com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator#drawDateLines(GraphicsContext.ContentContext,
	 *      GanttChartCreatorFields)
	 */
	@Override
	protected void drawDateLines(GraphicsContext.ContentContext context, GanttChartCreatorFields fields) {
		// This gate sits above drawDateLine, so switching meetings off hides every date line
		// before the committee filter is even reached.
		ProjectGanttChartCreatorFields cf = (ProjectGanttChartCreatorFields) fields;
		if (cf.showMeetings()) {
			super.drawDateLines(context, cf);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void drawAdditionalColumn(GraphicsContext.ContentContext context, GanttChartCreatorFields cf, String columnName,
			int currentXPos, int width) {
		// The superclass draws its own columns first; the names checked here must match those in
		// getColumnWidth, and any other name is left to the superclass alone.
		super.drawAdditionalColumn(context, cf, columnName, currentXPos, width);
		
		if (COLUMN_PROGRESS.equals(columnName)) {
			drawProgressColumn(context, cf, currentXPos, width);
		}
		else if ("dependencies".equals(columnName)) {
			drawDependenciesColumn(context, cf, currentXPos, width);
		}
		else if ("percentcomplete".equals(columnName)) {
			drawPercentCompleteColumn(context, cf, currentXPos, width);
		}
		else if ("newMS".equals(columnName)) {
			drawNewMilestoneColumn(context, cf, currentXPos, width);
		}
	}
	
	/**
	 * Draws the column to add a new milestone.
	 */
	protected void drawNewMilestoneColumn(GraphicsContext.ContentContext context, GanttChartCreatorFields cf,
			int xPos, int colWidth) {
		Map<MilestoneHolder, Object> iconPositions = new HashMap<>();
		// A null icon makes every row skip, so the column stays empty.
		Image newMSIcon = ProjectGanttNewMilestoneLinkResourceProvider.getNewMilestoneIcon();
		
		for (GanttRow row : cf.getRows()) {
			// Only real rows whose object is a MilestoneHolder get the icon.
			if (row.isProgrammatic() || !(row.getBusinessObject() instanceof MilestoneHolder)
					|| newMSIcon == null) {
				continue;
			}
			
			// A non-positive size, as AWT reports for an image whose size is not yet known, falls
			// back to 16 pixels.
			int width = newMSIcon.getWidth(null);
			if (width <= 0) {
				width = 16;
			}
			int height = newMSIcon.getHeight(null);
			if (height <= 0) {
				height = 16;
			}
			// Centres the icon in the column. For example, xPos 300, colWidth 50 and width 16 give
			// x = 300 + 25 - 8 = 317.
			int x = xPos + colWidth / 2 - width / 2;
			int y = row.yMid() - height / 2;
			
			context.content().setColor(getTreeTextColor(cf, row));
			context.content().drawImage(newMSIcon, x, y, null);
			// The clickable area uses inclusive corner coordinates, hence the - 1 on width and
			// height.
			createNewMilestoneLink(cf, row, x, y, x + width - 1, y + height - 1);
		}
	}
	
	/**
	 * Make the area defined by the given coordinates a link to add a new milestone.
	 */
	protected void createNewMilestoneLink(GanttChartCreatorFields cf, GanttRow row, int xmin, int ymin,
			int xmax, int ymax) {
				
		// Registers a clickable GanttObject whose label, tooltip and target come from the
		// new-milestone provider; rows whose object is not a MilestoneHolder get no link.
		Object linkObject = row.getBusinessObject();

		if (linkObject instanceof MilestoneHolder) {
			// gotoResourceProvider
			GanttObject entity = new GanttObject(xmin, ymin, xmax, ymax);
			entity.setName(ProjectGanttNewMilestoneLinkResourceProvider.INSTANCE.getLabel(linkObject));
			entity.setTooltip(ProjectGanttNewMilestoneLinkResourceProvider.INSTANCE.getTooltip(linkObject));
			entity.setGoto(ProjectGanttNewMilestoneLinkResourceProvider.INSTANCE, linkObject);
			cf.getEntities().add(entity);
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getColumnWidth(GanttChartCreatorFields cf, String columnName) {
		// Fixed pixel widths for the project columns; other names go to the superclass.
		if (COLUMN_PROGRESS.equals(columnName)) {
			return 120;
		}
		else if ("dependencies".equals(columnName)) {
			return 100;
		}
		else if ("percentcomplete".equals(columnName)) {
			return 85;
		}
		else if ("newMS".equals(columnName)) {
			return 50;
		}

		return super.getColumnWidth(cf, columnName);
	}

	/**
	 * Draws the progress column
	 */
	protected void drawProgressColumn(GraphicsContext.ContentContext context, GanttChartCreatorFields cf, int xPos, int colWidth) {
		// Only project elements yield a value: the actual completion figure from the effort
		// calculation of their last status report. Other rows stay blank.
		Double progress = null;
		Object businessObject;
		// One format instance serves all rows of this call.
		Format percentageFormat = new StatusReportFormats().getPercentageFormat();
		for (GanttRow row : cf.getRows()) {
			if (row.isProgrammatic()) {
				continue;
			}
			// Reset for each row so a value from the previous row is never drawn again.
			progress = null;
			businessObject = row.getBusinessObject();

			if (businessObject instanceof AbstractProjectElement) {				
				StatusReport report = ((AbstractProjectElement) businessObject).getStatusReportLast();
				EffortCalculation calc = EarnedValueUtils.getEffortCalculationForReport(report);
				progress = calc.getFertigstellungsgradIst();
			}
			else if (businessObject instanceof ProjectProgram) {
			}

			// if one of the bos had values:

			if (progress != null) {
				String formattedValue = percentageFormat.format(progress);
				FontMetrics fontMetrics = fontMetrics(row.getNodeFont() != null ? row.getNodeFont() : getFont());
				int progressWidth = fontMetrics.stringWidth(formattedValue);
				// Centres the text. For example, xPos 400, text space 4, colWidth 120 and text
				// width 30 give 400 + 4 + 60 - 15 = 449. The baseline sits one descent above the
				// row's bottom.
				int xPosition = xPos + getChartConfig().getHorizontalTextSpace() + colWidth / 2 - progressWidth / 2;

				context.content().setColor(getTreeTextColor(cf, row));
				context.content().drawString(formattedValue, xPosition, row.getYMax() - fontMetrics.getDescent());
			}
		}
	}

	/**
	 * Draws the dependency column.
	 */
	protected void drawDependenciesColumn(GraphicsContext.ContentContext context, GanttChartCreatorFields cf, int xPos, int colWidth) {
		// Each image path is loaded at most once per call and shared by all rows.
		Map<String, Image> imageCache = new HashMap<>();
		
		Map<GanttRow, TupleFactory.Pair<GanttDependencyArrow, GanttDependencyArrow>> dependencyArrows =
				 (((ProjectGanttChartCreatorFields) cf).getDependencyArrows());
		
		for (GanttRow row : cf.getRows()) {
			if (row.isProgrammatic()) {
				continue;
			}
			
			TupleFactory.Pair<GanttDependencyArrow, GanttDependencyArrow> arrows = dependencyArrows.get(row);
			if (arrows != null) {
				
				// The first arrow ends at the column centre minus the text space and the second
				// starts at the centre plus it, so both sit side by side around the centre.
				GanttDependencyArrow dependencyArrow = arrows.getFirst();
				if (dependencyArrow != null) {
					drawDependencyArrow(context, cf, dependencyArrow, xPos + colWidth / 2 - getChartConfig()
							.getHorizontalTextSpace(), row.yMid(), true, imageCache);
				}
				
				dependencyArrow = arrows.getSecond();
				if (dependencyArrow != null) {
					drawDependencyArrow(context, cf, dependencyArrow, xPos + colWidth / 2 + getChartConfig()
							.getHorizontalTextSpace(), row.yMid(), false, imageCache);
				}
			}
		}
	}
	
	
	/**
	 * Draws a dependency arrow at the given coordinates.
	 */
	protected void drawDependencyArrow(GraphicsContext.ContentContext context, GanttChartCreatorFields cf,
			GanttDependencyArrow arrow, int xPos, int yPos, boolean first, Map<String, Image> imageCache) {
		// An arrow without an image path draws nothing and gets no hover area.
		String imagePath = arrow.getImagePath();
		
		if (imagePath != null) {
			Image image = imageCache.get(imagePath);
			if (image == null) {
				// A loaded image is cached under its path, so later rows reuse it.
				image = ThemeFactory.getTheme().getImageByPath(imagePath);
				imageCache.put(imagePath, image);
			}
			
			int width = image.getWidth(null);
			if (width <= 0) {
				width = 16;
			}
			int height = image.getHeight(null);
			if (height <= 0) {
				height = 16;
			}
			
			// A first arrow is placed with its right edge at xPos and a second one with its left
			// edge there; both are centred vertically on yPos.
			int x = first ? xPos - width : xPos;
			int y = yPos - height / 2;
						
			context.content().drawImage(image, x, y, null);
			
			// Create object for hover
			GanttObject entity = new GanttObject(x, y, x + width - 1, y + height - 1);
			// The hover area carries only the tooltip; no link target is set.
			entity.setTooltip(arrow.getTooltip());
			cf.getEntities().add(entity);
		}
	}

	/**
	 * Draws the value of the percentcomplete field for each row.
	 */
	protected void drawPercentCompleteColumn(GraphicsContext.ContentContext context, GanttChartCreatorFields cf,
			 int xPos, int colWidth) {

		// Unlike the progress column, this one sets the row font on the graphics before drawing,
		// so the text and its measured width use the same font.
		GanttChartConfig chartConfig = getChartConfig();
		for (GanttRow row : cf.getRows()) {
			if (row.isProgrammatic()) {
				continue;
			}
			String value = getPercentCompleteTextFromBusinessObject(row.getBusinessObject());

			if (value != null) {
				Font font = row.getNodeFont() != null ? row.getNodeFont() : getFont();
				FontMetrics fontMetrics = fontMetrics(font);
				int textWidth = fontMetrics.stringWidth(value);
				int xPosition = xPos + chartConfig.getHorizontalTextSpace() + colWidth / 2 - textWidth / 2;

				context.content().setColor(getTreeTextColor(cf, row));
				context.content().setFont(font);
				context.content().drawString(value, xPosition, row.getYMax() - fontMetrics.getDescent());
			}
		}
	}

	/**
	 * Returns either the last status report percentage text or the manually set percentage for
	 * Activities or Issues.
	 */
	protected String getPercentCompleteTextFromBusinessObject(Object businessObject) {
		StatusReport statusReport;
		TLClassifier value;
		// Project elements read "percentcomplete" from their last status report; without a report
		// the cell stays blank.
		if (businessObject instanceof AbstractProjectElement) {
			statusReport = ((AbstractProjectElement) businessObject).getStatusReportLast();
			if (statusReport != null) {
				// resolveCollection reduces a collection-valued attribute to the single classifier
				// whose label is shown.
				value = ((TLClassifier) Utils.resolveCollection(statusReport.getValue("percentcomplete")));
				return MetaResourceProvider.INSTANCE.getLabel(value);
			} else {
				return null;
			}
		} else if (businessObject instanceof POSActivity) {
			// Activities and issues carry their own "percentcomplete" value, read the same way.
			value = (TLClassifier) Utils.resolveCollection(((POSActivity) businessObject)
					.getValue("percentcomplete"));
			return MetaResourceProvider.INSTANCE.getLabel(value);
		} else if (businessObject instanceof POSIssue) {
			value = (TLClassifier) Utils.resolveCollection(((POSIssue) businessObject)
					.getValue("percentcomplete"));
			return MetaResourceProvider.INSTANCE.getLabel(value);
		}
		// Any other object shows no text.
		return null;
	}

}
