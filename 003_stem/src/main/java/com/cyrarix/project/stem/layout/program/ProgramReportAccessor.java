/*
 * Reads values for program report rows: four property names map to the report's program, the
 * program's name, the program's responsible and the report's state. Any other property is handed
 * to WrapperAccessor.
 */
package com.cyrarix.project.stem.layout.program;

import com.cyrarix.basic.Logger;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.project.stem.program.ProgramReport;

public class ProgramReportAccessor extends ReadOnlyAccessor<Object> {

    public static final ProgramReportAccessor INSTANCE = new ProgramReportAccessor();

    public static final String PROGRAM = "program";

	public static final String PROGRAM_NAME = "programName";

    public static final String PROGRAM_LEADER = "programLead";

    public static final String REPORT_STATE_OVERALL = "state_overall";
    
    @Override
    public Object getValue(Object aObject, String aProperty) {
        // Any exception, such as a ClassCastException for a non-report object or a
        // NullPointerException when a report has no program, is logged, and the lookup then falls
        // back to WrapperAccessor with the same property name.
        try {
            if (PROGRAM.equals(aProperty)) {
                return ((ProgramReport) aObject).getProgram();
            }
			else if (PROGRAM_NAME.equals(aProperty)) {
                return ((ProgramReport) aObject).getProgram().getName();
            }
			else if (PROGRAM_LEADER.equals(aProperty)) {
                return ((ProgramReport) aObject).getProgram().getResponsible();
            }
			else if (REPORT_STATE_OVERALL.equals(aProperty)) {
                return ((ProgramReport) aObject).getState();
            }
        } catch (Exception e) {
            Logger.error("Unable to return value for property '" + aProperty + "'.", e, this);
        }
        return WrapperAccessor.INSTANCE.getValue(aObject, aProperty);
    }
    
}
