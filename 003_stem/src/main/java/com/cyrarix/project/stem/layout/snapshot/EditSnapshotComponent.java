/*
 * Shows and edits snapshot objects in a form and supplies the commands that create and finish
 * them. When a snapshot is the model, the edit form gains a read-only table of the objects
 * captured in it, built from three table configuration sources. A snapshot made through the create
 * component is finished and committed at once, before the base class handles the new object. The
 * finish command is offered only for snapshots that are not yet finished. It reports commit
 * failures and any exception as one translated error text.
 */
package com.cyrarix.project.stem.layout.snapshot;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.element.meta.gui.CreateAttributedComponent;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationFactory;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.layout.table.provider.GenericTableConfigurationProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.annotate.Visibility;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.snapshot.Snapshot;
import com.cyrarix.project.stem.snapshot.SnapshotFactory;
import com.cyrarix.project.stem.snapshot.SnapshotWrapper;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.simple.SimpleBoundCommandGroup;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;
import com.cyrarix.util.Resources;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Changes Snapshot objects.
 */
public class EditSnapshotComponent extends EditAttributedComponent {

	/**
	 * Rule shared by the finish command, combined with the view-mode rule. Any model that is not a
	 * Snapshot, including null, and any snapshot already finished, gets NOT_EXEC_DISABLED, so the
	 * button stays visible but greyed out.
	 */
	public static final ExecutabilityRule UNFINISHED_RULE =
		CombinedExecutabilityRule.combine(InViewModeExecutable.INSTANCE, new ExecutabilityRule() {

			@Override
			public ExecutableState isExecutable(LayoutComponent aComponent, Object aModel, Map<String, Object> someValues) {
				if (aModel instanceof Snapshot) {
					if (!((Snapshot) aModel).isFinished()) {
						return ExecutableState.EXECUTABLE;
					}
				}
				return ExecutableState.NOT_EXEC_DISABLED;
			}
		});

	/**
	 * Name under which the snapshot objects table is added to the form context. It is also the key
	 * used to look up the configured table layout.
	 */
	public static final String SNAPSHOT_OBJECTS_TABLE = "snapshot_objects_table";

	/**
	 * Configuration interface for {@link EditSnapshotComponent}.
	 */
	public interface Config extends EditAttributedComponent.Config {

		/**
		 * Built inside the interface, so this lookup carries the interface's own access rights.
		 */
		static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		/**
		 * The id of the command deleting a snapshot.
		 */
		@StringDefault("DeleteSimpleWrapper")
		@Override
		String getDeleteCommand();

		/**
		 * show the layout component also if the model is null
		 */
		@BooleanDefault(true)
		boolean getShowNoModel();

		/**
		 * Adds the groups the base configuration adds, then all read, write and create groups from
		 * SimpleBoundCommandGroup.READWRITECREATE_SET.
		 */
		@Override
		default void addAdditionalCommandGroups(Set<? super BoundCommandGroup> additionalGroups) {
			EditAttributedComponent.Config.super.addAdditionalCommandGroups(additionalGroups);
			additionalGroups.addAll(SimpleBoundCommandGroup.READWRITECREATE_SET);
		}

	}

	/**
	 * Creates a {@link EditSnapshotComponent}.
	 */
	public EditSnapshotComponent(InstantiationContext context, Config aSomeAttrs)
			throws ConfigurationException {
		super(context, aSomeAttrs);
	}

	@Override
	protected String getMetaElementName() {
		// Name of the meta element whose attributes become the edit form's fields.
		return "Snapshot.all";
	}

	@Override
	protected boolean supportsInternalModelNonNull(Object aObject) {
		// Only snapshot wrappers are accepted as non-null models; a bare Snapshot that is not a
		// SnapshotWrapper is rejected.
		return aObject instanceof SnapshotWrapper;
	}

	@Override
	public List<String> getReadOnlyList() {
		// A new list is built on each call, so callers may change it freely; only snapshotDate is
		// shown read-only.
		List<String> theList = new ArrayList<>();

		theList.add("snapshotDate");

		return theList;
	}

	@Override
	public List<String> getExcludeList() {
		List<String> theList = new ArrayList<>();

		// These attributes are left out of the generic form; the captured objects are shown
		// instead through the table added in addSnapshotObjectsField.
		theList.add("snapshotContext");
		theList.add("objects");

		return theList;
	}

	@Override
	protected void becomingVisible() {
		// Drops the current form context before the base class runs, so the form is built anew
		// with the snapshot's current objects rather than reusing an old table model.
		removeFormContext();
		super.becomingVisible();
	}

	@Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
		FormContext formContext = super.createFormContext(newMode, attributed);
		// A null or non-SnapshotWrapper model gets the plain attribute form with no objects table.
		Object theModel = attributed;
		if (theModel instanceof SnapshotWrapper) {
			addSnapshotObjectsField(formContext, (SnapshotWrapper) theModel);
		}
		return formContext;
	}

	/**
	 * add Table field for the StatusReports
	 */
	protected void addSnapshotObjectsField(FormContext formContext, SnapshotWrapper snapshotWrapper) {
		// Three providers are merged into one configuration in this order: the generic layout for
		// the status report type, the configured layout for this table, and a column adjustment.
		TableConfigurationProvider genericProvider =
			GenericTableConfigurationProvider.getTableConfigurationProvider("me:StatusReports.all");
		TableConfigurationProvider xmlConfig = lookupTableConfigurationBuilder(SNAPSHOT_OBJECTS_TABLE);
		// The same column list drives both the column adjustment and the ObjectTableModel, so the
		// table header and the row accessor agree on these four columns.
		List<String> columns = CollectionUtil.createList("project", "projectLead", "Overall", "name");
		TableConfigurationProvider adjustColumns = GenericTableConfigurationProvider
			.adjustColumns(columns, Collections.emptySet());
		// The order of the providers passed here is the order in which they are applied.
		TableConfiguration tableConfiguration = TableConfigurationFactory.build(genericProvider,
			xmlConfig,
			adjustColumns);
		ObjectTableModel tableModel =
			new ObjectTableModel(columns, tableConfiguration, getSnapshotObjects(
				snapshotWrapper));
		// The table model is bound to the form context, so the table takes part in that form; the
		// final flag is passed as false.
		TableField tableField =
			FormFactory.newTableField(SNAPSHOT_OBJECTS_TABLE, new FormTableModel(
				tableModel, formContext), false);
		formContext.addMember(tableField);
	}

	/**
	 * Subclasses may override this to filter or reorder the rows; the default returns the
	 * wrapper's full list.
	 */
	protected List<?> getSnapshotObjects(SnapshotWrapper snapshotWrapper) {
		return snapshotWrapper.getSnapshotObjects();
	}

	/**
	 * Creates a new {@link Snapshot}.
	 *
	 */
	public static class CreateSnapshotComponent extends CreateAttributedComponent {

		/**
		 * Configuration options for {@link CreateSnapshotComponent}.
		 */
		public interface Config extends CreateAttributedComponent.Config {

			/**
			 * The meta life cycle handler called when a new object is created.
			 */
			@StringDefault(value = SnapshotCreateHandler.COMMAND_ID)
			@Override
			String getCreateHandler();

		}

		/**
		 * Creates a {@link CreateSnapshotComponent}.
		 */
		public CreateSnapshotComponent(InstantiationContext context, Config aSomeAttr) throws ConfigurationException {
			super(context, aSomeAttr);
		}

		/**
		 * Looked up anew on each call through the global meta element registry under the same name
		 * used by the edit component.
		 */
		@Override
		public TLClass getMetaElement() {
			return MetaElementFactory.getInstance().getGlobalMetaElement("Snapshot.all");
		}

		@Override
		protected Visibility getAttributeVisibility(TLStructuredTypePart attribute) {
			// Only the name can be entered at creation time; every other attribute is hidden, for
			// example the snapshot date.
			if ("name".equals(attribute.getName())) {
				return Visibility.EDITABLE;
			} else {
				return Visibility.HIDDEN;
			}
		}

		@Override
		public void handleNew(Object aNewObject) {
			// The cast assumes the create handler produced a SnapshotWrapper; any other object
			// fails here with a ClassCastException.
			SnapshotWrapper theSnap = (SnapshotWrapper) aNewObject;

			// Finishing and committing happen before super.handleNew, so the base class already
			// sees a finished, stored snapshot.
			FinishSnapshotCommandHandler.finishSnapshot(theSnap);

			KnowledgeBase theBase = theSnap.getKnowledgeBase();

			// A null knowledge base skips the commit silently; a failed commit is only logged, and
			// the new object is still passed to the base class.
			if (theBase != null && !theBase.commit()) {
				Logger.error("Failed to finish snapshot.", this);
			}

			super.handleNew(aNewObject);
		}

	}

	/**
	 * Handler creating a new snapshot.
	 */
	public static class SnapshotCreateHandler extends AbstractCreateAttributedCommandHandler {

		/**
		 * The id of this command.
		 */
		public static final String COMMAND_ID = "createSnapshot";
	
		/** 
	     * Create the instance from its configuration.
		 */
		public SnapshotCreateHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
			super(context, config);
		}
	
		/**
		 * @see com.cyrarix.element.meta.form.component.AbstractCreateAttributedCommandHandler#createNewObject(java.util.Map,
		 *      com.cyrarix.knowledge.wrap.Wrapper)
		 */
		@Override
		public Wrapper createNewObject(Map<String, Object> aSomeValues, Wrapper aModel) {
			// Missing name gives null; a value that is not a String throws ClassCastException.
			String theName = (String) aSomeValues.get("name");
			// The given model is ignored: every snapshot is created with type "Snapshot" under the
			// single project root.
			return createNewSnapshot("Snapshot", ProjectRoot.getInstance(), theName);
		}

		/** Overridable implementation for {@link #createNewObject(Map, Wrapper)}. */
		public SnapshotWrapper createNewSnapshot(String aElementType, Object aContext, String aName) {
			// Delegates to the snapshot factory; overriding createNewSnapshot changes creation for
			// createNewObject as well.
			return SnapshotFactory.getInstance().createNewSnapshot(aElementType, aContext, aName);
		}
	
	}

	/**
	 * Command handler for finishing a snapshot.
	 */
	public static class FinishSnapshotCommandHandler extends AbstractCommandHandler {

		/**
		 * The id of this command.
		 */
		public static final String COMMAND_ID = "finishSnapshot";

		/** Typed configuration interface definition for {@link FinishSnapshotCommandHandler}. */
		public interface Config extends AbstractCommandHandler.Config {

			@Override
			@FormattedDefault("Finish")
			CommandGroupReference getGroup();

			/**
			 * Whether the command execution must be confirmed by the user.
			 */
			@BooleanDefault(true)
			boolean getConfirm();
		}

		/** 
	     * Create the instance from its configuration.
		 */
		public FinishSnapshotCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}
	
		@Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
				Map<String, Object> someArguments) {
			// Starts as an empty result; error texts are added only on failure.
			HandlerResult theResult = new HandlerResult();

			try {
				// A model that is not a Snapshot throws ClassCastException, and a null model
				// throws NullPointerException in finishSnapshot; both land in the catch below.
				Snapshot theSnap = (Snapshot) model;
				finishSnapshot(theSnap);

				// Only wrapper snapshots are committed; for any other Snapshot the finished state
				// is set but no commit is attempted.
				if (theSnap instanceof Wrapper) {
					KnowledgeBase theBase = ((Wrapper) theSnap).getKnowledgeBase();

					// A null knowledge base skips the commit without an error; only a commit that
					// returns false adds the FAILED text.
					if (theBase != null && !theBase.commit()) {
						Logger.error("Failed to finish snapshot.", this);
						theResult.addErrorText(Resources.getInstance().getString(I18NConstants.FAILED));
					}
				}
			} catch (Exception ex) {
				// Every exception from the cast, finish or commit is logged with this same message
				// and mapped to the same FAILED text, so the caller sees one error for all causes.
				Logger.error("Failed to get knowledge base for snapshot '" + model + "'.", ex,
					this);
				theResult.addErrorText(Resources.getInstance().getString(I18NConstants.FAILED));
			}

			return theResult;
		}


		/**
		 * Finishes the given snapshot.
		 */
		public static void finishSnapshot(Snapshot aSnapshot) {
			// Shared by the command and by CreateSnapshotComponent.handleNew, so both paths finish
			// a snapshot the same way.
			aSnapshot.finish();
		}

		@Override
		public ExecutabilityRule createExecutabilityRule() {
			// Returns the shared rule, so the command is disabled for snapshots that are already
			// finished.
			return UNFINISHED_RULE;
		}
		
	}

}
