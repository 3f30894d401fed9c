// Stand-in for the host framework: the view of a committee meeting; exports its protocol (with the meeting's decision memos) into the configured template.
package com.cyrarix.committee.layout.meeting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.committee.export.meeting.CommitteeMeetingProtocolExport;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExportAware;

public class CommitteeMeetingComponent extends LayoutComponent implements ExportAware {

	/** Configuration of a {@link CommitteeMeetingComponent}. */
	public interface Config extends LayoutComponent.Config {

		/** The template the protocol is filled into. */
		@Name("templateFile")
		String getTemplateFile();
	}

	private final String _templateFile;

	public CommitteeMeetingComponent(InstantiationContext context, Config config) {
		super(context, config);
		_templateFile = config == null ? null : config.getTemplateFile();
	}

	/** The template the protocol is filled into. */
	public String getTemplateFile() {
		return _templateFile;
	}

	/**
	 * The values of the protocol of the shown meeting with the decision memos made in it, or null
	 * if no meeting is shown.
	 */
	@Override
	public AbstractOfficeExportHandler.OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo,
			Map arguments) {
		if (!(getModel() instanceof CommitteeMeeting)) {
			return null;
		}
		CommitteeMeeting meeting = (CommitteeMeeting) getModel();
		List<DecisionMemo> memos = new ArrayList<>();
		for (KnowledgeObject ko : KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase()
			.getAllKnowledgeObjects("DecisionMemo")) {
			Wrapper memo = ko.isAlive() ? ko.getWrapper() : null;
			if (memo instanceof DecisionMemo && ((DecisionMemo) memo).getMeeting() == meeting) {
				memos.add((DecisionMemo) memo);
			}
		}
		return getProtocolValueHolder(progressInfo, meeting, memos);
	}

	/** The values of the protocol of the given meeting with the given memos. */
	protected AbstractOfficeExportHandler.OfficeExportValueHolder getProtocolValueHolder(DefaultProgressInfo aProgress,
			CommitteeMeeting aMeeting, Collection<DecisionMemo> selectedMemos) {
		return new CommitteeMeetingProtocolExport().export(aProgress, aMeeting, getTemplateFile(), selectedMemos);
	}
}
