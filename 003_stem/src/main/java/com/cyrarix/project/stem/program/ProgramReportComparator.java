package com.cyrarix.project.stem.program;

import com.cyrarix.util.TLContext;

import java.text.Collator;
import java.util.Comparator;

/**
 * Special comparator to compare {@link com.cyrarix.project.stem.program.ProgramReport}
 * based on the names of their programs, using a locale sensitive {@link Collator}.
 */
public class ProgramReportComparator implements Comparator {

    /**
     * The default instance of this comparator.
     */
    public static final ProgramReportComparator INSTANCE = new ProgramReportComparator();

    /**
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
	public int compare(Object o1, Object o2) {
        ProjectProgram program1 = ((ProgramReport) o1).getProgram();
        ProjectProgram program2 = ((ProgramReport) o2).getProgram();
        // Reports without a program sort before all others, and two such reports are equal.
        if ((program1 == null) && (program2 == null)) {
            return 0;
        } 
        else if (program1 == null) {
            return -1;
        }
        else if (program2 == null) {
            return 1;
        }
        else {
            // A new collator for the current user's locale is created on each call, so ordering
            // follows that locale.
            Collator collator = Collator.getInstance(TLContext.getLocale());
            return collator.compare(program1.getName(), program2.getName());
        }
    }

}
