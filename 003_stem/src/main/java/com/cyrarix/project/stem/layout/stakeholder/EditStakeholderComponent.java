/*
 * Edits stakeholder contacts and shows, for an existing stakeholder, a table of its relations
 * sorted by owner. The table is built through createTableModel, both when the form is created and
 * again when a model change arrives, and each time the default sort order is reapplied. A custom
 * accessor turns the owner column into the related project. Apply saves meta attributes, save also
 * switches to view mode, and delete is allowed only for stakeholders that have no relations.
 */
package com.cyrarix.project.stem.layout.stakeholder;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.meta.form.component.AbstractApplyAttributedCommandHandler;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.SortConfig;
import com.cyrarix.layout.table.SortConfigFactory;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.stem.stakeholder.Stakeholder;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelation;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelationFactory;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelationManager;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Changes Stakeholder objects.
 * 
 */
public class EditStakeholderComponent extends EditAttributedComponent {

	/** Key of the table. */
	public static final String RELATION_TABLE = "relationTable";

	/**
	 * Configuration interface for {@link EditStakeholderComponent}.
	 */
	public interface Config extends EditAttributedComponent.Config {

		/**
		 * The id of the command applying changes to the stakeholder. Configured to
		 * {@link StakeholderApplyHandler}.
		 */
		@StringDefault(value = StakeholderApplyHandler.COMMAND_ID)
		String getApplyCommand();

		/**
		 * The meta life cycle handler deleting stakeholders.
		 */
		@StringDefault(value = StakeholderDeleteHandler.COMMAND_ID)
		@Override
		String getDeleteCommand();

		/**
		 * The id of the command saving the edited stakeholder.
		 */
		@StringDefault(value = StakeholderSaveHandler.COMMAND_ID)
		String getSaveCommand();

	}

	/**
	 * Column key that is used for three things: a table column, the default ascending sort, and
	 * the one property the relation accessor resolves itself.
	 */
	private static final String RELATION_OWNER = "owner";

	/** Columns of the relation table. */
	private static final String[] TABLE_COLUMNS =
		new String[] { RELATION_OWNER, "stakeType", "weighting" };

	/** 
     * Create the instance from its configuration.
	 */
	public EditStakeholderComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
	protected boolean receiveModelChangedEvent(Object aModel, Object aChangedBy) {
		// Without a form context there is no table to refresh; the base handling still runs.
		if (hasFormContext()) {
			TableField theTable = ((TableField) getFormContext().getMember(RELATION_TABLE));
			if (theTable != null) {
				// Builds a fresh model from the component's current model. Because the new model
				// has a new configuration, the sort order must be set again on the next line.
				theTable.setTableModel(createTableModel((Stakeholder) getModel()));
				theTable.getTableModel().getTableConfiguration().setDefaultSortOrder(
					Collections.singletonList(SortConfigFactory.ascending(RELATION_OWNER)));
			}
		}
		return super.receiveModelChangedEvent(aModel, aChangedBy);
	}

	private TableModel createTableModel(Stakeholder stakeholder) {
		// Each call builds a new configuration, so the sort order set by callers has to be applied
		// to every new model.
		TableConfiguration table = TableConfiguration.table();
		// The default column accessor handles all three columns, so the owner column is resolved
		// to its project.
		table.getDefaultColumn().setAccessor(new ProjectStakeholderRelationAccessor());

		table.setResPrefix(getResPrefix().append(RELATION_TABLE));
		List<StakeholderRelation> relations =
			StakeholderRelationFactory.getInstance().getByStakeholder(stakeholder);
			ObjectTableModel theTableModel =
				new ObjectTableModel(TABLE_COLUMNS, table, relations);
		return theTableModel;
	}

    @Override
	protected boolean supportsInternalModelNonNull(Object anObject) {
        // Only stakeholders are accepted as non-null models.
        return anObject instanceof Stakeholder;
    }

	@Override
	protected String getMetaElementName() {
		return "Contact.Stakeholder";
	}

	/**
	 * Adds the table of stakeholder relations for an existing stakeholder.
	 */
	@Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
		FormContext theFc = super.createFormContext(newMode, attributed);
		// In new mode with no object there are no relations to list, so no table is added.
		if (attributed != null) {
			TableField theTable =
				FormFactory.newTableField(RELATION_TABLE,
					createTableModel((Stakeholder) attributed));
			List<SortConfig> sortConfig = Collections.singletonList(SortConfigFactory.ascending(RELATION_OWNER));
			theTable.getTableModel().getTableConfiguration().setDefaultSortOrder(sortConfig);
			theFc.addMember(theTable);

		}
		return theFc;
	}

	/**
	 * reads the project from the {@link StakeholderRelation}
	 */
	public static class ProjectStakeholderRelationAccessor extends ReadOnlyAccessor<Object> {

		@Override
	public Object getValue(Object object, String property) {

			// Only the owner column is resolved through the relation manager to its project; every
			// other property is read through the generic wrapper accessor.
			if (property.equals(RELATION_OWNER)) {
				// The cast assumes rows are StakeholderRelation objects, as built in
				// createTableModel.
				StakeholderRelation theRelation = (StakeholderRelation) object;
				return StakeholderRelationManager.getProjectInStakeholderRelation(theRelation);
			} else {
				return WrapperAccessor.INSTANCE.getValue(object, property);
			}
		}
	}

	/**
	 * Apply Handler for editing {@link Stakeholder}.
	 * 
	 */
	public static class StakeholderApplyHandler extends AbstractApplyAttributedCommandHandler {

		/**
		 * The id of this command.
		 */
		public static final String COMMAND_ID = "stakeholderApply";

		/** 
	     * Create the instance from its configuration.
		 */
		public StakeholderApplyHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
			// Stays false for models that are not TLObjects, so nothing is saved for them.
			boolean theStored = false;
		
			if (model instanceof TLObject) {
				theStored = saveMetaAttributes(formContext);
			}

			return theStored;
		}
	}

	/**
	 * Save Handler for editing {@link Stakeholder}. This is almost identical to the ApplyHandler,
	 * with the addition of switching into view mode.
	 */
	public static class StakeholderSaveHandler extends StakeholderApplyHandler {

		/**
		 * The id of this command.
		 */
		public static final String COMMAND_ID = "stakeholderSave";

		/** 
	     * Create the instance from its configuration.
		 */
		public StakeholderSaveHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
				Map<String, Object> someArguments) {
			// View mode is entered only if the apply step succeeded and the component is an
			// EditComponent; on failure the user stays in edit mode to correct the input.
			HandlerResult theResult = super.handleCommand(aContext, aComponent, model, someArguments);
			if (theResult.isSuccess()
				&& aComponent instanceof EditComponent) {
				((EditComponent) aComponent).setViewMode();
			}
			return theResult;
		}
	}

	/**
	 * Handler that deletes stakeholder objects.
	 * 
	 */
	public static class StakeholderDeleteHandler extends AbstractDeleteCommandHandler {

		/** The Id of the stakeholder delete command. */
		public static final String COMMAND_ID = "stakeholderDelete";

		/** 
	     * Create the instance from its configuration.
		 */
		public StakeholderDeleteHandler(InstantiationContext context, AbstractDeleteCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		protected void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
			// Anything that is not a TLObject cannot be deleted and fails through
			// failCannotDelete.
			if (!(model instanceof TLObject)) {
				throw failCannotDelete();
			}
			((TLObject) model).tDelete();
		}

		@Override
		public ExecutabilityRule createExecutabilityRule() {
			// Combines the base delete rule with the relation check below.
			return CombinedExecutabilityRule.combine(super.createExecutabilityRule(),
				StakeholderDeleteExecutabilityRule.INSTANCE);
		}

	}

	/**
	 * {@link ExecutabilityRule} for the delete command. Stakeholders can only be deleted if they are
	 * not used in stakeholder relations
	 */
	public static class StakeholderDeleteExecutabilityRule implements ExecutabilityRule {

		/** Singleton {@link ExecutabilityRule} instance. */
		public static final StakeholderDeleteExecutabilityRule INSTANCE = new StakeholderDeleteExecutabilityRule();

		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
			ExecutableState theResult;
			// Null and non-stakeholder models hide the delete command instead of disabling it.
			if (model == null || !(model instanceof Stakeholder)) {
				theResult = ExecutableState.NOT_EXEC_HIDDEN;
			} else {
				Stakeholder theHolder = (Stakeholder) model;
				// A stakeholder is deletable only when it has no relations; with one or more it is
				// shown disabled with the reason keyed deleteDisabled under the component's
				// resource prefix.
				if (CollectionUtil.isEmptyOrNull(StakeholderRelationFactory.getInstance().getByStakeholder(theHolder))) {
					theResult = ExecutableState.EXECUTABLE;
				} else {
					theResult = ExecutableState.createDisabledState(aComponent.getResPrefix()
						.key("deleteDisabled"));
				}
			}
			return theResult;
		}
	}

}
