package com.cyrarix.project.pos.layout.project.version;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.Log;
import com.cyrarix.basic.col.ComparableComparator;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.ImplementationClassDefault;
import com.cyrarix.basic.config.annotation.defaults.ItemDefault;
import com.cyrarix.basic.util.Utils;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.service.HistoryUtils;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.View;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.basic.DefaultView;
import com.cyrarix.layout.basic.check.CheckScope;
import com.cyrarix.layout.basic.check.MasterSlaveCheckProvider;
import com.cyrarix.layout.channel.ComponentChannel;
import com.cyrarix.layout.compare.CompareAlgorithm;
import com.cyrarix.layout.component.Selectable;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.control.SelectControl;
import com.cyrarix.layout.form.model.CheckChangesValueVetoListener;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLConstants;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.layout.common.SimpleAttributedCompareCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * POS specific component which allows for selection of all versions/revisions of a business
 * object. A {@link com.cyrarix.layout.compare.CompareAlgorithm} can be activated and
 * deactivated.
 */
public class VersionSelectorComponent extends FormComponent implements HTMLConstants, Selectable,
		ComponentChannel.ChannelListener {

	/**
	 * Configuration interface for {@link VersionSelectorComponent}s.
	 */
	public interface Config extends FormComponent.Config,
            Selectable.SelectableConfig {
        
		/** Builds the list of revisions offered for selection. */
		@Name("revisionBuilder")
		@ItemDefault
		@ImplementationClassDefault(StatusReportRevisionListBuilder.class)
		PolymorphicConfiguration<ListModelBuilder> getRevisionBuilder();

        /** Provides a label for each Revision. */
        @Name("optionLabelProvider")
        @ItemDefault
        @ImplementationClassDefault(POSRevisionLabelProvider.class)
        PolymorphicConfiguration<LabelProvider> getOptionLabelProvider();
    }

    /** Name of the revision selection field within the component's FormContext. */
    public static final String REVISION_SELECTION_FIELD = "revisionSelectionField";

	/** Name of the date field within the component's FormContext. */
	public static final String DATE_FIELD = "dateField";

	/** Style attribute for revision selection field. */
	public static final String REVISION_SELECT_FIELD_STYLE = "width:auto;";

	/** Name of the dialog openers. */
	public static final String DIALOG_OPENERS_GROUP = "dialogOpenersGroup";

	protected static final String TOGGLE_COMPARE_FIELD = "toggleCompare";
	
	static final TypedAnnotatable.Property<CompareAlgorithm> ALGORITHM_NC =
		TypedAnnotatable.property(CompareAlgorithm.class, "algorithm");

	/**
     * The currently selected revision.
     */
    private Revision _selectedRevision;

	/**
	 * Builder for a list containing all revisions for an object.
	 */
    protected ListModelBuilder _revisionBuilder;
	
    /**
	 * Provides the labels of the revision options.
	 */
	protected LabelProvider _labelProvider;
	
	/**
	 * Creates a {@link VersionSelectorComponent}.
	 */
	public VersionSelectorComponent(InstantiationContext context, Config config) throws ConfigurationException {
		super(context, config);

		this._revisionBuilder = context.getInstance(config.getRevisionBuilder());
		this._labelProvider = context.getInstance(config.getOptionLabelProvider());
	}

	/**
	 * Overridden to create the layout, the form context and the fields.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext formContext = new FormContext(this);
		SelectField revisionSelector = createRevisionSelector(formContext);
        createDateField(formContext, revisionSelector);
		createActivateCompareButton(formContext, revisionSelector);
		return formContext;
	}
    
    private void createDateField(FormContext formContext, SelectField revisionSelector) {
        // The date field starts empty and is not mandatory. It is only used to look up a revision
        // and is cleared after each valid entry.
        final ComplexField dateField = FormFactory.newDateField(DATE_FIELD, null, false);
        dateField.setCssClasses("noDateInput");
        
        // The listener keeps the model as it is now, so a later model change needs a new form
        // context. The channel handler does this by removing it.
        final Object currentModel = getModel();
        final DateFieldListener dateListener = new DateFieldListener(currentModel, revisionSelector, this);
        dateField.addValueListener(dateListener);
        formContext.addMember(dateField);
        revisionSelector.addValueListener(new ValueListener() {

            @Override
            public void valueChanged(FormField field, Object oldValue, Object newValue) {
                // When the user picks a revision directly, the date field is emptied so it no
                // longer shows a date that does not match the selection. This is skipped while the
                // date listener itself is setting the selection, and when the new selection is
                // empty.
                if (dateListener._revisionListenerActive) {
                    if (CollectionUtil.getFirst(newValue) != null) {
                        dateField.setValue(null);
                    }
                }
            }
        });
    }

	/**
	 * Overridden to register additional {@link ComponentChannel.ChannelListener listeners}.
	 */
	@Override
	public void linkChannels(Log log) {
		super.linkChannels(log);

		// Listens to this component's own selection channel so that selections set from outside
		// change the model and the revision.
		selectionChannel().addListener(this);
	}

	/**
	 * Creates the button for activating the compare.
	 * 
	 * @param formContext
	 *            The forms context to create the button for.
	 * @param revisionSelector
	 *            The revision selection field which controls the visibility of the button.
	 */
	private void createActivateCompareButton(final FormContext formContext, final SelectField revisionSelector) {
		Command command = new Command() {
			@Override
			public HandlerResult executeCommand(DisplayContext context) {
				CompareAlgorithm algorithm = toggleAndGetAlgorithm();
				getParent().acceptVisitorRecursively(new ApplyCompareAlgorithmVisitor(algorithm));
				// The button is looked up by name instead of being captured, because the command
				// is created before the button exists.
				CommandField button = (CommandField) formContext.getMember(TOGGLE_COMPARE_FIELD);
				adaptButton(button, algorithm != null);
				return HandlerResult.DEFAULT_RESULT;
			}

			// Switches compare mode. If none is active, a new algorithm is built for the model in
			// the selected revision and stored; otherwise the stored one is removed. It returns
			// the state after the switch, so null means compare is now off.
			private CompareAlgorithm toggleAndGetAlgorithm() {
				CompareAlgorithm property = getCurrentAlgorithm();
				if (property == null) {
					Object model = getModel();
					Revision selectedRevision = getSelectedRevision();
					Wrapper historic = (Wrapper) WrapperHistoryUtils.getWrapper(selectedRevision,
						(Wrapper) model);
					set(ALGORITHM_NC, new SimpleAttributedCompareCommandHandler.MixedAlgorithm(VersionSelectorComponent.this,
						historic));
				} else {
					reset(ALGORITHM_NC);
				}
				return getCurrentAlgorithm();
			}
		};
		CommandField button = FormFactory.newCommandField(TOGGLE_COMPARE_FIELD, command);
		button.setImage(SimpleAttributedCompareCommandHandler.COMPARE_INACTIVE);
		adaptButton(button, getCurrentAlgorithm() != null);

		Object revisionSelectorValue = revisionSelector.getSingleSelection();
		// The button is shown only for a real, non-current revision, because comparing the current
		// state with itself shows nothing.
		button.setVisible(revisionSelectorValue instanceof Revision
				&& revisionSelectorValue != Revision.CURRENT);

		formContext.addMember(button);
		
		revisionSelector.addValueListener(new ValueListener() {				
			@Override
			public void valueChanged(FormField field, Object oldValue, Object newValue) {
				Object selectedRevision = CollectionUtil.getFirst(newValue);
				boolean oldVisible = button.isVisible();
				boolean newVisible = selectedRevision instanceof Revision
						&& selectedRevision != Revision.CURRENT;
				// If the button is about to be hidden while compare mode is on, the command runs
				// once more to switch compare off. Without this a compare against a historic
				// revision would stay on with no way to turn it off.
				if (oldVisible && !newVisible && getCurrentAlgorithm() != null) {
					button.executeCommand(DefaultDisplayContext.getDisplayContext());
				}
				button.setVisible(newVisible);
			}
		});

	}

	/**
	 * Sets the image and tooltip to match the compare state.
	 */
	void adaptButton(CommandField button, boolean compareActive) {
		if (compareActive) {
			button.setImage(SimpleAttributedCompareCommandHandler.COMPARE_ACTIVE);
            button.setTooltip(Resources.getInstance().getString(I18NConstants.COMPARE_ACTIVE_TOOLTIP));
        } else {
			button.setImage(SimpleAttributedCompareCommandHandler.COMPARE_INACTIVE);
            button.setTooltip(Resources.getInstance().getString(I18NConstants.COMPARE_INACTIVE_TOOLTIP));
        }
	}

	CompareAlgorithm getCurrentAlgorithm() {
		return get(ALGORITHM_NC);
	}

	/**
	 * Checks whether this components supports a model that is forwarded to its
	 * content that is neither model itself. (null model for example)
	 * 
	 * @param object
	 *        The internal model.
	 * @return <code>true</code> if internal model is supported or returns
	 *         <code>false</code> if internal model is not supported.
	 */
	@Override
	protected boolean supportsInternalModel(Object object) {
		return this._revisionBuilder.supportsModel(object, this);
	}

	@Override
	protected void becomingInvisible() {
		super.becomingInvisible();

		// The form context is removed only when the component is shown as a dialog, so the dialog
		// is built fresh the next time it opens.
		if (openedAsDialog()) {
			removeFormContext();
		}
	}

	/** The currently selected revision. */
	public Revision getSelectedRevision() {
		return this._selectedRevision;
	}

	/** Sets the selected revision and selects the model in that revision. */
	public void setRevision(Revision aRevision) {
		this._selectedRevision = aRevision;
		// Selects the model as it was in the given revision. The selection can be null when the
		// model is not a Wrapper.
		setSelected(this.historicObject(getModel(), aRevision));
	}

	/**
	 * Answers the <code>View</code> that renders the attached form.
	 * 
	 * @return The view for the attached form.
	 */
	public View writeVersionSelectorAndContextPath() {
		FormContext formContext = getFormContext();

		Object model = this.getModel();

		return new VersionSelectorView(model, formContext);
	}

	/**
     * Checks whether the model / form context must be validated.
     */
	@Override
	public boolean validateModel(DisplayContext context) {
		boolean result = super.validateModel(context);
		return result;
	}

	/**
     * Checks whether the model / form context is completely valid.
     */
	@Override
	public boolean isModelValid() {
		return super.isModelValid();
	}

	/**
     * Updates the selected revision after a new business object model has been set.
     */
	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);

		// The revision list is rebuilt only when the new model is a different object, not just
		// another revision of the same one. Switching between revisions of one object keeps the
		// current selection.
		if (!WrapperHistoryUtils.equalsUnversioned((Wrapper) oldModel, (Wrapper) newModel)) {
			// The revision list is built from the current object. If no current object exists, for
			// example when it was deleted, the given model is used instead.
			Wrapper currentModel = (Wrapper) WrapperHistoryUtils.getCurrent((Wrapper) newModel);
			if (currentModel == null) {
				currentModel = (Wrapper) newModel;
			}
			List<Revision> revisions = new ArrayList<>((Collection<Revision>) _revisionBuilder.getModel(currentModel, this));
			this.setRevision(initSelectedRevision((Wrapper) newModel, revisions));
		}
	}

	/**
	 * Creates the revision selection field.
	 */
	protected SelectField createRevisionSelector(FormContext formContext) {
	    Wrapper model = (Wrapper) getModel();
		// When there is no model, null is passed to the revision builder.
		Wrapper currentModel = model != null ? (Wrapper) WrapperHistoryUtils.getCurrent(model) : model;
		if (currentModel == null) {
			currentModel = model;
		}
		List<Revision> revisions = new ArrayList<>((Collection<Revision>) _revisionBuilder.getModel(currentModel, this));
		// The select field is not multiple and is mandatory. The initial selection is the current
		// selected revision, or empty when that is null.
		SelectField revisionSelectField = FormFactory.newSelectField(REVISION_SELECTION_FIELD, revisions, false,
			CollectionUtil.intoListNotNull(getSelectedRevision()), false);
		revisionSelectField.setControlProvider(new DefaultFormFieldControlProvider());
		// Keeps the selector usable even when the surrounding form is deactivated.
		revisionSelectField.setInheritDeactivation(false);
		revisionSelectField.setMandatory(true);
		revisionSelectField.setOptionLabelProvider(this._labelProvider);
		// Orders the options descending, so that with comparable revisions the newest comes first.
		revisionSelectField.setOptionComparator(ComparableComparator.INSTANCE_DESCENDING);
		CheckScope checkScope = MasterSlaveCheckProvider.INSTANCE.getCheckScope(this);
		// Asks for pending changes in the master/slave scope to be handled before the revision can
		// change.
		revisionSelectField.addValueVetoListener(new CheckChangesValueVetoListener(checkScope));
		
		addRevisionSelectionListener(revisionSelectField);
		
		formContext.addMember(revisionSelectField);
		return revisionSelectField;
	}

	/**
	 * Subclasses can override this to register another {@link ValueListener}. If super is called
	 * a default listener for setting the selected revision value is added.
	 * 
	 * @param revisionSelectField
	 *        The revision selection field to register the listener at.
	 */
	protected void addRevisionSelectionListener(SelectField revisionSelectField) {
		revisionSelectField.addValueListener(new ValueListener() {
			@Override
			public void valueChanged(FormField field, Object oldValue, Object newValue) {
				Revision revision = (Revision) CollectionUtil.getSingleValueFrom(newValue);

				setRevision(revision);
				updateCompareAlgorithm();
			}

			private void updateCompareAlgorithm() {
				CompareAlgorithm currentAlgorithm = getCurrentAlgorithm();

				if (currentAlgorithm != null) {
					/* Reset old compare algorithm.
					Single instance sticks to the model/structure at time of creation. */
					reset(ALGORITHM_NC);

					Object model = getModel();
					Revision selectedRevision = getSelectedRevision();
					Wrapper historic = (Wrapper) WrapperHistoryUtils.getWrapper(selectedRevision,
						(Wrapper) model);
					
					SimpleAttributedCompareCommandHandler.MixedAlgorithm newAlgorithm =
						new SimpleAttributedCompareCommandHandler.MixedAlgorithm(
						VersionSelectorComponent.this, historic);
					set(ALGORITHM_NC, newAlgorithm);
					getParent().acceptVisitorRecursively(new ApplyCompareAlgorithmVisitor(newAlgorithm));
				}
			}
		});
	}


	/**
	 * Adapts the model to a historic or current object for the given revision. The revision could
	 * be <code>null</code>. See
	 * {@link WrapperHistoryUtils#getWrapper(com.cyrarix.knowledge.service.Revision, Wrapper)}
	 * for details.
	 * 
	 * @param aRevision
	 *        The revision for the model.
	 * @return An adapted or <code>null</code> object.
	 */
	protected Object historicObject(Object model, Revision aRevision) {
		// Any model that is not a Wrapper gives null. A null revision means the current object.
		if ((model instanceof Wrapper)) {
			Wrapper wrapper = (Wrapper) model;
			Wrapper historic = null;
			if (aRevision == null) {
				historic = (Wrapper) WrapperHistoryUtils.getCurrent(wrapper);
			} else {
				historic = (Wrapper) WrapperHistoryUtils.getWrapper(aRevision, wrapper);
			}
			return historic;
		}
		return null;
	}

	/**
	 * Picks the starting selection in this order: the old selection if it is still offered, then
	 * the revision the model itself belongs to, then CURRENT, then the first option. An empty or
	 * null list gives null.
	 */
	private Revision initSelectedRevision(Wrapper model, List<Revision> revisions) {
		if (CollectionUtil.isEmptyOrNull(revisions)) {
			return null;
		}
		if (this._selectedRevision != null && revisions.contains(this._selectedRevision)) {
			return this._selectedRevision;
		}
		if (model != null) {
			Revision modelRevision = WrapperHistoryUtils.getRevision(model);
			for (Revision revision : revisions) {
				if (revisionsEquals(revision, modelRevision)) {
					return revision;
				}
			}
		}
		if (revisions.contains(Revision.CURRENT)) {
			return Revision.CURRENT;
		}
		return (Revision) CollectionUtil.getFirst(revisions);
	}

	/**
	 * This is the hook for deciding which option matches the model's revision. Subclasses can
	 * override it to relax plain equality.
	 */
	protected boolean revisionsEquals(Revision listOption, Revision modelRevision) {
		return Utils.equals(listOption, modelRevision);
	}

	/**
	 * Overridden to reset / update the content of this component.
	 * 
	 * @see ComponentChannel.ChannelListener#handleNewValue(ComponentChannel, Object, Object)
	 */
	@Override
	public void handleNewValue(ComponentChannel sender, Object oldValue, Object newValue) {
		// Only values the revision builder accepts are taken. The model is derived from the
		// channel value, and its revision becomes the selection. The form context is dropped so
		// that fields and options are rebuilt for the new model on the next render.
		if (_revisionBuilder.supportsListElement(this, newValue)) {
			setModel(_revisionBuilder.retrieveModelFromListElement(this, newValue));
			setRevision(WrapperHistoryUtils.getRevision((Wrapper) newValue));

			removeFormContext();
			invalidate();
		}
	}

    /**
	 * Encapsulate the html representation of the
	 * {@link VersionSelectorComponent#writeVersionSelectorAndContextPath()} infrastructure.
	 */
	public static class VersionSelectorView extends DefaultView {

		private FormContext _formContext;

		private Object _model;

		/**
		 * Creates a {@link VersionSelectorComponent.VersionSelectorView}.
		 */
		public VersionSelectorView(Object aModel, FormContext aContext) {
			this._model = aModel;
			this._formContext = aContext;
		}

		/**
		 * Returns the {@link FormContext} used by the current
		 * {@link VersionSelectorComponent.VersionSelectorView}.
		 */
		public FormContext getFormContext() {
			return this._formContext;
		}

		/**
		 * Returns currently used business object model.
		 */
		public Object getModel() {
			return this._model;
		}

		/** @see View#write(DisplayContext, com.cyrarix.basic.xml.TagWriter) */
		@Override
		public void write(DisplayContext context, TagWriter out) throws IOException {
			Object model = getModel();

			// Anything that is not a Wrapper renders nothing at all.
			if (model instanceof Wrapper) {
				out.beginBeginTag(DIV);
				out.writeAttribute(CLASS_ATTR, "headermain");
				out.endBeginTag();
		
				out.beginBeginTag(DIV);
				out.writeAttribute(CLASS_ATTR, "mainText");
				out.endBeginTag();

				this.writeSubtitleValue(context, out);
				this.writeVersionSelectorControl(context, out);
				this.writeDateControl(context, out);
				this.writeToggleCompareControl(context, out);

				out.endTag(DIV);
				out.endTag(DIV);
			}
		}

		/**
		 * Writes the label of the business object type as subtitle.
		 */
		protected void writeSubtitleValue(DisplayContext context, TagWriter out) {
			// Write the business object type
			Object model = this.getModel();
			String modelType = MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(model));
			out.writeText(modelType);
		}

		/**
		 * Writes the selector for choosing a revision.
		 */
		protected void writeVersionSelectorControl(DisplayContext context, TagWriter out) throws IOException {
			// Write the version selector
			FormContext formContext = this.getFormContext();
			if (formContext.hasMember(REVISION_SELECTION_FIELD)) {

				FormField theField = (FormField) formContext.getField(REVISION_SELECTION_FIELD);
				// The label prefix is written only for a visible field, but the control itself is
				// always written.
				if (theField.isVisible()) {
					out.writeText(", ");
					out.writeText(Resources.getInstance().getString(I18NConstants.TAG));
					out.writeText(" ");
				}
				SelectControl control = (SelectControl) theField.getControlProvider().createControl(theField);
				control.setInputStyle(REVISION_SELECT_FIELD_STYLE);

				control.write(context, out);
			}
		}
        

        /**
         * Writes a date input field. If pressing ENTER in this field a revision is selected which
         * matches the entered date best. The date field does not have a value after that.
         */
        protected void writeDateControl(DisplayContext context, TagWriter out) throws IOException {
            FormContext formContext = this.getFormContext();
            if (formContext.hasMember(DATE_FIELD)) {
                // A non-breaking space separates the date control from the selector.
                out.writeText("\u00a0");

                FormField field = formContext.getField(DATE_FIELD);
                Control dateControl = DefaultFormFieldControlProvider.INSTANCE.createControl(field);
                dateControl.write(context, out);

                // The error control shows constraint failures of the date field next to it.
                Control errorControl = DefaultFormFieldControlProvider.INSTANCE.createControl(field, "error");
                errorControl.write(context, out);
            }
        }

		/**
		 * Renders a button to toggle the compare feature. If the compare feature is active the
		 * differences between the current and selected version should be displayed.
		 */
		protected void writeToggleCompareControl(DisplayContext context, TagWriter out) throws IOException {
			FormContext formContext = this.getFormContext();
			if (formContext.hasMember(TOGGLE_COMPARE_FIELD)) {
				out.writeText("\u00a0");

				FormMember field = formContext.getMember(TOGGLE_COMPARE_FIELD);
				Control buttonControl = DefaultFormFieldControlProvider.INSTANCE.createControl(field);
				buttonControl.write(context, out);
			}
		}

	}
    
    private static class DateFieldListener implements ValueListener {
        
        private final Object _currentModel;
        private final SelectField _revisionSelector;
        private final VersionSelectorComponent _component;
        boolean _dateListenerActive = true;
        boolean _revisionListenerActive = true;

        DateFieldListener(Object currentModel, SelectField revisionSelector, VersionSelectorComponent component) {
            _currentModel = currentModel;
            _revisionSelector = revisionSelector;
            _component = component;
        }

        @Override
        public void valueChanged(FormField field, Object oldValue, Object newValue) {
            if (_dateListenerActive) {
                Revision selection = null;
                List<Revision> revisions = new ArrayList<>((Collection<Revision>) _component._revisionBuilder.getModel(_currentModel, _component));
                if (newValue != null && field.checkConstraints()) {
                    // Moves the chosen date to the end of its day, so a revision committed at any
                    // time on that day still counts as present at that date.
                    Date date = DateUtil.adjustToDayEnd((Date) newValue);
                    revisions = new ArrayList<>(revisions);
                    Revision rev = determineRevisionAt(date);
                    // The revision found for the date is put first in the option list when it is
                    // not one of the revisions the builder offers; without it the selection below
                    // could name a value that is not an option.
                    if (rev != null && !revisions.contains(rev)) {
                        revisions.add(0, rev);
                    }
                    selection = rev;
                }
                // Turns off the revision selector's own listener while options and selection are
                // replaced, so that listener does not clear the date field in the middle of this
                // update.
                _revisionListenerActive = false;
                _revisionSelector.setOptions(revisions);
                _revisionSelector.setAsSingleSelection(selection);
                _revisionListenerActive = true;
            }
            // Once a valid date has been handled, the date field is emptied again. The date
            // listener is off during that reset so that setting null does not rebuild the options
            // and drop the revision just chosen.
            if (field.checkConstraints()) {
                _dateListenerActive = false;
                field.setValue(null);
                _dateListenerActive = true;
            }
        }

        private Revision determineRevisionAt(Date date) {
            Revision rev = HistoryUtils.getRevisionAt(date.getTime());
            // A date before the object existed gives no revision or only the initial one. In that
            // case the creation revision of the model is used, which works only when the model is
            // a Wrapper. Otherwise the value found is returned as it is, even null.
            if (rev == null || rev == Revision.INITIAL) {
                if (_currentModel instanceof Wrapper) {
                    rev = WrapperHistoryUtils.getCreateRevision((Wrapper) _currentModel);
                }
            }
            return rev;
        }

    }
}
