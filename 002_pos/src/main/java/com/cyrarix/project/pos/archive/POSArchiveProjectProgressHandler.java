package com.cyrarix.project.pos.archive;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.thread.InContextThread;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.SubtreeLoader;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.progress.AbstractProgressComponent;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.progress.ProgressInfo;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.util.TLContext;

import java.util.List;
import java.util.Map;

/**
 * Starts a thread which archives a project and waits a configured amount of time
 * for the thread to finish. If the thread doesn't finish within that time, the
 * progress component is shown to make the user wait.
 */
public class POSArchiveProjectProgressHandler extends AbstractProgressComponent.AbstractProgressCommandHandler {
    
    public static final String ARCHIVE_PROJECT_THREAD = "ProjectArchiveThread";

    public static final String COMMAND_ID = "projectArchiveProgress";

    private final long _joinTime;

    /** 
     * TypedConfiguration interface definition for this class.
     */
    public interface Config extends AbstractCommandHandler.Config {
        
        /** The maximum amount of time joining the thread if it is running.
         *  After this time the model for the ProgressComponent will be returned 
         * */
        long getJoinTime();
        
        @Override
		@FormattedDefault("Delete")
        CommandGroupReference getGroup();
        
    }
    
    /** Progress info that additionally records whether archiving was aborted. */
    public class ProgressInfoForParentRefresh  extends DefaultProgressInfo{
        
        Object _newModel;
        
        /** True if deletion was aborted due to errors. */
        boolean _aborted;
        
        /**
         * Getter for the field _aborted
         */
        protected boolean isAborted() {
        	return _aborted;
        }
        
        /**
         * Setter for the field _aborted
         */
        protected void setAborted(boolean aborted) {
        	_aborted = aborted;
        }
    }
    
    /** TypedConfiguration constructor for this class. */
    public POSArchiveProjectProgressHandler(InstantiationContext context,
            Config config) {
        super(context, config);
        _joinTime = config.getJoinTime();
    }
    
    /** Counts all descendants of the given element. */
    private int countChildrenRecursive(StructuredElement anElt) {
        List<? extends StructuredElement> theChilds = anElt.getChildren();
        int size = theChilds.size();
        int count = size;
        for(int idx = 0; idx < size; idx++) {
            // Recursion depth equals the depth of the structure tree.
            count += this.countChildrenRecursive(theChilds.get(idx));
        }
        return count;
    }
    
    @Override
    protected ProgressInfo startThread(DisplayContext context,
            LayoutComponent component, Object model, Map<String, Object> someArguments) {
        // Retrieve model for progress
        Object currentModel = model;
        if (currentModel instanceof POSProject) {
            // Preload the project subtree.
            PreloadContext ctx = SubtreeLoader.load((POSProject) currentModel);
            // Look up the archive handler
            POSArchiveProjectCommandHandler theHandler =
                (POSArchiveProjectCommandHandler) CommandHandlerFactory.getInstance().getHandler(POSArchiveProjectCommandHandler.COMMAND_ID);
            // Prepare default result
            ProgressInfoForParentRefresh info = new ProgressInfoForParentRefresh();
            // Expected steps are the number of descendants, not counting the project itself; for a
            // project with 2 children each having 3 children this is 8.
            info.setExpected(countChildrenRecursive((StructuredElement) currentModel));
            KnowledgeBase theKB = PersistencyLayer.getKnowledgeBase();
            Runnable action = new Runnable() {
                
                @Override
                public void run() {
                	try {
                		// Archiving runs in its own transaction in the worker thread; a stop
                		// request rolls it back and marks the info aborted.
                		try (Transaction theTrans = theKB.beginTransaction()) {
                			theHandler.archiveProject((POSProject) currentModel, info);
                			if (info.shouldStop()) {
								theTrans.rollback();
								info.setAborted(true);
							} else {
                                theTrans.commit();
                            }
                        }
                	} catch (Exception ex) {
                		// Delete of project was aborted
                		info.setAborted(true);
                		// Any failure, including a failed commit, only marks the info aborted and
                		// is logged; it never reaches the user request.
                		Logger.error("Error commtting deletion of project structure", ex, this);
                	} finally {
                		// Finished is set in every case, so the progress display always ends.
                		info.setFinished(true);
                		if (ctx != null) {
                			ctx.close();
                		}
                	}
                }
            };
            TLContext tlContext = TLContext.getContext();
            // The thread keeps the user's context, and its name carries the user name so
            // concurrent archive threads can be told apart.
            Thread archiveProjectThread = new InContextThread(tlContext, action, ARCHIVE_PROJECT_THREAD + "-" + tlContext.getCurrentUserName());
            archiveProjectThread.start();
            long joinTime = _joinTime;
            // With a join time of zero or less the progress component is always shown without
            // waiting.
            if (joinTime <= 0) {
            	// No waiting configured, show Progress component
            	return info;
            }
			try {
				// Waits at most joinTime milliseconds; an interrupt just ends the wait early.
				archiveProjectThread.join(joinTime);
			} catch (InterruptedException ex) {
				// Don't care, check in next if showing the Progress component makes
				// sense.
			}
            // Arriving at this point the deletion within the thread should be finished or
            // the thread should be running
            if (archiveProjectThread.isAlive()) {
            	// Show Progress component
            	return info;
            }
            // Don't show component hence no wait now
            theHandler.updateComponent(component, null);
            // The archive finished within the wait, so the component is updated directly and no
            // progress component is shown.
            return null;
        }
        // Models other than POSProjects start no thread and show no progress.
        return null;
    }
    
    
    @Override
    protected ComponentName getProgressComponent() {
        return ComponentName.newName("com.cyrarix.project.pos/common/edit/editProjectInfo.layout.xml", "ProjectArchiveProgress");
    }
    
    @Override
    public ExecutabilityRule createExecutabilityRule() {
        return new ProjectArchiveExecutabilityRule();
    }
    
    @Override
    public boolean needsConfirm() {
        // Archiving removes the project, so the user must confirm first.
        return true;
    }
}
