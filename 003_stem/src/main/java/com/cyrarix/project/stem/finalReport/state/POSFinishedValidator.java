package com.cyrarix.project.stem.finalReport.state;

import com.cyrarix.base.merge.MergeTreeNode;
import com.cyrarix.base.merge.Validator;
import com.cyrarix.basic.Logger;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;

import java.util.List;

/**
 * Implementation of this class ensures that each POS that has status reports has a final status
 * report. It looks only at the latest status report.
 */
public class POSFinishedValidator implements Validator {

	/**
	 * General Instance
	 */
	public static final POSFinishedValidator INSTANCE = new POSFinishedValidator();
	
	/**
	 * @see com.cyrarix.base.merge.Validator#validate(com.cyrarix.base.merge.MergeTreeNode)
	 */
	@Override
	public boolean validate(MergeTreeNode aMtn) {
		// Non-Project sources add no message and pass unless errors already exist.
		if (aMtn.getSource() instanceof Project) {
			Project theProject  = (Project) aMtn.getSource();

			List allReports = StatusReportFactory.getInstance().getReportsFor(theProject);
			if (!allReports.isEmpty()) {
				try {
					// Only the first list entry is checked, which the class treats as the latest
					// report.
					StatusReport theSR = (StatusReport) allReports.get(0);
					if (!theSR.isFinalReport()) {
						// Level 3 is passed as is; the result depends on whether hasErrors counts
						// it as an error.
						aMtn.addMessage(3, I18NConstants.OPEN);
					}
				} catch (Exception anE) {
					Logger.error("Unable to check if the project is in a valid state.", anE, this);
					// Any failure while reading the report blocks the state change rather than
					// letting it pass.
					return false;
				}
			}
		}
		// Projects without reports pass when no earlier errors were recorded.
		return !aMtn.hasErrors();
	}

}
