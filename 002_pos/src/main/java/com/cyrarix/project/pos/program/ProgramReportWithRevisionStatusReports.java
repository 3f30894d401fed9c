/*
 * Resolves which revision a program report reads its data from, and builds the snapshot objects
 * from the snapshot context as it stood in that revision. While the report is unfinished it
 * follows its own revision; once finished it uses the creation revision of its finish tag.
 * Finishing stores the current date as the snapshot date and fails if the report is already
 * finished.
 */
package com.cyrarix.project.pos.program;

import com.cyrarix.basic.Logger;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.stem.program.ProgramReport;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * {@link ProgramReport} that uses the revision of the {@link ProgramReport} itself to generate
 * the StatusReports.
 */
public class ProgramReportWithRevisionStatusReports extends ProgramReport {

    public ProgramReportWithRevisionStatusReports(KnowledgeObject ko) {
        super(ko);
    }

    public List getSnapshotObjects(){
        Object theContext = getSnapshotContext();
        // Any context that is not a Wrapper, null included, yields an empty list instead of
        // generated snapshot objects.
        if (theContext instanceof Wrapper) {
            TLObject contextRevision = getObjectInReportVersion((Wrapper) theContext);
            return
                getSnapshotObjectGenerator().getSnapshotObjects(
                        contextRevision);
        }
        else {
            return Collections.EMPTY_LIST;
        }
    }

    @Override
    public Revision getReportRevision(){
        if (!isFinished()) {
            Revision revision = WrapperHistoryUtils.getRevision(this);
            // A current revision is mapped to Revision.CURRENT, while a historic revision is
            // returned unchanged.
            if(revision.isCurrent())
            {
                return Revision.CURRENT;
            }
            return revision;
        }
        else {
            Tag myTag = getFinishTag();
            if (myTag != null) {
                return WrapperHistoryUtils.getCreateRevision(myTag);
            }
            // A finished report without a finish tag only logs a warning and returns null, so
            // callers must handle a null revision.
            Logger.warn("Report is finished but has no tag", this);
            return null;
        }
    }

	/**
	 * Marks this snapshot as finished.
	 */
	public void finish() {
		if (isFinished()) {
			throw new IllegalArgumentException("Snapshot is already finished.");
		}
        setValue("snapshotDate", new Date());
	}
}
