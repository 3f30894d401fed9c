/*
 * Extends a chart component's PowerPoint export with a stakeholder table. After the base values
 * and the risk export values are added, the relations from the chart producer are sorted by
 * stakeholder name and turned into rows of four shortened text cells. The rows are split across
 * slides by accumulated row height, and each slide becomes a value holder that carries its rows
 * plus the export date and user. All holders are placed under one slide-replacement key that
 * points at a table template.
 */
package com.cyrarix.project.stem.layout.stakeholder.graphics;

import com.cyrarix.base.office.ppt.SlideReplacement;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.charsize.CharSizeMap;
import com.cyrarix.basic.charsize.FontCharSizeMap;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelation;
import com.cyrarix.reporting.report.model.FilterVO;
import com.cyrarix.reporting.report.view.component.ExtendedProducerChartComponent;
import com.cyrarix.risk.export.RiskExportSupport;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.TLContext;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The type specific producer of relation graphics.
 */
@Deprecated
public class StakeholderChartProducerComponent extends ExtendedProducerChartComponent {

	/**
	 * Character widths of plain 12-point Calibri, used by every cutText call when it shortens cell
	 * text.
	 */
	public static final CharSizeMap CALIBRI = new FontCharSizeMap("Calibri", Font.PLAIN, 12);

	/**
	 * The stakeholder table
	 */
	public static final String KEY_STAKES_TABLE = "FIXEDTABLE_STAKES";

    /**
     * Height budget per slide, in the units returned by computeRowCount; a slide is closed once
     * the running total would exceed it.
     */
    public static final int MAX_ROWS_STAKE_TABLE = 20;
	public static final int STAKE_COLUMNS_COUNT = 4;

	/**
	 * Max chars in stake name.
	 */
	public static final int MAX_CHARS_STAKE_NAME = 26;

	/**
	 * Max chars of the weight of a stake.
	 */
	public static final int MAX_CHARS_STAKE_WEIGHTING = 11;

	/**
	 * Max chars of the type of a stake.
	 */
	public static final int MAX_CHARS_STAKE_TYPE = 21;

	/**
	 * Max chars of the description of a stake.
	 */
	public static final int MAX_CHARS_STAKE_DESCRIPTION = 43;

	public static final int[] MAX_CHARS_STAKES = new int[] {
		MAX_CHARS_STAKE_NAME,
		MAX_CHARS_STAKE_WEIGHTING,
		MAX_CHARS_STAKE_TYPE,
		MAX_CHARS_STAKE_DESCRIPTION
	};

	/**
	 * Positions of the cells in each exported row; exportStakeTableRow writes every cell through
	 * these indices into an array of STAKE_COLUMNS_COUNT entries.
	 */
	public static final int STAKE_COLUMN_NAME = 0;
	public static final int STAKE_COLUMN_DESCRIPTION = 1;
	public static final int STAKE_COLUMN_STAKE_TYPE = 2;
	public static final int STAKE_COLUMN_WEIGHT = 3;

	/**
	 * Creates a {@link StakeholderChartProducerComponent}.
	 * 
	 * @param context
	 *        The context for instantiation.
	 * @param someAttrs
	 *        The configuration.
	 * @throws ConfigurationException
	 *         If configuration is faulty.
	 */
	public StakeholderChartProducerComponent(InstantiationContext context, Config someAttrs)
			throws ConfigurationException {
		super(context, someAttrs);
	}

	/**
	 * Compares stakeholder relations by the names of their stakeholders. Relations without a name
	 * come first.
	 */
	public static class StakeholderRelationComparator implements Comparator<StakeholderRelation> {

		/** Singleton instance. */
		public static final StakeholderRelationComparator INSTANCE = new StakeholderRelationComparator();

		@Override
		public int compare(StakeholderRelation stake1, StakeholderRelation stake2) {
			// A null relation is treated like a missing name, so both sort before all named
			// relations; two missing names compare as equal.
			String label1 = stake1 == null ? null : stake1.getStakeholder().getName();
			String label2 = stake2 == null ? null : stake2.getStakeholder().getName();
			if (label1 == null && label2 == null) {
				return 0;
			} else if (label1 == null) {
				return -1;
			} else if (label2 == null) {
				return 1;
			} else {
				// Named entries use String.compareTo, which orders by character code, so uppercase
				// names sort before lowercase ones.
				return label1.compareTo(label2);
			}
		}
	}

	@Override
	protected void exportAdditionalValues(Map<String, Object> valueMap, Map arguments) {
		// The base component's values go in first; the keys below are added to the same map
		// afterwards.
		super.exportAdditionalValues(valueMap, arguments);

        // The component model is a FilterVO, and the object it wraps is the one the risk export
        // values are computed for.
        Object model = ((FilterVO) getModel()).getModel();

        // in this special case we use the Risk-ExportSupport instead the general
		RiskExportSupport.getInstance().exportAdditionalPPTContextValues(valueMap, model);

		exportValueTable(valueMap);
	}

	/**
	 * Export the stakeholder table.
	 * 
	 * @param valueMap
	 *        The already existing value map, needed for export.
	 */
	private void exportValueTable(Map<String, Object> valueMap) {
		// The producer is cast to StakeholderChartProducer to reach its values. The list is made
		// modifiable because the next step sorts it in place.
		List<StakeholderRelation> stakes =
			CollectionUtil.modifiableList(((StakeholderChartProducer) (Object) getChartProducer()).
												getValues(getExportChartContext()));
		Collections.sort(stakes, StakeholderRelationComparator.INSTANCE);
		List<AbstractOfficeExportHandler.OfficeExportValueHolder> holderList = exportStakes(stakes);
        // All value holders built from the sorted rows go to the table template under a single
        // key.
        valueMap.put("ADDSLIDES_STAKE_TABLE", new SlideReplacement("stakeholder/StakeTable.pptx", holderList));
	}

	/**
	 * Export the stakeholders in a list of value holders. The stakeholders will exported using the
	 * table template with the given stakeholder table placeholder. The stakeholders are splitted
	 * into several slides, if they will not fit in a single slide. Each slide is described via an
	 * OfficeExportValueHolder.
	 * 
	 * @param stakes
	 *        The stakeholders to export.
	 * @return A list of OfficeExportValueHolders, each of them describes a slide to export.
	 */
	private List<AbstractOfficeExportHandler.OfficeExportValueHolder> exportStakes(List<StakeholderRelation> stakes) {
		List<AbstractOfficeExportHandler.OfficeExportValueHolder> holderList = new ArrayList<>();
		List<Object[]> stakeList = processStakes(stakes);
        List<Object[]> pageList = new ArrayList<>(MAX_ROWS_STAKE_TABLE);
		RiskExportSupport exportHelper = RiskExportSupport.getInstance();
		// Running height of the rows on the current slide, kept as a double to match
		// computeRowCount.
		double heigthCounter = 0;
		for (int i = 0; i < stakeList.size(); i++) {
			Object[] row = (Object[]) stakeList.get(i);
			double rowCount = exportHelper.computeRowCount(row);
			heigthCounter += rowCount;
			// A row that would push the total past the budget first closes the current slide and
			// then starts the next one with its own height. For heights 8, 8 and 8, the third row
			// makes 24 > 20, so the first two rows form one slide and the counter restarts at 8.
			// The pageList check stops an oversized first row from producing an empty slide: that
			// row is still placed on a slide, and the next row then closes that slide.
			if (heigthCounter > MAX_ROWS_STAKE_TABLE && !pageList.isEmpty()) {
				Map<String, Object> exportValues = exportContext();
				exportValues.put(KEY_STAKES_TABLE, ArrayUtil.toArray(pageList));
				holderList.add(new AbstractOfficeExportHandler.OfficeExportValueHolder(null, null, exportValues, false));
                pageList = new ArrayList<>(MAX_ROWS_STAKE_TABLE);
				heigthCounter = rowCount;
			}
			pageList.add(row);
		}
		// The last, partly filled slide is flushed here. With no relations nothing is added, and
		// the returned list is empty.
		if (!pageList.isEmpty()) {
			Map<String, Object> exportValues = exportContext();
			exportValues.put(KEY_STAKES_TABLE, ArrayUtil.toArray(pageList));
			holderList.add(new AbstractOfficeExportHandler.OfficeExportValueHolder(null, null, exportValues, false));
		}
		return holderList;
	}

	/**
	 * Each slide gets its own fresh map holding the export date, formatted with the shared HTML
	 * formatter's date format, and the label of the current user.
	 */
	private Map<String, Object> exportContext() {
		Map<String, Object> exportValues = new HashMap<>();
		exportValues.put(
			"VALUE_DATE_OF_EXPORT",
			HTMLFormatter.getInstance().getDateFormat().format(new Date()));
		exportValues.put(
			"VALUE_CURRENT_USER",
			MetaLabelProvider.INSTANCE.getLabel(TLContext.getContext().getCurrentPersonWrapper()));
		return exportValues;
	}

	/**
	 * Processes stakeholders to the table output format
	 * 
	 * @param stakes
	 *        unprocessed stakeholders
	 * @return list of processed stake data
	 */
	private List<Object[]> processStakes(List<StakeholderRelation> stakes) {
		// Rows keep the order of the input list, so the earlier sort decides the table order.
		List<Object[]> stakeList = new ArrayList<>();
		Iterator<StakeholderRelation> it = stakes.iterator();
		while (it.hasNext()) {
			stakeList.add(exportStakeTableRow(it.next()));
		}
		return stakeList;
	}

	/**
	 * @param stake
	 *        the stake data
	 * @return the table row to write
	 */
	private Object[] exportStakeTableRow(StakeholderRelation stake) {
		// Each cell text is shortened by ExportUtil.cutText, using the character limit for its
		// column and the Calibri widths.
		Object[] row = new Object[STAKE_COLUMNS_COUNT];
		row[STAKE_COLUMN_NAME] =
			ExportUtil.cutText(
				stake.getStakeholder().getName(),
				20,
				MAX_CHARS_STAKE_NAME,
				CALIBRI);

		// Weighting and type are read as attribute values and turned into display labels before
		// shortening; the description is read as a String directly.
		String weighting = MetaResourceProvider.INSTANCE.getLabel(stake.getValue("weighting"));
        row[STAKE_COLUMN_WEIGHT] = ExportUtil.cutText(weighting, 20, MAX_CHARS_STAKE_WEIGHTING, CALIBRI);

        String type = MetaResourceProvider.INSTANCE.getLabel(stake.getValue("stakeType"));
        row[STAKE_COLUMN_STAKE_TYPE] = ExportUtil.cutText(type, 20, MAX_CHARS_STAKE_TYPE, CALIBRI);

		String description = (String) stake.getValue("description");
		row[STAKE_COLUMN_DESCRIPTION] = ExportUtil.cutText(description, 20, MAX_CHARS_STAKE_DESCRIPTION, CALIBRI);

        ExportUtil.cleanupTableRowForPOI(row);
		return row;
	}
}
