/*
 * Builds the messages shown before a status report is closed, in a fixed order: a warning when the
 * report has reached its end milestone, then beacon messages, then string field messages, which
 * add nothing here. Each call starts a fresh list, and the protected steps let subclasses change
 * one part while keeping the order.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.project.stem.layout.statusReport.AbstractCloseMessageProducer;
import com.cyrarix.project.stem.layout.statusReport.CloseMessage;
import com.cyrarix.project.stem.layout.statusReport.WarnCloseMessage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link AbstractCloseMessageProducer} for POS.
 */
public class POSCloseMessageProducer extends AbstractCloseMessageProducer {

	public static final ResKey TITLE_FINISH_REPORT = I18NConstants.TITLE;

	public static final ResKey MESSAGE_FINISH_REPORT = I18NConstants.MESSAGE;

	public POSCloseMessageProducer() {
		// Nothing to do.
	}

	@Override
	public List<CloseMessage> createCloseMessages(StatusReport statusReport, FormContext formContext) {
		List<CloseMessage> theMessages = new ArrayList<>();
		Resources theRes = Resources.getInstance();
		addFinishReportMessage(statusReport, theRes, theMessages);
		addBeaconFieldMessages(statusReport, formContext, theRes, theMessages);
		addStringFieldMessages(statusReport, formContext, theRes, theMessages);
		return theMessages;
	}

	protected void addFinishReportMessage(StatusReport aReport, Resources aRes, List<CloseMessage> someMessages) {
		if (aReport.isReachedEndMilestone()) {
			// The title is resolved to text here, while the message stays a key;
			// CloseStatusReportComponent resolves it when building its form.
			someMessages.add(new WarnCloseMessage(aRes.getString(TITLE_FINISH_REPORT), MESSAGE_FINISH_REPORT));
		}
	}

	/**
	 * Adds beacon messages. If the owner of the report has no goal, all beacons are checked,
	 * otherwise only the beacons of the report.
	 */
	protected void addBeaconFieldMessages(StatusReport aReport, FormContext aContext, Resources aRes,
			List<CloseMessage> someMessages) {
		Wrapper reportOwner = aReport.getOwner();
		AbstractProjectElement ownerRev = (AbstractProjectElement) aReport
			.getObjectInReportVersion(reportOwner);
		// Goals are read on the owner as it existed in the report's version, not on its current
		// state.
		if (ownerRev.getAssignedGoals(false).isEmpty()) {
			// The project element has no goal. So we check all beacons.
			addBeaconFieldMessage(aReport, "Time", aContext, aRes, someMessages);
			addBeaconFieldMessage(aReport, "Quality", aContext, aRes, someMessages);
			addBeaconFieldMessage(aReport, "Budget", aContext, aRes, someMessages);
			addBeaconFieldMessage(aReport, "Risk", aContext, aRes, someMessages);
			addBeaconFieldMessage(aReport, "Overall", aContext, aRes, someMessages);
		} else {
			// If a project has a goal we don't need to check unused fields.
			for (String theBeaconName : aReport.getBeaconNames()) {
				addBeaconFieldMessage(aReport, theBeaconName, aContext, aRes, someMessages);
			}
		}
	}

	/**
	 * Subclasses may override this to append messages; here the list is left unchanged.
	 */
	protected void addStringFieldMessages(StatusReport aReport, FormContext aContext, Resources aRes,
			List<CloseMessage> someMessages) {
		// No string field messages are created.
	}

}
