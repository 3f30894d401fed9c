/*
 * Filter form for the milestone report. It extends the status report filter with a "show all"
 * checkbox and turns the current selection into a MilestoneReportTableModel. createFormContext
 * presets the inherited show-current field and adds the checkbox. createSlaveModel then reads the
 * selected business objects, collects their milestone holders recursively, and reads the date
 * range and flag back from that form. So createSlaveModel depends on the fields that
 * createFormContext and its superclass put into the form.
 */
package com.cyrarix.project.pos.layout.milestonereport;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.project.pos.layout.filter.version.model.ExtendedBusinessObjectAndVersionModel;
import com.cyrarix.project.pos.layout.program.StatusReportOverviewFilterComponent;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MilestoneReportOverviewFilterComponent extends StatusReportOverviewFilterComponent {
    
    /**
     * Name of the checkbox field; createSlaveModel uses it to read the value back.
     */
    public static final String PROPERTY_SHOW_ALL = "showAll";

    /** Creates a {@link MilestoneReportOverviewFilterComponent}.
     * 
     * @see StatusReportOverviewFilterComponent#StatusReportOverviewFilterComponent(InstantiationContext, StatusReportOverviewFilterComponent.Config)
     */
    public MilestoneReportOverviewFilterComponent(InstantiationContext context, 
        StatusReportOverviewFilterComponent.Config someAtts) throws ConfigurationException {
            
        // Any configuration errors are raised by the superclass constructor.
        super(context, someAtts);
    }
    
    /**
     * @see com.cyrarix.project.pos.layout.program.StatusReportOverviewFilterComponent#createFormContext()
     */
    @Override
    public FormContext createFormContext() {
        FormContext theContext = super.createFormContext();

        // The cast requires the inherited form to hold a BooleanField under this name, and it
        // fails if the field has another type.
        BooleanField theShowCurrentField = (BooleanField) theContext.getField("propertyShowCurrent");
        theShowCurrentField.setValue(true);
        
        // The checkbox starts unchecked.
        BooleanField theShowAllField = FormFactory.newBooleanField(PROPERTY_SHOW_ALL, Boolean.FALSE, false);
        theContext.addMember(theShowAllField);
        
        return theContext;
    }
    
    /**
     * @see com.cyrarix.project.pos.layout.program.StatusReportOverviewFilterComponent#createSlaveModel()
     */
    @Override
    protected Object createSlaveModel() {
        Object aModel = this.getModel();
        // Any other kind of model produces no table model, and null is returned.
        if (aModel instanceof ExtendedBusinessObjectAndVersionModel) {
            ExtendedBusinessObjectAndVersionModel theModel = (ExtendedBusinessObjectAndVersionModel) aModel;
            Iterator theBOs = theModel.getBusinessObjects().iterator();

            // A set merges holders reached through several selected objects. For example, if a
            // program and one of its projects are both selected, that project's holders are
            // counted once.
            Set<MilestoneHolder> theMSHolders = new HashSet<>();
            while (theBOs.hasNext()) {
                Object theBusinessObj = theBOs.next();
                Collection theMilestoneHolders = getMSHoldersFromBusinessObject(theBusinessObj);
                theMSHolders.addAll(theMilestoneHolders);
            }

            FormContext theFc = getFormContext();
            FormField theStartField = theFc.getField("propertyStartDate");
            FormField theEndField = theFc.getField("propertyEndDate");
            FormField theShowAllField = theFc.getField(PROPERTY_SHOW_ALL);
            Date theStartDate = (Date) theStartField.getValue();
            // A missing start date becomes the epoch (new Date(0L)), which leaves the range open
            // at the lower end.
            if(theStartDate == null){
                theStartDate = new Date(0L);
            }
            Date theEndDate = (Date) theEndField.getValue();
            if(theEndDate == null){
                // No end date means no upper bound: the latest possible date is used.
                theEndDate = new Date(Long.MAX_VALUE);
            }
            // An unset checkbox is treated as false.
            Boolean showAll = (Boolean) theShowAllField.getValue();
            if (showAll == null) {
                showAll = Boolean.FALSE;
            }
            return new MilestoneReportTableModel(theStartDate, theEndDate, showAll, theMSHolders);

        } else {
            return null;
        }
    }

    /**
     * Collects all {@link MilestoneHolder}s from this project-object
     */
    protected Collection<MilestoneHolder> getMSHoldersFromBusinessObject(Object anObject) {
        // Recursive collection: the object is added if it is a holder itself; a program then
        // descends into its projects and a project element into its children. Example: a program
        // with two projects yields the program (if it is a holder), both projects, and every
        // holder below them.
        Set<MilestoneHolder> theResult = new HashSet<>();
        if (anObject instanceof MilestoneHolder) {
            theResult.add((MilestoneHolder) anObject);
        }
        // This is an else-if, so a ProjectProgram is never also walked through the
        // AbstractProjectElement branch.
        if (anObject instanceof ProjectProgram) {
            Iterator<POSProject> theProjects = ((ProjectProgram) anObject).getProjects().iterator();
            while (theProjects.hasNext()) {
                theResult.addAll(getMSHoldersFromBusinessObject(theProjects.next()));
            }
        }
        else if (anObject instanceof AbstractProjectElement) {
            Iterator<?> theChildren = ((AbstractProjectElement) anObject).getChildren().iterator();
            while (theChildren.hasNext()) {
                theResult.addAll(getMSHoldersFromBusinessObject(theChildren.next()));
            }
        }
        return theResult;
    }
}
