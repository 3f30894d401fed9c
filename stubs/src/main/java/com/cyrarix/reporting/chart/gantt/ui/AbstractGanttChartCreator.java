// Stand-in for the host framework: draws a Gantt chart: a row per element of a tree, its nodes (milestones) on a time axis, additional columns and date lines.
package com.cyrarix.reporting.chart.gantt.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeModel;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TreeBuilder;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.reporting.chart.gantt.component.builder.GanttNodeBuilder;
import com.cyrarix.reporting.chart.gantt.model.GanttChartSettings;
import com.cyrarix.reporting.chart.gantt.model.GanttEvent;
import com.cyrarix.reporting.chart.gantt.model.GanttNode;
import com.cyrarix.reporting.chart.gantt.model.GanttRow;

public abstract class AbstractGanttChartCreator implements ConfiguredInstance<AbstractGanttChartCreator.Config> {

	/** Setting: the number of levels of the tree shown below the model. */
	public static final String PROPERTY_DEPTH = "propertyDepth";

	/** The width of the time area if the chart is given no width. */
	public static final int DEFAULT_TIME_WIDTH = 600;

	/**
	 * Configuration of an {@link AbstractGanttChartCreator}.
	 */
	public interface Config extends PolymorphicConfiguration<AbstractGanttChartCreator> {
		// Only the implementation class.
	}

	/**
	 * The nodes of a row that belong together (have the same collision key) and the segments of the
	 * row they take.
	 */
	public static class CollisionNodeGroup {

		private final Object _key;

		private final Set<GanttNode> _nodes = new LinkedHashSet<>();

		private final Set<BlockingInfo> _blockingInfos = new LinkedHashSet<>();

		/**
		 * Creates an empty group of the given key.
		 */
		public CollisionNodeGroup(Object aKey) {
			_key = aKey;
		}

		/**
		 * The key of the group.
		 */
		public Object getKey() {
			return _key;
		}

		/**
		 * The nodes of the group.
		 */
		public Set<GanttNode> getNodes() {
			return _nodes;
		}

		/**
		 * The segments the group takes.
		 */
		public Set<BlockingInfo> getBlockingInfos() {
			return _blockingInfos;
		}
	}

	/**
	 * Orders collision groups by importance: the more important group keeps its place in the row.
	 */
	public static class CollisionNodeGroupImportanceComparator implements Comparator<CollisionNodeGroup> {

		/**
		 * Creates the comparator.
		 */
		public CollisionNodeGroupImportanceComparator() {
			super();
		}

		@Override
		public int compare(CollisionNodeGroup g1, CollisionNodeGroup g2) {
			int theResult = compareBusinessObject(businessObject(g1), businessObject(g2));
			if (theResult != 0) {
				return theResult;
			}
			Date theDate1 = firstDate(g1);
			Date theDate2 = firstDate(g2);
			if (theDate1 == null || theDate2 == null) {
				return theDate1 == null ? (theDate2 == null ? 0 : 1) : -1;
			}
			return theDate1.compareTo(theDate2);
		}

		/**
		 * Compares the business objects of two groups; all are equally important by default.
		 */
		protected int compareBusinessObject(Object bo1, Object bo2) {
			return 0;
		}

		private static Object businessObject(CollisionNodeGroup aGroup) {
			return aGroup.getNodes().isEmpty() ? null : aGroup.getNodes().iterator().next().getBusinessObject();
		}

		private static Date firstDate(CollisionNodeGroup aGroup) {
			Date theResult = null;
			for (GanttNode theNode : aGroup.getNodes()) {
				if (theNode.getDate() != null && (theResult == null || theNode.getDate().before(theResult))) {
					theResult = theNode.getDate();
				}
			}
			return theResult;
		}
	}

	/**
	 * The state of drawing the date lines of a chart: where the labels of the lines drawn so far
	 * end, so that labels do not overlap.
	 */
	public static class DateLineDrawingState {

		private int _labelEnd = Integer.MIN_VALUE;

		private int _labelLine;

		/**
		 * The line (0 or 1) the label of a line starting at the given position goes to.
		 */
		public int nextLabelLine(int anX, int aWidth) {
			_labelLine = anX <= _labelEnd ? 1 - _labelLine : 0;
			_labelEnd = Math.max(_labelEnd, anX + aWidth);
			return _labelLine;
		}
	}

	private final Config _config;

	private final GanttChartConfig _chartConfig = new GanttChartConfig();

	private Font _font;

	private final BufferedImage _measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

	/**
	 * Creates the creator from its configuration.
	 */
	public AbstractGanttChartCreator(InstantiationContext context, Config config) {
		_config = config;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	/**
	 * Draws the chart of the given settings with a time area of the given width.
	 */
	public BufferedImage createChart(GanttChartSettings aSettings, int aTimeWidth) {
		GanttChartCreatorFields cf = createGanttChartCreatorFields();
		DefaultMutableTLTreeModel theTree = new DefaultMutableTLTreeModel(getTreeBuilder(cf), aSettings.getModel());
		DefaultMutableTLTreeNode theRoot = theTree.getRoot();
		List<String> theColumns = new ArrayList<>();
		cf.init(aSettings, null, null, 0);
		if (cf.showAdditionalColumns()) {
			theColumns.addAll(cf.additionalColumns());
		}
		int theTreeWidth = getChartConfig().getTreeWidth();
		for (String theColumn : theColumns) {
			theTreeWidth += getColumnWidth(cf, theColumn);
		}
		cf.init(aSettings, (Date) aSettings.getValue(GanttChartCreatorFields.PROPERTY_START_DATE),
			(Date) aSettings.getValue(GanttChartCreatorFields.PROPERTY_END_DATE), theTreeWidth);
		cf.setTargetDate(createTargetDate(cf));

		Object theDepth = aSettings.getValue(PROPERTY_DEPTH);
		int theMaxDepth = theDepth instanceof Number ? ((Number) theDepth).intValue() : Integer.MAX_VALUE;
		getNodeBuilder().createRows(cf, theRoot, theMaxDepth);
		fixTimeRange(cf, theTreeWidth);
		placeRows(cf, theTimeWidthOf(aTimeWidth));

		int theHeight = Math.max(1, cf.getRows().size() * getChartConfig().getRowHeight());
		BufferedImage theImage =
			new BufferedImage(theTreeWidth + theTimeWidthOf(aTimeWidth), theHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D theGraphics = theImage.createGraphics();
		try {
			theGraphics.setFont(getFont());
			GraphicsContext.ContentContext theContext = new GraphicsContext.ContentContext(theGraphics);
			drawTree(theContext, cf);
			int theX = getChartConfig().getTreeWidth();
			for (String theColumn : theColumns) {
				int theWidth = getColumnWidth(cf, theColumn);
				drawAdditionalColumn(theContext, cf, theColumn, theX, theWidth);
				theX += theWidth;
			}
			drawNodeDateRanges(theContext, cf);
			drawContent(theContext, cf);
			drawDateLines(theContext, cf);
		} finally {
			theGraphics.dispose();
		}
		return theImage;
	}

	private int theTimeWidthOf(int aTimeWidth) {
		return aTimeWidth > 0 ? aTimeWidth : DEFAULT_TIME_WIDTH;
	}

	/**
	 * Without configured time range, the range spans the dates of all rows.
	 */
	private void fixTimeRange(GanttChartCreatorFields cf, int aTreeWidth) {
		Date theFrom = cf.getTimeFrom();
		Date theTo = cf.getTimeTo();
		if (theFrom == null || theTo == null) {
			for (GanttRow theRow : cf.getRows()) {
				for (Date theDate : new Date[] { theRow.getStartDate(), theRow.getEndDate() }) {
					if (theDate != null && cf.getTimeFrom() == null && (theFrom == null || theDate.before(theFrom))) {
						theFrom = theDate;
					}
					if (theDate != null && cf.getTimeTo() == null && (theTo == null || theDate.after(theTo))) {
						theTo = theDate;
					}
				}
			}
		}
		if (theFrom == null) {
			theFrom = new Date();
		}
		if (theTo == null || !theTo.after(theFrom)) {
			Calendar theCalendar = Calendar.getInstance();
			theCalendar.setTime(theFrom);
			theCalendar.add(Calendar.MONTH, 1);
			theTo = theCalendar.getTime();
		}
		cf.init(cf.getFilterSettings(), theFrom, theTo, aTreeWidth);
	}

	/**
	 * Gives the rows their vertical positions, moving nodes that collide into added rows.
	 */
	private void placeRows(GanttChartCreatorFields cf, int aTimeWidth) {
		_timeWidth = aTimeWidth;
		List<GanttRow> theRows = new ArrayList<>();
		for (GanttRow theRow : cf.getRows()) {
			theRows.add(theRow);
			Map<Object, CollisionNodeGroup> theGroups = new LinkedHashMap<>();
			for (GanttNode theNode : theRow.getNodes()) {
				CollisionNodeGroup theGroup = theGroups.computeIfAbsent(getCollisionGroupKey(theNode), CollisionNodeGroup::new);
				theGroup.getNodes().add(theNode);
				int theX = getXPos(cf, theNode.getDate(), true);
				int theLabel = theNode.getName() == null ? 0 : fontMetrics(getFont()).stringWidth(theNode.getName());
				theGroup.getBlockingInfos().add(new BlockingInfo(theX - NodeDataRenderer.HALF_SIZE, 0,
					theX + NodeDataRenderer.HALF_SIZE + 2 + theLabel, 0, true, true, theNode, theNode));
			}
			List<GanttRow> theNewRows = new ArrayList<>();
			checkForCollisionsAndAddRows(cf, theNewRows, theRow, theGroups);
			theRows.addAll(theNewRows);
		}
		cf.getRows().clear();
		cf.getRows().addAll(theRows);
		int theHeight = getChartConfig().getRowHeight();
		for (int i = 0; i < theRows.size(); i++) {
			theRows.get(i).setYRange(i * theHeight, (i + 1) * theHeight - 1);
		}
	}

	private int _timeWidth = DEFAULT_TIME_WIDTH;

	/**
	 * Keeps the most important groups in the row and moves each group that overlaps a group kept
	 * before into a new row (added to the given list), or into a new row created before that has room.
	 */
	protected void checkForCollisionsAndAddRows(GanttChartCreatorFields cf, List<GanttRow> newRows, GanttRow ganttRow,
			Map<Object, CollisionNodeGroup> nodeGroups) {
		List<CollisionNodeGroup> theGroups = new ArrayList<>(nodeGroups.values());
		theGroups.sort(getNodeImportanceComparator());
		Map<GanttRow, List<BlockingInfo>> theTaken = new LinkedHashMap<>();
		theTaken.put(ganttRow, new ArrayList<>());
		for (CollisionNodeGroup theGroup : theGroups) {
			GanttRow theTarget = null;
			for (Map.Entry<GanttRow, List<BlockingInfo>> theRow : theTaken.entrySet()) {
				if (!collides(theGroup.getBlockingInfos(), theRow.getValue())) {
					theTarget = theRow.getKey();
					break;
				}
			}
			if (theTarget == null) {
				theTarget = new GanttRow(ganttRow.getBusinessObject(), ganttRow.getDepth(), true);
				theTarget.setDisabled(ganttRow.isDisabled());
				newRows.add(theTarget);
				theTaken.put(theTarget, new ArrayList<>());
			}
			theTaken.get(theTarget).addAll(theGroup.getBlockingInfos());
			if (theTarget != ganttRow) {
				List<GanttNode> theMoved = new ArrayList<>(theGroup.getNodes());
				ganttRow.getNodes().removeAll(theMoved);
				theTarget.getNodes().addAll(theMoved);
				afterNodeMove(cf, ganttRow, theTarget, theMoved);
			}
		}
	}

	private static boolean collides(Collection<BlockingInfo> someInfos, Collection<BlockingInfo> someTaken) {
		for (BlockingInfo theInfo : someInfos) {
			for (BlockingInfo theOther : someTaken) {
				if (theInfo.overlaps(theOther)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The given nodes were moved from the old row to the new one; nothing more to do by default.
	 */
	protected void afterNodeMove(GanttChartCreatorFields cf, GanttRow oldRow, GanttRow newRow, List<GanttNode> movedNodes) {
		// Nothing to adapt.
	}

	/**
	 * The order of importance of collision groups.
	 */
	protected Comparator<? super CollisionNodeGroup> getNodeImportanceComparator() {
		return new CollisionNodeGroupImportanceComparator();
	}

	/**
	 * The key of the collision group of the given node: its business object.
	 */
	protected Object getCollisionGroupKey(GanttNode node) {
		return node == null ? null : node.getBusinessObject();
	}

	/**
	 * Creates the nodes of the rows.
	 */
	protected abstract GanttNodeBuilder getNodeBuilder();

	/**
	 * Builds the tree of the rows from the model of the settings.
	 */
	protected abstract TreeBuilder<DefaultMutableTLTreeNode> getTreeBuilder(GanttChartCreatorFields cf);

	/**
	 * Creates the fields of one drawing.
	 */
	protected GanttChartCreatorFields createGanttChartCreatorFields() {
		return new GanttChartCreatorFields();
	}

	/**
	 * The target date marked in the chart; none by default.
	 */
	protected Date createTargetDate(GanttChartCreatorFields cf) {
		return null;
	}

	/**
	 * The object the start (or end) date cell of the given row links to; none by default.
	 */
	protected Object getDateLinkObjectFromNode(GanttRow row, boolean isStartDateColumn) {
		return null;
	}

	/**
	 * The responsible of the given business object shown in the column "responsible"; none by
	 * default.
	 */
	protected Object getResponsibleFromBusinessObject(Object aBO) {
		return null;
	}

	/**
	 * The state of the given business object shown in the column "state"; none by default.
	 */
	protected TLClassifier getStateFromBusinessObject(Object businessObject) {
		return null;
	}

	/**
	 * The key of the image of the given state: its name.
	 */
	protected String getBeaconImageKey(TLClassifier state) {
		return state == null ? null : state.getName();
	}

	/**
	 * The object the state cell of the given business object links to; none by default.
	 */
	protected Object getStateLinkObjectFromBusinessObject(Object aBO) {
		return null;
	}

	/**
	 * The font of the chart, created on first use.
	 */
	protected Font getFont() {
		if (_font == null) {
			_font = createDefaultFont();
		}
		return _font;
	}

	/**
	 * Creates the font of the chart.
	 */
	protected Font createDefaultFont() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	}

	/**
	 * The metrics of the given font.
	 */
	protected FontMetrics fontMetrics(Font aFont) {
		Graphics2D theGraphics = _measure.createGraphics();
		try {
			return theGraphics.getFontMetrics(aFont);
		} finally {
			theGraphics.dispose();
		}
	}

	/**
	 * The sizes and colors of the chart.
	 */
	protected GanttChartConfig getChartConfig() {
		return _chartConfig;
	}

	/**
	 * The colors of the date range bar of the given row, <code>null</code> for the default colors.
	 */
	protected GanttChartConfig.ColorConfig getElementColorConfig(GanttChartCreatorFields cf, GanttRow row) {
		return null;
	}

	/**
	 * The color of the texts of the given row.
	 */
	protected Color getTreeTextColor(GanttChartCreatorFields cf, GanttRow row) {
		return cf.disableFinishedElements() && row.isDisabled() ? Color.GRAY : Color.BLACK;
	}

	/**
	 * The horizontal position of the given date; outside the time range the nearest border if
	 * <code>clamp</code>, else -1.
	 */
	protected int getXPos(GanttChartCreatorFields cf, Date aDate, boolean clamp) {
		if (aDate == null || cf.getTimeFrom() == null || cf.getTimeTo() == null) {
			return clamp ? cf.getTreeWidth() : -1;
		}
		long theFrom = cf.getTimeFrom().getTime();
		long theTo = cf.getTimeTo().getTime();
		long theDate = aDate.getTime();
		if (theDate < theFrom || theDate > theTo) {
			if (!clamp) {
				return -1;
			}
			theDate = Math.max(theFrom, Math.min(theTo, theDate));
		}
		return cf.getTreeWidth() + (int) ((theDate - theFrom) * (double) _timeWidth / Math.max(1, theTo - theFrom));
	}

	/**
	 * The width of the given additional column.
	 */
	protected int getColumnWidth(GanttChartCreatorFields cf, String columnName) {
		return 80;
	}

	/**
	 * Draws the names of the rows, indented by their depth.
	 */
	protected void drawTree(GraphicsContext.ContentContext context, GanttChartCreatorFields cf) {
		FontMetrics theMetrics = fontMetrics(getFont());
		for (GanttRow theRow : cf.getRows()) {
			if (theRow.isProgrammatic()) {
				continue;
			}
			context.content().setColor(getTreeTextColor(cf, theRow));
			String theName = MetaResourceProvider.INSTANCE.getLabel(theRow.getBusinessObject());
			context.content().drawString(theName == null ? "" : theName,
				getChartConfig().getHorizontalTextSpace() + 12 * theRow.getDepth(), theRow.getYMax() - theMetrics.getDescent());
		}
	}

	/**
	 * Draws the cells of the given additional column ("state", "responsible", "startDate",
	 * "endDate"); other columns are drawn by subclasses.
	 */
	protected void drawAdditionalColumn(GraphicsContext.ContentContext context, GanttChartCreatorFields cf,
			String columnName, int currentXPos, int width) {
		FontMetrics theMetrics = fontMetrics(getFont());
		DateFormat theFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		for (GanttRow theRow : cf.getRows()) {
			if (theRow.isProgrammatic()) {
				continue;
			}
			String theText = null;
			Object theBO = theRow.getBusinessObject();
			if ("state".equals(columnName)) {
				theText = getBeaconImageKey(getStateFromBusinessObject(theBO));
			} else if ("responsible".equals(columnName)) {
				Object theResponsible = getResponsibleFromBusinessObject(theBO);
				theText = theResponsible == null ? null : MetaResourceProvider.INSTANCE.getLabel(theResponsible);
			} else if ("startDate".equals(columnName) && theRow.getStartDate() != null) {
				theText = theFormat.format(theRow.getStartDate());
			} else if ("endDate".equals(columnName) && theRow.getEndDate() != null) {
				theText = theFormat.format(theRow.getEndDate());
			}
			if (theText != null) {
				context.content().setColor(getTreeTextColor(cf, theRow));
				context.content().drawString(theText, currentXPos + getChartConfig().getHorizontalTextSpace(),
					theRow.getYMax() - theMetrics.getDescent());
			}
		}
	}

	/**
	 * Draws the date range bars of the rows (unless they are hidden).
	 */
	protected void drawNodeDateRanges(GraphicsContext.ContentContext context, GanttChartCreatorFields cf) {
		if (cf.hideNodeDateRanges()) {
			return;
		}
		int theHeight = getChartConfig().getNodeDateRangeHeight();
		for (GanttRow theRow : cf.getRows()) {
			if (theRow.isProgrammatic() || theRow.getStartDate() == null || theRow.getEndDate() == null) {
				continue;
			}
			int theMin = getXPos(cf, theRow.getStartDate(), true);
			int theMax = getXPos(cf, theRow.getEndDate(), true);
			if (theMax <= theMin) {
				continue;
			}
			GanttChartConfig.ColorConfig theColors = getElementColorConfig(cf, theRow);
			boolean theDisabled = cf.disableFinishedElements() && theRow.isDisabled();
			Color theStart = theColors != null ? theColors.getStartColor() : (theDisabled ? Color.LIGHT_GRAY : new Color(51, 103, 153));
			Color theEnd = theColors != null ? theColors.getEndColor() : (theDisabled ? Color.WHITE : new Color(155, 196, 255));
			int theTop = theRow.yMid() - theHeight / 2;
			context.content().setPaint(new GradientPaint(theMin, theTop, theStart, theMin, theTop + theHeight, theEnd));
			context.content().fill(new Rectangle(theMin, theTop, theMax - theMin, theHeight));
		}
	}

	/**
	 * Draws the nodes of the rows and registers them as clickable areas.
	 */
	protected void drawContent(GraphicsContext.ContentContext context, GanttChartCreatorFields cf) {
		for (GanttRow theRow : cf.getRows()) {
			for (GanttNode theNode : theRow.getNodes()) {
				int theX = getXPos(cf, theNode.getDate(), false);
				if (theX < 0) {
					continue;
				}
				theNode.renderer().draw(context.content(), theNode, theX, theRow.yMid(),
					cf.disableFinishedElements() && theRow.isDisabled());
				cf.getEntities().add(theNode);
			}
		}
		if (cf.getTargetDate() != null) {
			int theX = getXPos(cf, cf.getTargetDate(), false);
			if (theX >= 0) {
				context.content().setColor(Color.RED);
				context.content().setStroke(new BasicStroke(2f));
				context.content().drawLine(theX, 0, theX, cf.getRows().size() * getChartConfig().getRowHeight());
			}
		}
	}

	/**
	 * Draws the date lines of the chart.
	 */
	protected void drawDateLines(GraphicsContext.ContentContext context, GanttChartCreatorFields cf) {
		DateLineDrawingState theState = new DateLineDrawingState();
		for (GanttEvent theEvent : cf.getDateLines()) {
			drawDateLine(context, cf, theEvent, theState);
		}
	}

	/**
	 * Draws the line of the given event with its name; registers it as clickable area.
	 */
	protected void drawDateLine(GraphicsContext.ContentContext context, GanttChartCreatorFields cf, GanttEvent event,
			DateLineDrawingState state) {
		int theX = getXPos(cf, event.getDate(), false);
		if (theX < 0) {
			return;
		}
		int theBottom = cf.getRows().size() * getChartConfig().getRowHeight();
		context.content().setColor(Color.GRAY);
		context.content().drawLine(theX, 0, theX, theBottom);
		String theName = event.getName() == null ? "" : event.getName();
		FontMetrics theMetrics = fontMetrics(getFont());
		int theLine = state.nextLabelLine(theX, theMetrics.stringWidth(theName));
		context.content().drawString(theName, theX + 2, theMetrics.getAscent() * (theLine + 1));
		event.setBounds(theX - 1, 0, theX + 1, theBottom);
		cf.getEntities().add(event);
	}

}
