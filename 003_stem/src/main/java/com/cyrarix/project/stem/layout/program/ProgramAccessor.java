/*
 * Reads values for program rows: the "Overall" property gives the state of the program's
 * in-progress report, or of its latest finished report when none is in progress, or null when
 * neither exists. Any other property or object type is passed to WrapperAccessor.
 */
package com.cyrarix.project.stem.layout.program;

import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;

public class ProgramAccessor extends ReadOnlyAccessor<Object> {

    public static final ProgramAccessor INSTANCE = new ProgramAccessor();
    
	public static final String PROGRAM_STATE_OVERALL = "Overall";
	
	@Override
    public Object getValue(Object aObject, String aProperty) {
        if (aObject instanceof ProjectProgram && PROGRAM_STATE_OVERALL.equals(aProperty)) {
            ProjectProgram theProgram  = (ProjectProgram) aObject;
            ProgramReport theReport =  theProgram.getInProgressReport();
            if (theReport == null) {
            	theReport = theProgram.getLatestFinishedReport();
            }
            return theReport == null ? null : theReport.getState();
        }
        return WrapperAccessor.INSTANCE.getValue(aObject, aProperty);
    }
    
}
