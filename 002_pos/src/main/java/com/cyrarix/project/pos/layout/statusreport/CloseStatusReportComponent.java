/*
 * Builds the form shown when a status report is closed. The form holds a hint, a date field
 * limited to the span from the previous report (or the project start) up to now, constant fields
 * for the report's owner and its type label, and one group per close message. Close messages come
 * from the dialog parent when it is a StatusReportComponent and are cached in a field, which is
 * cleared whenever the component becomes visible or invisible. The form context is discarded on
 * every model change and on hiding, so createFormContext rebuilds it from the current model and
 * messages on the next access.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.constraints.DateRangeConstraint;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.ExpandableStringField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.form.treetable.component.ConstantFieldProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.project.revisionreport.RevisionStatusReport;
import com.cyrarix.project.stem.layout.statusReport.CloseMessage;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.util.Resources;
import com.cyrarix.util.error.TopLogicException;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloseStatusReportComponent extends FormComponent {

    /**
	 * Configuration of the {@link CloseStatusReportComponent}.
	 */
    public interface Config extends FormComponent.Config {

    	/** Config lookup identifier cached from {@link MethodHandles#lookup()}. */
		public static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

    	@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			// Adds the finishStatusReport button on top of the commands the parent configuration
			// registers.
			registry.registerButton("finishStatusReport");
			FormComponent.Config.super.modifyIntrinsicCommands(registry);
		}

	}

    /** Hint field name */
    public static final String FIELD_HINT = "hintField";

    /** Date of StatusReport field name */
    public static final String FIELD_DATE = "dateField";

    /** Name of StatusReport field name */
    public static final String FIELD_NAME = "nameField";

    /** Owner of StatusReport field name that is a reference. */
    public static final String FIELD_OWNER = "ownerField";

    /** Owner type of StatusReport field name that is a reference. */
    public static final String FIELD_OWNER_TYPE = "ownerTypeField";

    /** Name of the group containing all messages */
    public static final String GROUP_MESSAGES = "messages";

    /** Name of the group containing a single message */
    public static final String GROUP_MESSAGE = "message";

	/** Name of the field containing the title of a message */
	public static final String FIELD_TITLE = "title";

	/** Name of the field thats contains the text of a message */
	public static final String FIELD_MESSAGE = "message";

	/**
	 * Lazily filled by getCloseMessages; null means not computed yet, and becomingVisible and
	 * becomingInvisible reset it to null.
	 */
	private List<CloseMessage> closeMessages;

    /** Create new CloseStatusReportComponent. */
    public CloseStatusReportComponent(InstantiationContext context, Config atts)
            throws ConfigurationException {
        super(context, atts);
    }

    @Override
    protected void afterModelSet(Object oldModel, Object newModel) {
        super.afterModelSet(oldModel, newModel);
        // Drops the old form so the next access builds one for the new model, with its owner, date
        // range and messages.
        removeFormContext();
    }

    /**
     * @see com.cyrarix.layout.form.component.FormComponent#createFormContext()
     */
    @Override
	public FormContext createFormContext() {
        FormContext context = new FormContext(this);
        StringField hintField = FormFactory.newStringField(FIELD_HINT, true);
        hintField.setValue(Resources.getInstance()
            .getString(com.cyrarix.project.stem.statusReport.I18NConstants.REPORT_FINISH_HINT));
        context.addMember(hintField);

        Object element = getModel();

		// Revision reports get no date field; every other report gets today's start as default,
		// checked by getRangeConstraint, which casts the model to StatusReport.
		if (!(element instanceof RevisionStatusReport)) {
			ComplexField dateField = FormFactory.newDateField(FIELD_DATE, DateUtil.adjustToDayBegin(new Date()), true,
				true, false, getRangeConstraint());

			context.addMember(dateField);
        }

		// The owner fields show the report's owner, not the report; supportsInternalModel only
		// admits StatusReport models, so this branch is the normal path.
		if (element instanceof StatusReport) {
			context.addMember(FormFactory.newStringField(FIELD_NAME, ((StatusReport) element).getValue("name"), false));
			element = ((StatusReport) element).getOwner();
		}
        context.addMember(ConstantFieldProvider.INSTANCE.createField(FIELD_OWNER, element));
        String typeLabel = MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(element));
        context.addMember(ConstantFieldProvider.INSTANCE.createField(FIELD_OWNER_TYPE,typeLabel));

        FormGroup messagesGroup = new FormGroup(GROUP_MESSAGES, getResPrefix());
		List<CloseMessage> theMessages = getCloseMessages();
        for (int i = 0; i < theMessages.size(); i++) {
			CloseMessage closeMessage = theMessages.get(i);
			// Groups are named by index, e.g. "message0", "message1", so names stay unique even
			// when two messages share a title; the title only becomes the label.
			FormGroup fieldGroup = new FormGroup(GROUP_MESSAGE + i, getResPrefix());
			fieldGroup.setLabel(closeMessage.getTitel());
			fieldGroup.addMember(createImmutableStringField(FIELD_MESSAGE,
				Resources.getInstance().getString(closeMessage.getMessage())));
            messagesGroup.addMember(fieldGroup);
        }
        context.addMember(messagesGroup);
        return context;
    }

	protected StringField createImmutableStringField(String fieldName, String valueAsString) {
		ExpandableStringField theField = FormFactory.newExpandableStringField(fieldName, valueAsString, true);
		return theField;
	}

	/**
	 * Whether there are {@link CloseMessage}s to display.
	 * 
	 * @see #getCloseMessages()
	 */
    public boolean hasCloseMessages() {
		// Goes through the lazy lookup, so calling this also fills the cache.
		return !getCloseMessages().isEmpty();
	}

	@Override
	protected void becomingVisible() {
		// Clearing before the parent call means any form built while showing reads the messages
		// again from the dialog parent.
		closeMessages=null;
		super.becomingVisible();
	}

	@Override
	protected void becomingInvisible() {
		super.becomingInvisible();
		// Dropping form and cache together makes the next showing start from a fresh form and
		// fresh messages.
		removeFormContext();
		closeMessages=null;
	}

	/**
	 * Return a constraint for the range in which the date of the new
	 * {@link StatusReport} must lie.
	 */
	protected Constraint getRangeConstraint() {
		// The upper bound is the current moment, so a date in the future is rejected.
		Date endDate = new Date();
		// The cast relies on supportsInternalModel having admitted only StatusReport models.
		StatusReport report = (StatusReport) getModel();
		Wrapper owner = report.getOwner();
		StatusReport prevReport = StatusReportFactory.getInstance().getPrevStatusReport(report);
		Date startDate;

		// Without a previous report the range starts at the owner's start date; e.g. start on the
		// 1st and today the 10th gives 1st to 10th. A start after now would leave no valid date,
		// so an exception is thrown instead.
		if (prevReport == null) {
			startDate = ((AbstractProjectElement) owner).getStartDate();

            if (startDate.after(endDate)) {
				throw new TopLogicException(getClass(),
					"The project start is after the current date. It is impossible to close a status report for project that are not started.");
            }
        } else {
        	// With a previous report, the new one may not be dated before it.
        	startDate = prevReport.getDate();
        }

        return new DateRangeConstraint(startDate, endDate);
    }


    /**
     * Only {@link StatusReport}s are supported as model.
     */
    @Override
	protected boolean supportsInternalModel(Object anObject) {
		return (anObject instanceof StatusReport);
	}

	/**
	 * Return the messages that should be displayed to the user.
	 */
	public List<CloseMessage> getCloseMessages() {
		// Only a dialog parent that is a StatusReportComponent supplies messages; otherwise an
		// empty list is cached so the lookup is not repeated until the next reset.
		if (closeMessages == null) {
			LayoutComponent theComp = getDialogParent();
			if (theComp instanceof StatusReportComponent) {
				closeMessages=((StatusReportComponent) theComp).getCloseMessages();
			}
			else {
				closeMessages=new ArrayList<>();
			}
		}
		return closeMessages;
	}


}
