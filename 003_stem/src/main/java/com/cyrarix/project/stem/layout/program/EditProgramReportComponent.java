/*
 * Edits one program report: the inherited snapshot form gets a milestone table sorted by date and
 * a state select, and the apply handler writes the chosen state back before the normal store. The
 * nested handlers take the program from the master component's model. They create the first report
 * for a program, finish the in-progress report by tagging and closing it and starting a successor
 * with some copied values, and allow edit mode only when the combined rules permit it. After
 * create and finish, invalidateComponent drops the form contexts of this component and of a form
 * master so both are rebuilt. The PowerPoint export uses a template chosen by the user's language
 * and a download name built from the program name and today's date.
 */
package com.cyrarix.project.stem.layout.program;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.config.annotation.defaults.NullDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.element.meta.form.component.DefaultApplyAttributedCommandHandler;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.component.SwitchEditCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneComparator;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.project.stem.layout.snapshot.EditSnapshotComponent;
import com.cyrarix.project.stem.milestone.POSMilestoneUtil;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.snapshot.SnapshotFactory;
import com.cyrarix.project.stem.snapshot.SnapshotWrapper;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.util.StemUtil;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.HistoricDataDisableHistoricRule;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExportAware;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for editing one program report, including the milestone table, the
 * state selection and the PPT-export.
 *
 * The logic is split up in several commandhandlers.
 */
public class EditProgramReportComponent extends EditSnapshotComponent implements ExportAware {

    /** Configuration name for the values {@link Config#getPptExportTemplateName()}. */
    public static final String XML_PARAM_PPT_EXPORT_TEMPLATE = "pptExportTemplateName";

    /** Configuration name for the values {@link Config#getPptExportFileNameKey()}. */
    public static final String XML_PARAM_PPT_EXPORT_FILENAME = "pptExportFileNameKey";

    /**
	 * Configuration options for {@link EditProgramReportComponent}.
	 */
	public interface Config extends EditSnapshotComponent.Config {

		/** Lookup for calling the default methods of this configuration interface. */
		MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		/**
		 * Registers the following commands:
		 *
		 * <ul>
		 * <li>Add a new program report - {@link NewProgramReportCommandHandler#COMMAND}</li>
		 * <li>Finish the current program report - {@link FinishProgramReportCommandHandler#COMMAND_ID}</li>
		 * <li>The inherited commands</li>
		 * <li>The PowerPoint export</li>
		 * </ul>
		 */
		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			registry.registerButton(NewProgramReportCommandHandler.COMMAND);
			registry.registerButton(FinishProgramReportCommandHandler.COMMAND_ID);
			// Delegates to the inherited configuration so its commands are kept; the create and
			// finish buttons are registered before them and the export button after them.
			EditSnapshotComponent.Config.super.modifyIntrinsicCommands(registry);
			registry.registerButton("exportPowerpoint");
		}

		/**
         * Template ppt in the resources folder.
         */
        @Name(XML_PARAM_PPT_EXPORT_TEMPLATE)
        @Mandatory
        String getPptExportTemplateName();

        /**
         * Resource key for the file name of the export.
         */
        @Name(XML_PARAM_PPT_EXPORT_FILENAME)
        @Mandatory
        String getPptExportFileNameKey();

		/**
		 * Makes the form's save use ProgramReportApplyCommandHandler by default, so the separately
		 * built state field is stored along with the other attributes.
		 */
		@StringDefault(ProgramReportApplyCommandHandler.COMMAND_ID)
        String getApplyCommand();

		/**
		 * No delete command is configured unless the layout sets one.
		 */
		@Override
		@NullDefault
        String getDeleteCommand();

		/**
		 * Edit mode defaults to ProgramReportSwitchEditCommandHandler, which adds UNFINISHED_RULE
		 * to the standard edit rule.
		 */
		@StringDefault(ProgramReportSwitchEditCommandHandler.COMMAND_ID)
		String getEditCommand();

    }

    /**
     * Group name handed to StemUtil.createMilestoneTable together with FIELD_MILESTONE_TABLE when
     * the milestone table is built.
     */
    public static final String MILESTONE_FIELD_GROUP = "milestoneFieldGroup";

    /**
     * Field name for the milestone table.
     */
    public static final String FIELD_MILESTONE_TABLE = "milestoneTable";

    /**
     * Field name for the select of the reports states.
     */
    public static final String STATE_FIELD = "stateField";

    /*
     * Instance Variables:
     */

    /**
     * ID for getting the template file from the resource map.
     */
    protected String exportTemplateName;

    /**
     * Resource key for the file name of the export.
     */
    protected String exportFileNameKey;
    

    /*
     * Constructors and Lookups:
     */
    
    /**
     * Creates a {@link EditProgramReportComponent} from configuration.
     */
	public EditProgramReportComponent(InstantiationContext context, Config aSomeAttrs) throws ConfigurationException {
      super(context, aSomeAttrs);
      // Both values are mandatory in the configuration and are read once here; getExportValues and
      // getExportFilename rely on them being set.
      this.exportTemplateName = aSomeAttrs.getPptExportTemplateName();
        this.exportFileNameKey = aSomeAttrs.getPptExportFileNameKey();
    }


    /*
     * Methods:
     */

    @Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
        // The inherited form is built first; the milestone table and the state field are added
        // only when a report is given, so a null model yields the inherited form alone.
        FormContext theFC = super.createFormContext(newMode, attributed);
        // The model is assumed to be a ProgramReport; any other Wrapper type fails here with a
        // ClassCastException.
        ProgramReport theReport = (ProgramReport) attributed;
        if (theReport != null) {
            this.addMilestoneTable(theReport, theFC);
            this.addStateField(theReport, theFC);
        }
        return theFC;
    }

    /**
     * Adds the state field to the FormContext.
     *
     * @param theReport
     *        The current report.
     * @param theFC
     *        The FormContext for this form.
     */
    protected void addStateField(ProgramReport theReport, FormContext theFC) {
        List options = BeaconSupport.getInstance().getFastList().copyElements();
        // The empty option is put first so the user can clear the report's state; its position
        // also makes it the top entry of the select.
        options.add(0, SelectField.NO_OPTION);
        SelectField stateField = FormFactory.newSelectField(STATE_FIELD, options);
        FastListElement state = theReport.getState();
        // A stored state may refer to a historic version of the list element, so it is mapped to
        // its current version before it is used as the initial selection against the list's
        // options.
        if (state != null) {
            state = (FastListElement) WrapperHistoryUtils.getCurrent(state);
        }
        stateField.initializeField(CollectionUtil.intoList(state));
        theFC.addMember(stateField);
    }

    /**
     * Simple getter for the milestone table column names.
     *
     * @return the names of the columns in the milestone table.
     */
    protected String[] getMilestoneTableColumns() {
        // Property names of the milestone columns; subclasses can override this to show other
        // columns in the table built by addMilestoneTable.
        return new String[] {
            "name",
            "date",
            "dateExpected",
            "reached" };
    }

    /**
     * Simple getter for the current {@link Milestone milestones}.
     * <p>
     * This is sorted by the {@link MilestoneComparator}.
     * </p>
     *
     * @param report
     *        The current report which contains the milestones.
     * @return the milestones
     */
    protected List<Milestone> getMilestones(MilestoneHolder report) {
        List<Milestone> allStones = new ArrayList<>();
        // Fills a new list with the milestones POSMilestoneUtil considers relevant for the report,
        // then sorts it with MilestoneComparator; the caller gets a list it may change.
        POSMilestoneUtil.addReportRelevantMilestones(allStones, report);
        Collections.sort(allStones, MilestoneComparator.INSTANCE);
        return allStones;
    }

    protected void addMilestoneTable(MilestoneHolder report, FormContext formContext) {
        // Passes this component, the sorted milestones, the column names, the field name and the
        // group name; the table is rebuilt each time createFormContext runs.
        StemUtil.createMilestoneTable(
            this,
            this.getMilestones(report),
            formContext,
            this.getMilestoneTableColumns(),
            FIELD_MILESTONE_TABLE,
            MILESTONE_FIELD_GROUP,
            "milestoneTable");
    }

    @Override
	protected String getMetaElementName() {
        return "ProgramReport.all";
    }
    
    @Override
	public List<String> getExcludeList() {
        // These attributes get no generic field: state is handled by addStateField and
        // ProgramReportApplyCommandHandler, and the other four are not offered for editing in this
        // form.
        List<String> theList = super.getExcludeList();
        theList.add("name");
        theList.add("description");
        theList.add("snapshotDate");
        theList.add("snapshotContext");
        theList.add("state");
        return theList;
    }

    /**
     * Rebuilds the program report view after a create or finish: a form master and the component
     * itself drop their form contexts so both are built again from the new model. Other component
     * types are not invalidated, but their button states are always refreshed.
     */
    protected static void invalidateComponent(LayoutComponent aComponent) {

        if (aComponent instanceof EditProgramReportComponent) {

            LayoutComponent theMaster = aComponent.getMaster();

            if (theMaster instanceof FormComponent) {

                ((FormComponent) theMaster).removeFormContext();
                theMaster.invalidate();
            }

            ((EditProgramReportComponent) aComponent).removeFormContext();
            aComponent.invalidate();
        }

        aComponent.invalidateButtons();
    }

    @Override
	protected List<StatusReport> getSnapshotObjects(SnapshotWrapper snapshotWrapper) {
        // Returns a new ArrayList holding the inherited result.
        return new ArrayList<>((List<StatusReport>) super.getSnapshotObjects(snapshotWrapper));
    }

    /*
     * Methods from interface ExportAware:
     */

    /**
     * Provides the values for the PowerPoint export.
     */
	@Override
	public AbstractOfficeExportHandler.OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo, Map aArguments) {
		// The configured template gets a language suffix, for example "Report.pptx" becomes
		// "Report_de.pptx" under a German locale, and the download name takes its extension from
		// that localized name.
		String suffixedExportTemplateName = getTemplatePPTFileName(exportTemplateName);
		StringBuffer downloadName = this.getExportFilename(suffixedExportTemplateName);
		return getPPTExporter().getOfficeExportValueHolder(suffixedExportTemplateName, downloadName.toString());
	}

    /**
     * Creates a new {@link ProgramReportPPTExporter} for exporting a single report.
     *
     * @return The newly created exporter to handle the request.
     */
    protected ProgramReportPPTExporter getPPTExporter() {
        // A new exporter is created for each request and bound to the report that is the model at
        // that moment.
        return new ProgramReportPPTExporter(this.getModel());
    }

    /**
     * Determines the name of the export file, including the extension matching the template.
     *
     * @return a string buffer containing the file name of the export.
     */
    private StringBuffer getExportFilename(String suffixedExportTemplateName) {
        // The model must be a ProgramReport with a program; a missing program fails with a
        // NullPointerException.
        ProjectProgram theProgram = ((ProgramReport) getModel()).getProgram();
        StringBuffer downloadName = new StringBuffer();
        // Example: a key resolving to "Status", program "Alpha" and a ".pptx" template give
        // "Status_Alpha_" followed by today's date as yyyy-MM-dd and ".pptx"; program names pass
        // through StringServices.toFileName with '_' as replacement.
        downloadName.append(getResString(exportFileNameKey)).append("_");
        downloadName.append(StringServices.toFileName(theProgram.getName(), '_')).append("_");
        // Only a template ending in ".pptx" yields ".pptx"; every other template name falls back
        // to ".ppt".
        String suffix = suffixedExportTemplateName.endsWith(".pptx") ? ".pptx" : ".ppt";
		downloadName.append(CalendarUtil.newSimpleDateFormat("yyyy-MM-dd").format(new Date())).append(suffix);
        return downloadName;
    }

	/**
	 * Determines the concrete template name of the PowerPoint template file depending on the
	 * Locale.
	 * 
	 * The concrete template file name is created by adding "_" and the language of the current
	 * locale (e.g. "_de" or "_en") directly before the extension mark.
	 * 
	 * @param templateFileName
	 *            {@link String} definition of the template file e.g."MyTemplate.pptx".
	 * @return concrete name of the template file e.g."MyTemplate_de.pptx".
	 */
	private String getTemplatePPTFileName(String templateFileName) {
		// Only the language part of the current user's locale is used, so every English locale
		// gives "_en".
		String language = TLContext.getContext().getCurrentLocale().getLanguage();
		// Splits at the last dot, so "a.b.pptx" with language "en" gives "a.b_en.pptx"; a name
		// without a dot makes lastIndexOf return -1 and substring throws
		// StringIndexOutOfBoundsException.
		return templateFileName.substring(0, templateFileName.lastIndexOf("."))
				.concat("_" + language).concat(templateFileName.substring(
						templateFileName.lastIndexOf("."), templateFileName.length()));
	}

    /**
     * Returns the master component's model, or null when the component has no master; all handlers
     * below get their program from here.
     */
    protected static Object getMasterModel(LayoutComponent aComponent) {
        LayoutComponent theMaster = aComponent.getMaster();
        return theMaster != null ? theMaster.getModel() : null;
    }

    /**
     * {@link AbstractCommandHandler} for creating a new program report.
     */
	public static class NewProgramReportCommandHandler extends AbstractCommandHandler {

        /**
         * Configuration options for {@link NewProgramReportCommandHandler}.
         */
        public interface Config extends AbstractCommandHandler.Config {

            /**
             * Default command group.
             */
            @FormattedDefault("Create")
            CommandGroupReference getGroup();

        }

        /**
         * Button ID registered in Config.modifyIntrinsicCommands.
         */
        public static final String COMMAND = "CreateNewProgramReport";
    	/**
    	 * Shared by all instances of the handler. The command is shown only when the component has
    	 * no report yet, the master model is a ProjectProgram, and that program has no latest
    	 * report; in every other case the button is hidden.
    	 */
    	public static final ExecutabilityRule HAS_UNFINISHED_REPORT_RULE = new ExecutabilityRule() {

			@Override
			public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
				Object reportContext = getMasterModel(component);
				if (model == null && reportContext instanceof  ProjectProgram && ((ProjectProgram) reportContext).getLatestReport() == null) {
					return ExecutableState.EXECUTABLE;
				}
				return ExecutableState.NOT_EXEC_HIDDEN;
			}
		};

        public NewProgramReportCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		protected ResPrefix getErrorPrefix() {
            return ResPrefix.legacyString("error_code_" + NewProgramReportCommandHandler.class.getName());
        }

        @Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model, Map<String, Object> aSomeArguments) {

            HandlerResult theResult = new HandlerResult();
            // The program is taken from the master component, not from the model argument, which
            // is null whenever the rule allows the command.
            Object theModel = getMasterModel(aComponent);

            if (theModel instanceof ProjectProgram) {
				// The new report is committed at once; if the commit fails an error is reported,
				// but the component is still set to the new report.
				ProgramReport theReport = createNewProgramReport("ProgramReport", (ProjectProgram) theModel);
                KnowledgeBase theBase = theReport.getKnowledgeBase();
                // When the report has no knowledge base, no commit is attempted and no error is
                // reported.
                if (theBase != null) {
                    if (!theBase.commit()) {
                        theResult.addErrorMessage(com.cyrarix.layout.form.component.I18NConstants.ERROR_COMMIT_FAILED);
                    }
                }
                aComponent.setModel(theReport);
            }
			else {
				// should never happen, ensured through the executability rule.
				theResult.addErrorText(Resources.getInstance().getString(I18NConstants.NO_PROGRAM));
            }

            // Runs on both paths so the forms and buttons reflect the new state, including a now
            // hidden create button.
            invalidateComponent(aComponent);

            return theResult;
        }

		/**
		 * Creates a ProgramReport
		 */
		public static ProgramReport createNewProgramReport(String aElementType, ProjectProgram aContext) {
      		// The snapshot is named after the program, and a create event is sent on behalf of the
      		// current user. The finish handler reuses this method to create the successor report.
      		ProgramReport theReport = (ProgramReport) SnapshotFactory.getInstance().createNewSnapshot(aElementType, aContext, aContext.getName());
      		ModelTrackingService.sendCreateEvent(theReport, TLContext.getContext().getCurrentPersonWrapper());
      		return theReport;
		}

        /**
         * Executability rule allowing the command only if the program has no report yet.
         */
        @Override
		public ExecutabilityRule createExecutabilityRule ( ) {
            return HAS_UNFINISHED_REPORT_RULE;
	}
    }

    /**
     * {@link AbstractCommandHandler} for writing the history and closing the current snapshot
     * after an explicit submission by a user.
     * <p>
     * A new report is created for continuing the report cycle.
     * </p>
     */
	public static class FinishProgramReportCommandHandler extends FinishSnapshotCommandHandler {

        /**
         * Also used as the name of the tag attached to a finished report in tagReport.
         */
        public static final String COMMAND_ID = "finishProgramReport";

		public FinishProgramReportCommandHandler(InstantiationContext context, EditSnapshotComponent.FinishSnapshotCommandHandler.Config config) {
			super(context, config);
		}

		/**
		 * Called only after the commit has succeeded, with the report that was finished.
		 */
		protected void afterCommit(Object theModel) {
            // Hook for subclasses, does nothing by default.
        }

		protected ResPrefix getErrorPrefix() {
            return ResPrefix.legacyString("error_code_" + FinishProgramReportCommandHandler.class.getName());
        }

        @Override
		public ExecutabilityRule createExecutabilityRule ( ) {
            // Adds HistoricDataDisableHistoricRule to the inherited finish rule, so both must
            // allow the command.
            return CombinedExecutabilityRule.combine(HistoricDataDisableHistoricRule.INSTANCE, super.createExecutabilityRule());
        }

        @Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model, Map<String, Object> someArguments) {

            HandlerResult theResult = new HandlerResult();
			Object theMasterModel = getMasterModel(aComponent);

            if (theResult.isSuccess() && theMasterModel instanceof ProjectProgram) {
				// The report in progress is closed; when there is none, closeProgramReport returns
				// false and only an error is logged.
				ProgramReport theOldReport = ((ProjectProgram) theMasterModel).getInProgressReport();
                // Tagging, finishing, the successor and its copied data are saved in one commit
                // here; when closing fails, no commit is made, the changes are rolled back and an
                // error is reported.
                if (closeProgramReport((ProjectProgram) theMasterModel, theOldReport)) {
                    KnowledgeBase theBase = ((ProjectProgram) theMasterModel).getKnowledgeBase();
                    if (theBase != null) {
                        if (!theBase.commit()) {
                            theResult.addErrorMessage(com.cyrarix.layout.form.component.I18NConstants.ERROR_COMMIT_FAILED);
                        }
                        else {
                            this.afterCommit(theOldReport);
                        }
                    }
                    else {
                        Logger.error("Failed to commit. KB was null", this);
                    }
                }
                else {
                    KnowledgeBase theBase = ((ProjectProgram) theMasterModel).getKnowledgeBase();
                    if (theBase != null) {
                        theBase.rollback();
                    }
                    theResult.addErrorMessage(com.cyrarix.layout.form.component.I18NConstants.ERROR_COMMIT_FAILED);
                    Logger.error("Finish of Program report not successfull", this);
                }
            }

            // Invalidation and the model change happen whether or not finishing succeeded. The
            // component then shows the program's latest report.
            invalidateComponent(aComponent);
			if (theMasterModel instanceof ProjectProgram) {
				aComponent.setModel(((ProjectProgram) theMasterModel).getLatestReport());
			}

            return theResult;
		}

        /**
         * Element type of the successor report created by closeProgramReport; subclasses can
         * override it to create another report type.
         */
        protected String getElementType() {
            return "ProgramReport";
        }

        /**
         * Closes the program report by copying the needed data to a new report and tagging the old one.
         *
         * @param aPrg
         *        The program to handle the reports for.
         * @param theOldReport
         *        The old report that should be closed.
         * @return <code>true</code> If everything went as planed.
         */
		public boolean closeProgramReport(ProjectProgram aPrg, ProgramReport theOldReport) {

            // Steps run in order: tag the old report, finish its snapshot, create the successor,
            // then copy data into it. Any exception is logged and gives false, so the caller skips
            // the commit and rolls back; this method does not undo changes made before the failure.
            try {
                if (theOldReport == null) {
                    return false;
                }
                else {
                    this.tagReport(theOldReport);
                    finishSnapshot(theOldReport);
                    ProgramReport theNewReport = NewProgramReportCommandHandler.createNewProgramReport(this.getElementType(), aPrg);
                    this.copyData(theOldReport, theNewReport);
                    return true;
                }
            }
            catch (Exception e) {
                Logger.error("Failed to close Program report", e, this);
                return false;
            }
        }

        /**
         * Tags the given report with a new tag.
         *
         * @param theReport
         *        The report to tag.
         * @return The tag for future use.
         */
		protected Tag tagReport(ProgramReport theReport) {
            // The tag is named after COMMAND_ID and is stored in the report's "tlTag" attribute.
            Tag theNewTag = Tag.createTag(COMMAND_ID);
            theReport.setValue("tlTag", theNewTag);
            return theNewTag;
        }

        /**
         * Copies the needed data from {@link ProgramReport aSourceReport} to
         * {@link ProgramReport aTargetReport} for continuing the report cycle.
         *
         * @param aSourceReport
         *        The program report to take the data from.
         * @param aTargetReport
         *        The program report that needs the data so it can continue.
         */
		protected void copyData(ProgramReport aSourceReport, ProgramReport aTargetReport) {
            // Only state, highlights, escalations and risks carry over to the successor; all other
            // attributes keep what the snapshot factory set when it created the report.
            aTargetReport.setValue("state", aSourceReport.getValue("state"));
            aTargetReport.setValue("highlights", aSourceReport.getValue("highlights"));
            aTargetReport.setValue("escalations", aSourceReport.getValue("escalations"));
            aTargetReport.setValue("risks", aSourceReport.getValue("risks"));
        }
    }

    /**
     * {@link AbstractCommandHandler} for switching the edit mode of the {@link EditProgramReportComponent}
     */
	public static class ProgramReportSwitchEditCommandHandler extends SwitchEditCommandHandler {

        /**
         * Configured as the default edit command in Config.getEditCommand.
         */
        public static final String COMMAND_ID = "ProgramReportSwitchToAJAXEdit";

		public ProgramReportSwitchEditCommandHandler(InstantiationContext context, SwitchEditCommandHandler.Config config) {
			super(context, config);
		}

        @Override
		public ExecutabilityRule createExecutabilityRule() {
            // Edit mode is allowed only when both UNFINISHED_RULE and the standard edit rule allow
            // it.
            return CombinedExecutabilityRule.combine(UNFINISHED_RULE, SwitchEditCommandHandler.EXEC_RULE);
        }
    }

    /**
     * {@link AbstractCommandHandler} for saving an existing ProgramReport object.
     */
	public static class ProgramReportApplyCommandHandler extends DefaultApplyAttributedCommandHandler {
        /**
         * Configured as the default apply command in Config.getApplyCommand.
         */
        public static final String COMMAND_ID = "storeProgramReport";

		public ProgramReportApplyCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
            // The state field exists only if the form was built with a report, because
            // createFormContext adds it only then. Its value is written only when the user changed
            // it, and this happens before the inherited store so both are saved together. The empty
            // option clears the state.
            SelectField stateField = (SelectField) formContext.getField(STATE_FIELD);
            if (stateField.isChanged()) {
                Object state = stateField.getSingleSelection();
                ((ProgramReport) model).setValue("state", state == SelectField.NO_OPTION ? null : state);
            }
            return super.storeChanges(component, formContext, model);
        }
    }
}
