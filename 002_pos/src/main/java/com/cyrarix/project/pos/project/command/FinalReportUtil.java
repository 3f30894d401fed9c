package com.cyrarix.project.pos.project.command;

import com.cyrarix.project.stem.finalReport.FinalReportFactory;
import com.cyrarix.project.stem.finalReport.FinalReportHolder;

/**
 * Utility class for methods used to create final reports for POS elements
 * with the main objective to have a single location for logging potential problems.
 */
public class FinalReportUtil {

    /**
     * Creates an {@link com.cyrarix.project.stem.finalReport.FinalReport} for the given {@link Object}.
     * 
     * @param newObject object that has a {@link com.cyrarix.project.stem.finalReport.FinalReport} attached.
     */
    public static void createReport(Object newObject) {
        // Nothing is created when no factory instance is available or the object is not a
        // FinalReportHolder.
        if(FinalReportFactory.getInstance() != null){
            FinalReportFactory theFactory = FinalReportFactory
                .getInstance();
            if(newObject instanceof FinalReportHolder){
                theFactory.createFinalReport((FinalReportHolder)newObject);
            }
        }
    }

}
