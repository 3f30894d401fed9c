package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Nullable;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.simple.SimpleBoundCommandGroup;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Set;

/**
 * General form component for editing status reports.
 */
public abstract class StatusReportComponent extends EditAttributedComponent implements CloseMessageProvider {

	/** The {@link FormContext} name which is used for the status report */
	public static final String FORM_CONTEXT_NAME = "statusreport";
	
	/** The {@link FormGroup} name for the fields holding the planned dates. */
	public static final String FIELD_DATE_LABEL = "dateLabel";

	/** The registered managers to add their fields. */
	private List<StatusReportDetailManager> detailManagers;

	/** The identifier for the event to be send when finishing a report. */
	public static final String EVENT_FINISHED = "finished";

    public interface Config extends EditAttributedComponent.Config {

        /** Lookup of this configuration interface. */
        static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

        @StringDefault("applyStatusReport")
        String getApplyCommand();

        @Override
        @StringDefault("deleteStatusReport")
        String getDeleteCommand();

        @Override
        @StringDefault("editStatusReport")
        String getEditCommand();

        @Override
        default void modifyIntrinsicCommands(CommandRegistry registry) {
            // These buttons are registered before the inherited commands, and the export button
            // after them.
            registry.registerButton("reopenStatusReport");
            registry.registerButton("createStatusReport");

            EditAttributedComponent.Config.super.modifyIntrinsicCommands(registry);

            String exportCommand = getExportCommandHandlerName();
            // A null export handler name, which the @Nullable annotation allows, means no export
            // button is registered.
            if (exportCommand != null) {
                registry.registerButton(exportCommand);
            }
        }

        @Override
        default void addAdditionalCommandGroups(
                    Set<? super BoundCommandGroup> additionalGroups) {
             EditAttributedComponent.Config.super.addAdditionalCommandGroups(additionalGroups);

            // The read, write and create groups are always added on top of the inherited groups.
            additionalGroups.addAll(SimpleBoundCommandGroup.READWRITECREATE_SET);
        }

        @StringDefault("exportPowerpoint")
        @Nullable
        String getExportCommandHandlerName();

        @Override
        @BooleanDefault(true)
        boolean getShowNoModel();

    }

    /**
	 * Create a {@link StatusReportComponent}.
	 */
	public StatusReportComponent(InstantiationContext context, StatusReportComponent.Config atts) throws ConfigurationException {
		super(context,atts);
	}

	/**
	 * Convenience method to send an event for the owner of the report. If no owner is yet
	 * assigned, the report itself is sent.
	 */
	public static void sendEvent(StatusReport aReport, String anEventType) {
		Wrapper theOwner = aReport.getOwner();
		if(theOwner == null) {
			theOwner = aReport;
		}
		// The report is the event source, and the owner, or the report when there is no owner, is
		// the changed model.
		ModelTrackingService.sendEvent(aReport, theOwner, anEventType);
	}

	protected abstract AbstractCloseMessageProducer getCloseMessageProducer();

	@Override
	protected boolean supportsInternalModelNonNull(Object anObject) {
		return anObject instanceof StatusReport;
	}

	@Override
    public void postModify(LayoutComponent component, TLClass type, TLObject anAttributed, AttributeFormContext aContext, FormContainer currentGroup) {
		super.postModify(component, type, anAttributed, aContext, currentGroup);
		if (anAttributed instanceof StatusReport) {
			// A report that is no longer work in progress gets an immutable form.
			if (!((StatusReport)anAttributed).isWorkInProgress()) {
				aContext.setImmutable(true);
			}
		}
    }

	@Override
	protected String getMetaElementName() {
		return "StatusReports.all";
	}

	@Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
		FormContext theContext = super.createFormContext(newMode, attributed);

		// The form is additionally set up as a plain FormComponent after the attribute context has
		// been built.
		FormComponent.initFormContext(this, this, theContext);
		
		return theContext;
	}

	/** @see com.cyrarix.element.meta.form.component.EditAttributedComponent#addMoreAttributes(Object, com.cyrarix.element.meta.form.AttributeFormContext, boolean) */
	@Override
	protected void addMoreAttributes(Object anObject, AttributeFormContext aContext, boolean aCreate) {
		super.addMoreAttributes(anObject, aContext, aCreate);
		// Without a supported report, no extra fields or info sections are added.
		if (anObject != null && supportsInternalModel(anObject)) {
			StatusReport report = (StatusReport) anObject;
	    	this.addAdditionalFields(report, aContext);
	    	addInfoSections(report, aContext);
		}
	}

	@Override
	public List<String> getReadOnlyList() {
		List<String> readOnlyList = super.getReadOnlyList();
		// This adds to the list returned by super, so that list must be modifiable.
		readOnlyList.add("date");
		return readOnlyList;
	}

	@Override
	protected void becomingInvisible() {
		super.becomingInvisible();
		// The form context is dropped when the component is hidden, so the next display builds it
		// fresh.
		removeFormContext();
	}

	/**
	 * Retrieves the {@link CloseMessage}s to prevent or determine warnings for
	 * the closing process of a status report.
	 * 
	 * @see CloseMessageProvider#getCloseMessages()
	 */
    @Override
	public List<CloseMessage> getCloseMessages() {
        return getCloseMessageProducer().createCloseMessages(this.getStatusReport(), this.getFormContext());
    }

    /**
	 * The detail managers adding their fields to the status report form.
	 */
	public List<StatusReportDetailManager> getDetailManagers() {
        // The managers are resolved once, on first use, and cached. Later changes to the service
        // are not seen by this component.
        if (this.detailManagers == null) {
            List<StatusReportDetailManager> theManagers =
                StatusReportDetailManagerService.getInstance().getDetailManagers();
            this.detailManagers =
                customizeDetailManagers(CollectionUtil.copyOnly(StatusReportDetailManager.class, theManagers));
        }
        return this.detailManagers;
    }
    
	/**
	 * Retrieve the status report, currently edited by this component.
	 */
	public StatusReport getStatusReport() {
		return (StatusReport) this.getModel();
	}

	/** @see com.cyrarix.element.meta.form.component.EditAttributedComponent#getMetaAttributeID(java.lang.String) */
	@Override
	public String getMetaAttributeID(String anAttrKey) {
		StatusReport theReport = this.getStatusReport();
		// This needs a current model; with no report it fails with a NullPointerException.
		TLClass type           = theReport.tType();
		TLStructuredTypePart part  = type.getPart(anAttrKey);

		if (part != null) {
		    return MetaAttributeGUIHelper.getAttributeID(part, theReport);
		}
		
		// Null means the report's type has no part with this key.
		return null;
	}
	
	/** @see com.cyrarix.mig.html.layout.TableConfigManager#getTableConfig(java.lang.String) */
	@Override
	public TableConfiguration getTableConfig(String anXMLKey) {
		return this.getTableConfiguration(anXMLKey);
	}

	/** @see com.cyrarix.mig.html.layout.TableConfigManager#getTableConfigProvider(java.lang.String) */
	@Override
	public TableConfigurationProvider getTableConfigProvider(String anXMLKey) {
		return this.lookupTableConfigurationBuilder(anXMLKey);
	}

	/**
	 * Use all information sections to set up the given context for the given status report.
	 * 
	 * @param aReport The report to get the the information about.
	 * @param aContext The context to add the information sections.
	 */
	protected final void addInfoSections(StatusReport aReport, FormContext aContext) {
		for (StatusReportDetailManager theManager : getDetailManagers()) {
			theManager.addFields(this, aReport, aContext);
		}
    }

	/**
	 * Customizes the global detail managers.
	 * 
	 * <p>
	 * By default the given managers are used unchanged. Subclasses can override this method to
	 * return other managers.
	 * </p>
	 * 
	 * @param someManagers
	 *        The list to be customized.
	 * @return {@link List} of the configured {@link StatusReportDetailManager}s
	 */
	protected List<StatusReportDetailManager> customizeDetailManagers(List<StatusReportDetailManager> someManagers) {
        return someManagers;
    }

	/**
	 * Initializes additional fields for the context, when creating a new form
	 * context. By default the modification date and the modifier are added.
	 */
	protected void addAdditionalFields(StatusReport report, FormContext context) {
	    // A null report gives no modified or modifier fields.
	    if (report != null) {
	        // The date field is immutable and shows the date together with the time.
	        ComplexField dateField = FormFactory.newDateField("modified", report.getModified(), true);
	        dateField.setFormat(HTMLFormatter.getInstance().getDateTimeFormat());
	        context.addMember(dateField);
	        
	        context.addMember(FormFactory.newStringField("modifier", MetaResourceProvider.INSTANCE.getLabel(report.getModifier()), true));
	    }
	}

}
