package com.cyrarix.project.stem.statusReport;

import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.model.TLObject;

/**
 * {@link TaggedReport} defines functions for tagged project element containers.
 * 
 */
public interface TaggedReport {

    /**
     * Returns the {@link Tag} this status report is based on.<br>
     * This {@link Tag} might have been finished.
     * 
     * @return A {@link Tag}
     */
    public Tag getFinishTag();

    /**
     * Returns the {@link Revision} of {@link #getFinishTag()}. 
     *  
     * @return a {@link Revision}
     */
    public Revision getReportRevision();

    /**
     * Looks up corresponding object in revision of this status report.
     * The result object depends on whether or not this status report object is initialized with a
     * valid finish tag.
     * 
     * @param object the provided report object the result depends on
     * @return the corresponding object either in the working branch or in a revisioned branch.
     */
    <T extends TLObject> T getObjectInReportVersion(T object);

}
