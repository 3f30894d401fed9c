/*
 * Filter of the status report overview. Its model names the business objects (projects, project
 * elements, programs) whose status reports are looked at. The form offers a start and an end date
 * and whether the reports currently in progress are shown. An update sends the reports of the
 * business objects (for a program those of its projects) whose date lies in the chosen period to
 * the slave components, the latest first; without a start or end date that side of the period is
 * open. Subclasses send other models built from the same settings.
 */
package com.cyrarix.project.pos.layout.program;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.component.Updatable;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.project.pos.layout.filter.version.model.ExtendedBusinessObjectAndVersionModel;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Filter selecting the period and kind of the status reports shown in the status report overview.
 */
public class StatusReportOverviewFilterComponent extends FormComponent implements Updatable {

	/** Name of the field with the first day of the period. */
	public static final String PROPERTY_START_DATE = "propertyStartDate";

	/** Name of the field with the last day of the period. */
	public static final String PROPERTY_END_DATE = "propertyEndDate";

	/** Name of the field whether the reports in progress are shown. */
	public static final String PROPERTY_SHOW_CURRENT = "propertyShowCurrent";

	/**
	 * Configuration of a {@link StatusReportOverviewFilterComponent}.
	 */
	public interface Config extends FormComponent.Config {
		// No further properties.
	}

	/**
	 * Creates a {@link StatusReportOverviewFilterComponent} from configuration.
	 * 
	 * @param context
	 *        The context to create the component in.
	 * @param someAtts
	 *        The configuration.
	 */
	public StatusReportOverviewFilterComponent(InstantiationContext context, Config someAtts)
			throws ConfigurationException {
		super(context, someAtts);
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return anObject == null || anObject instanceof ExtendedBusinessObjectAndVersionModel;
	}

	@Override
	public FormContext createFormContext() {
		FormContext theContext = new FormContext(this);
		ComplexField theStartField = FormFactory.newDateField(PROPERTY_START_DATE, null, false);
		ComplexField theEndField = FormFactory.newDateField(PROPERTY_END_DATE, null, false);
		BooleanField theShowCurrentField = FormFactory.newBooleanField(PROPERTY_SHOW_CURRENT, Boolean.FALSE, false);
		theContext.addMember(theStartField);
		theContext.addMember(theEndField);
		theContext.addMember(theShowCurrentField);
		return theContext;
	}

	/**
	 * Sends the filtered model to the slave components.
	 */
	public void update() {
		// The form is needed to read the filter settings.
		getFormContext();
		setSelected(createSlaveModel());
	}

	/**
	 * Creates the model of the slave components: the status reports of the business objects of
	 * the model within the selected period, <code>null</code> without a model.
	 */
	protected Object createSlaveModel() {
		Object theModel = getModel();
		if (!(theModel instanceof ExtendedBusinessObjectAndVersionModel)) {
			return null;
		}
		FormContext theContext = getFormContext();
		Date theStart = (Date) getValue(theContext, PROPERTY_START_DATE);
		Date theEnd = (Date) getValue(theContext, PROPERTY_END_DATE);
		boolean showCurrent = Utils.getbooleanValue(getValue(theContext, PROPERTY_SHOW_CURRENT));

		List<StatusReport> theResult = new ArrayList<>();
		for (StatusBasedMSRange theRange : getRanges(((ExtendedBusinessObjectAndVersionModel) theModel).getBusinessObjects())) {
			for (StatusReport theReport : theRange.getStatusReports()) {
				if (theReport.isWorkInProgress()) {
					if (showCurrent) {
						theResult.add(theReport);
					}
					continue;
				}
				Date theDate = theReport.getDate();
				if (theDate == null) {
					continue;
				}
				if ((theStart == null || !theDate.before(theStart)) && (theEnd == null || !theDate.after(theEnd))) {
					theResult.add(theReport);
				}
			}
		}
		Collections.sort(theResult, StatusReport.DATE_COMPARATOR);
		return theResult;
	}

	/**
	 * The elements having status reports among the given business objects; a program stands for
	 * its projects.
	 */
	private static Set<StatusBasedMSRange> getRanges(Iterable<?> someBusinessObjects) {
		Set<StatusBasedMSRange> theRanges = new LinkedHashSet<>();
		for (Object theObject : someBusinessObjects) {
			if (theObject instanceof StatusBasedMSRange) {
				theRanges.add((StatusBasedMSRange) theObject);
			} else if (theObject instanceof ProjectProgram) {
				for (Object theProject : ((ProjectProgram) theObject).getProjects()) {
					if (theProject instanceof StatusBasedMSRange) {
						theRanges.add((StatusBasedMSRange) theProject);
					}
				}
			}
		}
		return theRanges;
	}

	private static Object getValue(FormContext aContext, String aFieldName) {
		FormField theField = aContext.getField(aFieldName);
		return theField == null ? null : theField.getValue();
	}

}
