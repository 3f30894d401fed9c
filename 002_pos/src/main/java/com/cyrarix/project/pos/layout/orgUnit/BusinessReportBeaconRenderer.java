/*
 * Renders the cells produced by BusinessReportAccessor. A tuple of beacon value and report becomes
 * the beacon wrapped in a link that opens the report, with a tooltip naming the report's date. A
 * tuple without a report, and any other value, is drawn by the inherited beacon rendering.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.base.chart.util.OverlibTooltipFragmentGenerator;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLConstants;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.util.Resources;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rendert die Business report traffic light in Abhängigkeit des Projektelementes und
 * dem verlinkten Statusreport
 * 
 * @see BusinessReportAccessor
 */
public class BusinessReportBeaconRenderer extends BeaconSupport.BeaconRenderer implements HTMLConstants {
	
	@Override
	public void write(DisplayContext aContext, TagWriter anOut, Object aValue) throws IOException {
		// Values that are not tuples, including null cells, go unchanged to the superclass.
		if (aValue instanceof TupleFactory.Tuple) {
			FastListElement beacon_value = (FastListElement) ((TupleFactory.Tuple)aValue).get(0);
			Object report = ((TupleFactory.Tuple)aValue).get(1);
			
			if (report != null) {
				writeBeaconWithLink(aContext, anOut, beacon_value, report);
			} else {
				super.write(aContext, anOut, beacon_value);
			}
		} else {
			super.write(aContext, anOut, aValue);
		}
	
	}
	
	protected void writeBeaconWithLink(DisplayContext aContext, TagWriter anOut, FastListElement beacon_value, Object report) throws IOException {
		// The link uses a dummy href; navigation comes from the onclick script that
		// MetaResourceProvider builds for the report.
		anOut.beginBeginTag("a");
		anOut.writeAttribute("href", "#");
		anOut.writeAttribute("class", "gotoLink");
		anOut.writeAttribute("onclick", MetaResourceProvider.INSTANCE.getLink(aContext, report));
		// The tooltip attributes must be written before endBeginTag, while the anchor's start tag
		// is still open.
		OverlibTooltipFragmentGenerator.INSTANCE.writeTooltipAttributes(anOut, createReportTooltip(report));
		anOut.endBeginTag();
		// The beacon image is drawn inside the anchor, so clicking it opens the report.
		super.write(aContext, anOut, beacon_value);
		anOut.endTag("a");
	}
	
	protected String createReportTooltip(Object report) {
		Resources res = Resources.getInstance();
		// Report dates are shown as day.month.year, for example 05.03.2020.
		SimpleDateFormat sdf = CalendarUtil.newSimpleDateFormat("dd.MM.yyyy");
		if (report instanceof StatusReport) {
			// Unfinished reports reach this point only as the current-month report, so they get
			// the generic current-report text instead of a date.
			if (((StatusReport)report).isWorkInProgress()) {
				return res.getString(I18NConstants.CURRENT_REPORT);
			} else {
				Date reportDate = ((StatusReport)report).getDate();
				return res.getMessage(I18NConstants.STATUS_REPORT, sdf.format(reportDate));
			}
		} else if (report instanceof ProgramReport) {
			if (!((ProgramReport)report).isFinished()) {
				return res.getString(I18NConstants.CURRENT_REPORT);
			} else {
				Date reportDate = ((ProgramReport)report).getDate();
				return res.getMessage(I18NConstants.PROGRAM_REPORT, sdf.format(reportDate));
			}
		}
		// Any other report type falls back to the provider's own tooltip.
		return MetaResourceProvider.INSTANCE.getTooltip(report);
	}
}
