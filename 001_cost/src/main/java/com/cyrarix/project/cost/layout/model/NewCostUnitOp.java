package com.cyrarix.project.cost.layout.model;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.EntryTag;
import com.cyrarix.layout.form.FormHandler;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.scripting.action.ModelAction;
import com.cyrarix.layout.scripting.recorder.ref.FieldResolver;
import com.cyrarix.layout.scripting.recorder.ref.ModelResolver;
import com.cyrarix.layout.scripting.recorder.ref.field.FieldRef;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.runtime.action.AbstractApplicationActionOp;
import com.cyrarix.layout.table.model.EditableRowTableModel;

import java.util.List;

/**
 * {@link ModelAction} that adds a new {@link CostUnit} to the table field identified by
 * name <code>fieldPath</code> of the model identified by names <code>modelName</code>.
 * <p>
 * The new cost unit row is created using
 * {@link CostUnitEditTableSupport#createCostUnitRow()}.
 * </p>
 */
public class NewCostUnitOp extends AbstractApplicationActionOp<NewCostUnitOp.Config> {

	/**
	 * Configuration for the creation of new {@link CostUnit}.
	 */
	public interface Config extends ModelAction {

		/**
		 * List of names describing the path to the {@link TableField}.
		 */
		@EntryTag("field")
		public List<FieldRef> getFieldPath();
	}

	/**
	 * Creates a {@link NewCostUnitOp} from the given arguments.
	 * 
	 * @param context
	 *        The context of the creation.
	 * @param config
	 *        The configuration values.
	 */
	public NewCostUnitOp(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected Object processInternal(ActionContext context, Object argument) {
		// The casts require the named model to be a FormHandler, the resolved member a TableField,
		// and its table model an EditableRowTableModel; any other type fails here with a
		// ClassCastException instead of adding a row.
		FormHandler form = (FormHandler) ModelResolver.locateModel(context, this.config.getModelName());
		// The field path is resolved relative to the form's own context, so names must match
		// members of that form.
		TableField table = (TableField) new FieldResolver(context).resolveFormMember(form.getFormContext(),
			this.config.getFieldPath());
		EditableRowTableModel tableModel = (EditableRowTableModel) table.getTableModel();
		// A fresh row is built on every call, so replaying the action twice adds two rows.
		tableModel.addRowObject(CostUnitEditTableSupport.createCostUnitRow());
		// The argument is returned unchanged so later actions in a script receive the same value.
		return argument;
	}

}
