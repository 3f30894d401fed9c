package com.cyrarix.project.stem.layout.table;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.model.FormTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Form members of the "marker" column of a {@link MultiSelectionTableComponent}: the check box in
 * the column header marks or unmarks all rows, and the row check boxes hold back their change
 * events meanwhile, so that the component publishes its selection once.
 */
final class MarkerFormMemberProvider {

	/** Name of the marker column, see {@link MultiSelectionTableComponent#addMultiselectionColumn}. */
	private static final String MARKER_COLUMN = "marker";

	/** Row check boxes whose events are held back, with the component that listens to them. */
	private static final Map<FormField, MultiSelectionTableComponent> SUPPRESSIBLE = Collections.synchronizedMap(new WeakHashMap<>());

	/** Whether the header is currently setting all rows. */
	private static final ThreadLocal<Boolean> SUPPRESSED = new ThreadLocal<>();

	private MarkerFormMemberProvider() {
		// static only
	}

	/**
	 * Adds the header check box of the marker column to the form group of the given table model.
	 */
	static void adaptMarkerHeader(TableModel applicationModel) {
		if (!(applicationModel instanceof FormTableModel)) {
			return;
		}
		FormGroup group = ((FormTableModel) applicationModel).getFormContainer();
		if (group == null || group.hasMember(MARKER_COLUMN)) {
			return;
		}
		FormField header = FormFactory.newBooleanField(MARKER_COLUMN, false, false);
		header.addValueListener((field, oldValue, newValue) -> markAll(applicationModel, Boolean.TRUE.equals(newValue)));
		group.addMember(header);
	}

	/**
	 * Lets the given row check box forward its changes to the component only while the header is
	 * not setting all rows.
	 */
	static void makeSurppressible(FormField field, MultiSelectionTableComponent component) {
		field.removeValueListener(component);
		SUPPRESSIBLE.put(field, component);
		field.addValueListener(new ValueListener() {
			@Override
			public void valueChanged(FormField changed, Object oldValue, Object newValue) {
				if (SUPPRESSED.get() == null) {
					component.valueChanged(changed, oldValue, newValue);
				}
			}
		});
	}

	private static void markAll(TableModel model, boolean marked) {
		int column = model.getColumnNames().indexOf(MARKER_COLUMN);
		if (column < 0) {
			return;
		}
		List<FormField> changed = new ArrayList<>();
		SUPPRESSED.set(Boolean.TRUE);
		try {
			for (int row = 0; row < model.getRowCount(); row++) {
				Object cell = model.getValueAt(row, column);
				if (cell instanceof FormField && !Boolean.valueOf(marked).equals(((FormField) cell).getValue())) {
					((FormField) cell).setValue(marked);
					changed.add((FormField) cell);
				}
			}
		} finally {
			SUPPRESSED.remove();
		}
		if (!changed.isEmpty()) {
			FormField last = changed.get(changed.size() - 1);
			MultiSelectionTableComponent component = SUPPRESSIBLE.get(last);
			if (component != null) {
				component.valueChanged(last, !marked, marked);
			}
		}
	}
}
