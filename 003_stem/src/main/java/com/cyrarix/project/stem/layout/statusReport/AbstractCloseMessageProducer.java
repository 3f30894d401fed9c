package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey1;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.util.Resources;

import java.util.List;

/**
 * Common super class of {@link CloseMessage} producers.
 */
public abstract class AbstractCloseMessageProducer {

	/** Resource key used for generation of the title in close messages. */
	public static final ResKey MESSAGE_TITLE_SUFFIX = I18NConstants.TITLE_SUFFIX;

	/** Indicator used for a field in close messages. */
	public static final ResKey1 MESSAGE_INDICATOR = I18NConstants.INDICATOR;

	/** Indicator used for an empty text field in close messages. */
	public static final ResKey1 MESSAGE_EMPTY_TEXT = I18NConstants.EMPTY_TEXT;

	/**
	 * Creates the specific messages for the close message view.
	 * 
	 * @param aReport the status report for which the messages should be created
	 * @param aContext the {@link FormContext} of the caller
	 * @return non-null list of {@link CloseMessage}s
	 */
	public abstract List<CloseMessage> createCloseMessages(StatusReport aReport, FormContext aContext);

	/**
	 * Appends a warning message if a beacon value is not present in the report.
	 * 
	 * @param aReport the status report for which the beacon should be checked
	 * @param aName the attribute name of the beacon field
	 * @param aContext the {@link FormContext} of the caller
	 * @param aRes the I18N accessor
	 * @param someMessages the target for the newly creates messages
	 */
	protected void addBeaconFieldMessage(StatusReport aReport, String aName, FormContext aContext, Resources aRes,
			List<CloseMessage> someMessages) {
		// The cast assumes the accessor gives a FastListElement or null for this attribute name;
		// any other value type fails with a ClassCastException.
		FastListElement theBeacon = (FastListElement) StatusReportAccessor.INSTANCE.getValue(aReport, aName);
		if (theBeacon == null) {
			// Only a missing beacon value yields a warning; an existing value of any kind counts
			// as present.
			addBeaconWarningMessage(aName, aRes, someMessages);
		}
	}

	/**
	 * Appends a message for the given beacon field.
	 * 
	 * @param beaconName the beacon name
	 * @param aRes the I18N accessor
	 * @param someMessages the target for the newly creates messages
	 */
	protected void addBeaconWarningMessage(String beaconName, Resources aRes, List<CloseMessage> someMessages) {
		// The beacon name itself is the fallback text when no resource exists under the kpi name
		// prefix.
		String theName = aRes.getString(I18NConstants.NAME.key(beaconName), beaconName);
		// The title is the translated name plus the translated suffix, so several messages for
		// different fields still sort apart by name.
		String theTitle = theName + aRes.getString(MESSAGE_TITLE_SUFFIX);
		someMessages.add(new WarnCloseMessage(theTitle, MESSAGE_INDICATOR.fill(theName)));
	}

	/**
	 * Appends a warning message if given string field is empty.
	 * 
	 * @param formContext the {@link FormContext} of the message producing component
	 * @param messages the target list for the created messages
	 * @param stringFieldName name of the field which will be checked for a value
	 */
	protected void addStringFieldMessage(FormContext formContext, List<CloseMessage> messages, String stringFieldName) {
		// The cast and the lookup assume the field exists and is a StringField; a missing field
		// leads to a NullPointerException at getValue.
		StringField theField = (StringField) formContext.getField(stringFieldName);
		// Both null and an empty string count as empty, so either one gives a warning.
		if (StringServices.isEmpty(theField.getValue())) {
			messages.add(new WarnCloseMessage(getTitleLabel(theField), MESSAGE_EMPTY_TEXT.fill(theField.getLabel())));
		}
	}

	/**
	 * Title used for generation of close messages as default.
	 */
	protected String getTitleLabel(FormField field) {
		// The suffix comes from the global Resources instance and not from an accessor passed in
		// by the caller.
		return field.getLabel() + Resources.getInstance().getString(MESSAGE_TITLE_SUFFIX);
	}

}
