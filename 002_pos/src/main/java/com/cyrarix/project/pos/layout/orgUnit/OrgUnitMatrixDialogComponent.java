package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.project.pos.layout.orgUnit.POSOrgUnitMatrixComponent.OrgUnitMatrixDialogElement;

import java.util.Collections;
import java.util.List;

/**
 * Table in the dialog of the {@link POSOrgUnitMatrixComponent}: lists the persons counted in a
 * matrix cell with their function and project element.
 * 
 * <p>
 * The rows are built by the
 * {@link POSOrgUnitMatrixComponent.OrgUnitMatrixDetailModelBuilder} from the
 * {@link #getTableMembers() members} that the {@link OpenOrgUnitMatrixDialogOpener} sets.
 * </p>
 */
public class OrgUnitMatrixDialogComponent extends TableComponent {

	/** The entries of the cell the dialog was opened for. */
	private List<OrgUnitMatrixDialogElement> _tableMembers = Collections.emptyList();

	/**
	 * Creates a {@link OrgUnitMatrixDialogComponent} from configuration.
	 * 
	 * @param context
	 *        The context in which this component is instantiated.
	 * @param config
	 *        The configuration of the table.
	 */
	public OrgUnitMatrixDialogComponent(InstantiationContext context, Config config) throws ConfigurationException {
		super(context, config);
	}

	/**
	 * The entries of the cell the dialog was opened for; empty before the dialog was opened.
	 */
	public List<OrgUnitMatrixDialogElement> getTableMembers() {
		return _tableMembers;
	}

	/**
	 * Sets the entries to show and the org unit they belong to.
	 * 
	 * @param tableMembers
	 *        The entries to show.
	 * @param orgUnit
	 *        The org unit of the matrix, the model of this table.
	 */
	public void setTableMembers(List<OrgUnitMatrixDialogElement> tableMembers, Object orgUnit) {
		_tableMembers = tableMembers;
		// Setting the model rebuilds the rows, also when the org unit is the same as before.
		setModel(orgUnit);
		invalidate();
	}

}
