package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.util.Utils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Utility for applying the individual {@link PSPFilterSettings} rules to a certain
 * {@link AbstractProjectElement} in order to accept (true) or to reject (false) the
 * {@link AbstractProjectElement} in the conjunctive result.
 */
public class OrganigramMatrixFilterUtil {

	/**
	 * @param theElement
	 *        the current filter input model
	 * @param propertyDisplay
	 *        the display property/attribute to use.
	 * @param filterSettings
	 *        the map holding the filter values (entered by the end user) for the different
	 *        possible filters.
	 * @param displayContext
	 *        the current {@link DisplayContext} for i18n the enum values..
	 * @return a filter object holding the different possible filter values for the displayed
	 *         matrix.
	 */
	public static PSPFilterSettings applyFilterSettings(Object theElement, String propertyDisplay, Map<String, Object> filterSettings, DisplayContext displayContext) {
		PSPFilterSettings pspFilterSettings = new PSPFilterSettings();
		pspFilterSettings.setCurrentModel(theElement);
		// The map values are cast unchecked, so a key holding anything other than a List (or Tuple
		// for the dates) fails here with a ClassCastException; a missing key yields null, which
		// every filter treats as "no restriction".
		pspFilterSettings.setProjects((List) filterSettings.get("property_filter_projects"));
		pspFilterSettings.setResponsibles((List) filterSettings.get("property_filter_responsible"));
		pspFilterSettings.setStatus((List) filterSettings.get("property_filter_status"));
		pspFilterSettings.setElements((List) filterSettings.get("property_filter_elements"));
		// Missing boolean entries are passed through Utils.getbooleanValue, so an absent key ends
		// up as the primitive default instead of a null in the settings.
		pspFilterSettings.setUseForecastValues(Utils.getbooleanValue(filterSettings.get("property_filter_use_forecast_values")));
		pspFilterSettings.setDates((TupleFactory.Tuple) filterSettings.get("property_filter_dates"));
		pspFilterSettings.setShowThirdLevelHorizontal(Utils.getbooleanValue(filterSettings.get("property_filter_show_third_level_horizontal")));
		pspFilterSettings.setDisableFinishedElts(Utils.getbooleanValue(filterSettings.get("property_filter_disable_finished_elts")));
		pspFilterSettings.setDisableDetails(Utils.getbooleanValue(filterSettings.get("property_filter_disable_details")));
		pspFilterSettings.setDisplayContext(displayContext);
		pspFilterSettings.setDisplayOption(propertyDisplay);
		return pspFilterSettings;
	}

	/**
	 * Tests if the current element {@link AbstractProjectElement} is excluded by some filter
	 * settings which is rejecting the element in some way/sense.
	 * 
	 * @param element
	 *        the {@link AbstractProjectElement} which is tested if it could be accepted.
	 * @param pspFilterSettings
	 *        the settings of the different filters which are applied to the current filter
	 *        input model.
	 * @return the result flag for the test if the current project element could be included to
	 *         the filter result (the filter output model).
	 */
	public static boolean filtersAccept(AbstractProjectElement element, PSPFilterSettings pspFilterSettings) {
		// Conjunctive: the element is accepted only if every filter accepts it, and evaluation
		// stops at the first rejection, so later filters (and their milestone lookups) are skipped
		// for rejected elements.
		return responsiblesFilterAccepts(element, pspFilterSettings)
				&& statusFilterAccepts(element, pspFilterSettings)
				&& elementsFilterAccepts(element, pspFilterSettings)
				&& datesFilterAccepts(element, pspFilterSettings);
	}

	private static boolean responsiblesFilterAccepts(AbstractProjectElement element,
			PSPFilterSettings pspFilterSettings) {
		List<PersonContact> filterSettingResponsibles = pspFilterSettings.getResponsibles();
		// An empty or null selection means the filter is inactive and everything passes.
		if (!CollectionUtil.isEmptyOrNull(filterSettingResponsibles)) {
			PersonContact responsible = element.getResponsible();
			// With an active selection, an element without a responsible is always rejected.
			if (responsible != null) {
				if (filterSettingResponsibles.contains(responsible)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private static boolean statusFilterAccepts(AbstractProjectElement element,
			PSPFilterSettings pspFilterSettings) {
		List<Object> filterSettingStatus = pspFilterSettings.getStatus();
		if (!CollectionUtil.isEmptyOrNull(filterSettingStatus)) {
			StatusReport statusReportLast = element.getStatusReportLast();
			FastListElement elementStatus = null;
			// Without a last status report the element's status stays null, which only a
			// non-FastListElement entry in the selection can match.
			if (statusReportLast != null) {
				elementStatus = (FastListElement) StatusReportAccessor.INSTANCE.getValue(statusReportLast, "Overall");
			}
			boolean accepted = false;
			for (Object beaconElement : filterSettingStatus) {
				// Once one entry matched, later entries are skipped so they cannot reset the
				// result to false.
				if (!accepted) {
					if (beaconElement instanceof FastListElement) {
						accepted = beaconElement.equals(elementStatus);
					} else {
						// assume that a non more specified beacon is set
						accepted = elementStatus == null; 
					}
				}
			}
			return accepted;
		}
		return true;
	}

	private static boolean elementsFilterAccepts(AbstractProjectElement element,
			PSPFilterSettings pspFilterSettings) {
		List<AbstractProjectElement> filterSettingElements = pspFilterSettings.getElements();
		if (!CollectionUtil.isEmptyOrNull(filterSettingElements)) {
			// Unlike the other filters, this list is an exclusion list: listed elements are
			// rejected, everything else passes.
			if (filterSettingElements.contains(element)) {
				return false;
			}
		}
		return true;
	}

	private static boolean datesFilterAccepts(AbstractProjectElement element, PSPFilterSettings pspFilterSettings) {
		TupleFactory.Tuple filterSettingDates = pspFilterSettings.getDates();
		if (filterSettingDates != null) {
			Date filterStartDate = (Date) filterSettingDates.get(0);
			Date filterEndDate = (Date) filterSettingDates.get(1);
			// The milestone lookups below run before the open-interval checks, so an element
			// without a start or end milestone fails here even when both filter dates are null.
			Date workpackageStartDate = null;
			Date workpackageEndDate = null;
			if (pspFilterSettings.getUseForecastValues()) {
				workpackageStartDate = (Date) element.getStartMilestone().getValue("dateExpected");
				workpackageEndDate = (Date) element.getEndMilestone().getValue("dateExpected");
			} else {
				workpackageStartDate = (Date) element.getStartMilestone().getValue("date");
				workpackageEndDate = (Date) element.getEndMilestone().getValue("date");
			}
			// if no date is set there is no filter ;)
			if (filterStartDate == null && filterEndDate == null) {
				return true;
			} else if (filterStartDate == null && filterEndDate != null) {
				return DateUtil.inDayInterval(workpackageStartDate, null, filterEndDate);
			} else if (filterStartDate != null && filterEndDate == null) {
				return DateUtil.inDayInterval(workpackageEndDate, filterStartDate, null);
			}
			// Both bounds: accept on any overlap by day, i.e. start inside, end inside, or the
			// element spanning the whole interval. For a filter of 10–20 March, an element from 1
			// March to 31 March passes through the third clause.
			return DateUtil.inDayInterval(workpackageStartDate, filterStartDate, filterEndDate)
					|| DateUtil.inDayInterval(workpackageEndDate, filterStartDate, filterEndDate)
					|| (DateUtil.compareDatesByDay(workpackageStartDate, filterStartDate) < 0 && DateUtil.compareDatesByDay(workpackageEndDate, filterEndDate) > 0);

		}
		return true;
	}
}
