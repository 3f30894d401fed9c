/*
 * Supplies the cells of a business report table: "name" and "responsible" go to the generic
 * wrapper accessor, and every other property is a month column "monthN" that is resolved to one
 * calendar month. That month is placed relative to the date chosen in the component's
 * "yearSelector" and "monthSelector" fields. For a valid project element or program, the report
 * dated in that month is looked up and returned as a tuple of its beacon value and the report
 * itself. That tuple is what BusinessReportBeaconRenderer expects. Both selectors are re-read on
 * every call, so the table follows the current form state.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Accessor to deliver the business report traffic light and the linked report object.
 */
public class BusinessReportAccessor extends ReadOnlyAccessor<Object> {

	/** Das zugehörige Report-Panel */
	private BusinessReportComponent _component;

	/** 
	 * Erzeuge eine neue Instanz
	 * 
	 * @param component	der Komponente, die den entsprechenden Wert darstellt
	 */
	public BusinessReportAccessor(BusinessReportComponent component) {
		// May be null; then isCurrent answers true and getSelectedDate answers the present moment,
		// so the month columns count back from today.
		_component = component;
	}

	/** Liefere true für aktuelle berichte, sonst false. */
	public boolean isCurrent() {
		if (_component != null) {
			// The year selector holds strings, and the value "current" marks the current year as
			// opposed to a fixed past year.
			SelectField yearSelector = (SelectField) _component.getFormContext().getField("yearSelector");
			String selectedYear = (String) yearSelector.getSingleSelection();
			return ("current".equals(selectedYear));
		}
		return true;
	}
	
	/** Liefere das in den Selectors ausgewählte Datum zurück */
	public Date getSelectedDate() {
		if (_component != null) {
			SelectField yearSelector = (SelectField) _component.getFormContext().getField("yearSelector");
			String selectedYear = (String) yearSelector.getSingleSelection();
			
			SelectField monthSelector = (SelectField) _component.getFormContext().getField("monthSelector");
			String selectedMonth = (String) monthSelector.getSingleSelection();
			
			// The selected date is built from both selections, with the month selection first
			// reduced to a single value.
			return BusinessReportUtil.getSelectedDate(selectedYear, (String) CollectionUtil.getSingleValueFrom((selectedMonth)));
		}
		return new Date();
	}
	
    /**
     * Liefere bei business objects das darzustellende Objekt:
     * - liefere bei Statusreports: den Statusreport des Monats und beacon-wert zurück
     * - liefere bei Programmen: den Programmreport des Monats und beacon-wert zurück
     *
     * @see com.cyrarix.layout.Accessor#getValue(java.lang.Object, java.lang.String)
     */
    @Override
	public Object getValue(Object object, String property) {
        // Any property other than these two and "number" must have the form "monthN", because
        // setCalendarYear parses the number after the "month" prefix.
        if ("name".equals(property) || "responsible".equals(property))
            return WrapperAccessor.INSTANCE.getValue(object, property);
        else {
			if ((object instanceof Wrapper) 
					&& ((Wrapper)object).tValid() 
					&& !"responsible".equals(property) && !"number".equals(property)) {
				
				// The calendar starts at now; the year and month are then overwritten, so only the
				// time of day is left over from now.
				Calendar calendar = new GregorianCalendar();
				setCalendarYear(calendar, property);
				setCalendarMonth(calendar, property);
				
				// Reports count for this column only when dated within this month, including both
				// its first and its last day.
				Date startDate = DateUtil.adjustDateToMonthBegin(calendar.getTime());
				Date endDate = DateUtil.adjustDateToMonthEnd(calendar.getTime());
				
				if (object instanceof AbstractProjectElement) {
					StatusReport statusReport = getStatusReportLastBetween(
							(AbstractProjectElement)object, startDate, endDate, property);
					
					if (statusReport != null) {
						// The beacon comes first and the report second, the order in which the
						// renderer reads the tuple.
						return TupleFactory.newTuple(getBeaconValueFromReport(statusReport), statusReport);
					}
				} else
				if (object instanceof ProjectProgram) {
					ProgramReport programReport = getProgramReportLastBetween(
							(ProjectProgram)object, startDate, endDate, property);

					if (programReport != null) {
						return TupleFactory.newTuple(getBeaconValueFromReport(programReport), programReport);
					}
				}
			}
			// Reached for invalid or non-wrapper objects and when no matching report exists; an
			// empty cell results.
			return null;
        }
    }
    
    /** Liefere den beacon-Wert zu dem übergebenen Report */
    protected FastListElement getBeaconValueFromReport(Object report) {
        // A status report's beacon is its "Overall" value, and a program report's beacon is its
        // state; any other object has no beacon.
        if (report instanceof StatusReport) {
			return (FastListElement) StatusReportAccessor.INSTANCE.getValue(((StatusReport) report), "Overall");
        }
		
        if (report instanceof ProgramReport) {
			return ((ProgramReport) report).getState();
		}
        
        return null;
    }

	/** Setzte das Jahr in dem übergebenen Calendar */
	protected void setCalendarYear(Calendar calendar, String property) {
		// The columns form a rolling year that ends at the selected month. For example, with
		// selected year Y and month value 3, "month7" lies after the selected month and falls in
		// Y-1, while "month2" stays in Y.
		int yearOfSelectedDate = DateUtil.getYearOfDate(getSelectedDate());
		int monthOfSelectedDate = DateUtil.getMonthOfDate(getSelectedDate());

		// For example, "month11" yields 11, and "month0" yields 0.
		int monthOfProperty = Integer.parseInt(property.substring("month".length()));
		if (monthOfSelectedDate < monthOfProperty) {
			calendar.set(Calendar.YEAR, yearOfSelectedDate-1);
		} else {
			calendar.set(Calendar.YEAR, yearOfSelectedDate);
		}
	}

	/** 
	 * Setzte den Monat in dem übergebenen Calendar.
	 * Der Tag wird auf 1 gesetzt.
	 */
	protected void setCalendarMonth(Calendar calendar, String property) {
        // Day 1 is set so that a current day such as 31 cannot overflow into the following month
        // when a shorter month is set.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // N maps directly to Calendar.MONTH, where 0 is January. A property outside month0 to
        // month11 leaves the current month unchanged.
        if("month0".equals(property)) {
            calendar.set(Calendar.MONTH, 0);
        } else if("month1".equals(property)) {
            calendar.set(Calendar.MONTH, 1);
        } else if("month2".equals(property)) {
            calendar.set(Calendar.MONTH, 2);
        } else if("month3".equals(property)) {
            calendar.set(Calendar.MONTH, 3);
        } else if("month4".equals(property)) {
            calendar.set(Calendar.MONTH, 4);
        } else if("month5".equals(property)) {
            calendar.set(Calendar.MONTH, 5);
        } else if("month6".equals(property)) {
            calendar.set(Calendar.MONTH, 6);
        } else if("month7".equals(property)) {
            calendar.set(Calendar.MONTH, 7);
        } else if("month8".equals(property)) {
            calendar.set(Calendar.MONTH, 8);
        } else if("month9".equals(property)) {
            calendar.set(Calendar.MONTH, 9);
        } else if("month10".equals(property)) {
            calendar.set(Calendar.MONTH, 10);
        } else if("month11".equals(property)) {
            calendar.set(Calendar.MONTH, 11);
		}
	}
	

	/**
	 * Returns a finished {@link StatusReport} of a {@link AbstractProjectElement} 
	 * dated between the given dates.
	 * 
	 * <b>Attention</b>: If the selected month is the current month, the
	 * last status report of the element is returned.
	 */
	protected StatusReport getStatusReportLastBetween(AbstractProjectElement projectElement, 
			Date startDate, Date endDate, String property) {
		
		// bei aktuellem Monat den letzten StatusReport zurückgeben
		if (isCurrent() && 
			(BusinessReportComponent.MONTHS[ (DateUtil.getMonthOfDate(getSelectedDate())) % 12]).equals(property)) {
			// For the column that BusinessReportComponent.MONTHS assigns to the selected date's
			// month, in the current year, the element's last report is returned without checking
			// its date or its work-in-progress state.
			return projectElement.getStatusReportLast();
		}
		
		StatusReport statusReport = null;
		Collection<StatusReport> col = projectElement.getStatusReports();
		// The first finished report in collection order whose date lies in the range wins, so it
		// need not be the latest one in that month.
		for (StatusReport curReport : col) {
			if (curReport.isWorkInProgress()) {
				continue; // ignore work-in-progress reports
			}
			Date curDate = curReport.getDate();
			if (curDate.compareTo(startDate) >= 0 && curDate.compareTo(endDate) <= 0) {
				statusReport = curReport;
				break;
			}
		}
			
		return statusReport;
	}
	
	/**
	 * Returns a finished {@link ProgramReport} of a {@link ProjectProgram} 
	 * dated between the given dates.
	 * 
	 * <b>Attention</b>: If the selected month is the current month, the
	 * latest program report of the program is returned.
	 */
	protected ProgramReport getProgramReportLastBetween(ProjectProgram program, 
			Date startDate, Date endDate, String property) {

		// bei aktuellem Monat den letzten ProgramReport zurückgeben
		if (isCurrent() && 
				(BusinessReportComponent.MONTHS[ (DateUtil.getMonthOfDate(getSelectedDate())) % 12]).equals(property)) {
			// The current-month column shows the latest report, which may still be unfinished,
			// unlike the loop below.
			return program.getLatestReport();
		}

		ProgramReport programReport = null;
		Collection<ProgramReport> col = program.getProgramReports();
		for (ProgramReport curReport : col) {
			// Unfinished reports are skipped, so past months show only completed reports.
			if (!curReport.isFinished()) {
				continue;
			}

			Date curDate = curReport.getDate();
			if (curDate.compareTo(startDate) >= 0 && curDate.compareTo(endDate) <= 0) {
				programReport = curReport;
				break;
			}
		}

		return programReport;
	}
}
