// Stand-in for the host framework: the view of a committee meeting; exports its protocol into the configured template.
package com.cyrarix.committee.layout.meeting;

import java.util.Collection;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.committee.export.meeting.CommitteeMeetingProtocolExport;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;

public class CommitteeMeetingComponent extends LayoutComponent {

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

	/** The values of the protocol of the given meeting with the given memos. */
	protected AbstractOfficeExportHandler.OfficeExportValueHolder getProtocolValueHolder(DefaultProgressInfo aProgress,
			CommitteeMeeting aMeeting, Collection<DecisionMemo> selectedMemos) {
		return new CommitteeMeetingProtocolExport().export(aProgress, aMeeting, getTemplateFile(), selectedMemos);
	}
}
