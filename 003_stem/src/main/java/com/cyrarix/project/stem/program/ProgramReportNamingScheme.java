/*
 * Turns a program report into a name made of its program's name plus a reverse index, and turns
 * such a name back into the report. initName writes the name and locateModel reads it. Both must
 * use the same index formula, because the index is only a position in the program's list of
 * finished reports.
 */
package com.cyrarix.project.stem.program;

import com.cyrarix.layout.scripting.recorder.ref.AbstractModelNamingScheme;
import com.cyrarix.layout.scripting.recorder.ref.ModelName;
import com.cyrarix.layout.scripting.recorder.ref.ModelResolver;
import com.cyrarix.layout.scripting.runtime.ActionContext;

import java.util.List;

/**
 * Naming scheme for {@link ProgramReport}s.
 */
public class ProgramReportNamingScheme extends AbstractModelNamingScheme<ProgramReport, ProgramReportNamingScheme.ProgramReportName> {
    
    /**
     * The reverse index stored for the report still in progress, which is not in the list of
     * finished reports.
     */
    public static final int CURRENT_REPORT_INDEX = -1;

    /**
     * {@link ModelName} for {@link ProgramReport}s.
     */
    public interface ProgramReportName extends ModelName {
        /** 
         * 0 based reverse index of the report. <code>-1</code> for the current report (not a report in the past). 
         *
         */
        int getRevIndex();

        void setRevIndex(int aRevIndex);
        
        ModelName getProgram();

        void setProgram(ModelName aProgram);
    }

	@Override
	public Class<ProgramReportName> getNameClass() {
		return ProgramReportName.class;
	}

	@Override
	public Class<ProgramReport> getModelClass() {
		return ProgramReport.class;
	}

    /** 
     * Locates a {@link com.cyrarix.project.stem.program.ProgramReport} at the given aProgramName and the given aRevIndex.
     * 
     * 
     * @see com.cyrarix.layout.scripting.recorder.ref.ModelNamingScheme#locateModel(com.cyrarix.layout.scripting.runtime.ActionContext, com.cyrarix.layout.scripting.recorder.ref.ModelName)
     */
    @Override
	public ProgramReport locateModel(ActionContext context, ProgramReportName name) {
		// The program is resolved first from its own nested name, and the report is then chosen
		// from that program's reports.
		ProjectProgram program = (ProjectProgram) ModelResolver.locateModel(context, name.getProgram());
        int revIndex = name.getRevIndex();
        
        if (revIndex == CURRENT_REPORT_INDEX) {
            return program.getInProgressReport();
        } else {
            List reports = program.getFinishedReports();
            
            // This undoes initName's formula: with 3 finished reports, revIndex 0 picks list
            // position 2 and revIndex 2 picks position 0. A revIndex outside 0 to size-1 makes
            // List.get throw.
            return (ProgramReport) reports.get(reports.size() - 1 - revIndex);
        }
    }

	@Override
	protected void initName(ProgramReportName name, ProgramReport model) {
        ProjectProgram program = model.getProgram();
		name.setProgram(ModelResolver.buildModelName(program));
        
        if (model.isFinished()) {
            List reports = program.getFinishedReports();
            int index = reports.indexOf(model);
            // A finished report that is missing from its own program's finished list cannot be
            // named, so naming stops with an exception rather than storing a wrong index.
            if (index < 0) {
                throw new RuntimeException("Failed to get index of report: " + model);
            }
	        
	        // Counts from the end of the list: with 3 reports, list position 2 becomes revIndex 0
	        // and position 0 becomes revIndex 2.
	        name.setRevIndex(reports.size() - 1 - index);
        } else {
            name.setRevIndex(CURRENT_REPORT_INDEX);
        }
    }
}
