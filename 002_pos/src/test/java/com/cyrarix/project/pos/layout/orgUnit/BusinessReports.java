package com.cyrarix.project.pos.layout.orgUnit;

import java.util.Date;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;

/**
 * Opens the business report of a model from its layout, and makes the finished reports it shows.
 */
final class BusinessReports {

	private BusinessReports() {
		// static only
	}

	/** The business report of the given model with its form. */
	static BusinessReportComponent component(Object model) {
		BusinessReportComponent component = (BusinessReportComponent) LayoutStorage.open("businessReport");
		component.setModel(model);
		component.getFormContext();
		return component;
	}

	/** The field of the given name of the given report. */
	static SelectField field(BusinessReportComponent component, String name) {
		return (SelectField) component.getFormContext().getMember(name);
	}

	/** A finished status report of the given element with the given date. */
	static StatusReport finishedReport(AbstractProjectElement element, Date date) {
		StatusReport report = element.createStatusReport(date);
		PersistencyLayer.getKnowledgeBase().commit();
		report.setWorkInProgress(false);
		PersistencyLayer.getKnowledgeBase().commit();
		return report;
	}
}
