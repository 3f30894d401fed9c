/*
 * Supplies the cell values of the cockpit tables about projects and their elements. The beacon
 * columns (Overall, Time, Quality, Budget, Risk) give a ReportBeacon: the element's latest status
 * report paired with that report's beacon value, so a renderer can draw the beacon and link it to
 * the report. Every other property is read from the element itself. ReportBeaconExcelRenderer
 * writes such a pair into an Excel export as the label of the beacon.
 */
package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.table.export.ExcelCellRenderer;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Arrays;
import java.util.List;

/**
 * Accessor for the tables of own projects in the cockpit.
 * 
 */
public class OwnProjectsAccessor extends ReadOnlyAccessor<AbstractProjectElement> {

	/** Singleton instance */
	public static final OwnProjectsAccessor INSTANCE = new OwnProjectsAccessor();

	/**
	 * The properties whose value is the beacon of the latest status report, see
	 * {@link ReportBeacon}.
	 */
	public static final List<String> BEACON_PROPERTIES = Arrays.asList(StatusReport.BEACON_OVERALL,
		StatusReport.BEACON_TIME, StatusReport.BEACON_QUALITY, StatusReport.BEACON_BUDGET, StatusReport.BEACON_RISK);

	@Override
	public Object getValue(AbstractProjectElement anElement, String property) {
		// Rows without an element stay empty in every column.
		if (anElement == null) {
			return null;
		}
		if (BEACON_PROPERTIES.contains(property)) {
			StatusReport theReport = anElement.getStatusReportLast();
			// An element that has no status report yet shows no beacon.
			if (theReport == null) {
				return null;
			}
			TLClassifier theBeacon = (TLClassifier) StatusReportAccessor.INSTANCE.getValue(theReport, property);
			return new ReportBeacon(theReport, theBeacon);
		}
		return WrapperAccessor.INSTANCE.getValue(anElement, property);
	}

	/**
	 * A beacon value together with the status report it was taken from.
	 */
	public static class ReportBeacon {

		/** The report holding the beacon. */
		private final StatusReport _report;

		/** The beacon value, may be <code>null</code>. */
		private final TLClassifier _beacon;

		/**
		 * Creates a {@link ReportBeacon}.
		 * 
		 * @param aReport
		 *        the report holding the beacon
		 * @param aBeacon
		 *        the beacon value of the report, may be <code>null</code>
		 */
		public ReportBeacon(StatusReport aReport, TLClassifier aBeacon) {
			_report = aReport;
			_beacon = aBeacon;
		}

		/**
		 * The beacon value, may be <code>null</code>.
		 */
		public TLClassifier getBeacon() {
			return _beacon;
		}

		/**
		 * The report the beacon belongs to.
		 */
		public StatusReport getReport() {
			return _report;
		}

		@Override
		public String toString() {
			return _beacon == null ? "" : MetaResourceProvider.INSTANCE.getLabel(_beacon);
		}
	}

	/**
	 * {@link ExcelCellRenderer} writing a {@link ReportBeacon} as the label of its beacon.
	 */
	public static class ReportBeaconExcelRenderer implements ExcelCellRenderer {

		@Override
		public ExcelValue render(int row, int column, Object cellValue) {
			// An empty cell, or a report without beacon, gives an empty text.
			String theText = "";
			if (cellValue instanceof ReportBeacon) {
				theText = cellValue.toString();
			} else if (cellValue != null) {
				theText = MetaResourceProvider.INSTANCE.getLabel(cellValue);
			}
			return new ExcelValue(row, column, theText);
		}
	}
}
