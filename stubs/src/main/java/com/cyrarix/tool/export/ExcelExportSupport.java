// Stand-in for the host framework: helps exporting tables and trees to Excel (which columns, cell values); the application configures its subclass.
package com.cyrarix.tool.export;

import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.layout.tree.renderer.ColumnDeclaration;
import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.util.FormFieldHelper;

public class ExcelExportSupport {

	/**
	 * A new instance of the export support the application is configured with: the implementation
	 * class of its service configuration (setting "service.&lt;this class&gt;=&lt;class&gt;"; default:
	 * this class).
	 */
	public static ExcelExportSupport newInstance() {
		Class<? extends ExcelExportSupport> type =
			ApplicationConfig.getInstance().getServiceConfiguration(ExcelExportSupport.class).getImplementationClass();
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException("Cannot create the configured export support '" + type.getName() + "'.", ex);
		}
	}

	/**
	 * Whether the given column of the given table is left out of an export: technical columns,
	 * whose names start with "_".
	 */
	public boolean excludeColumnFromExport(int column, TableViewModel table) {
		String name = table.getColumnName(column);
		return name == null || name.startsWith("_");
	}

	/**
	 * The object that is exported for the given model (by default the model itself).
	 */
	protected Object getExportModel(Object model) {
		return model;
	}

	/**
	 * The Excel cell for the given column of the given tree node: in the tree column the label of
	 * the node's business object, else the label of the value the table's accessor gives for the
	 * node's user object (for a form field: of its value).
	 */
	protected ExcelValue getExcelTreeCellValue(int row, int column, String columnName,
			TreeUIModel<TLTreeNode<?>> treeModel, TLTreeNode<?> node, TableDeclaration tableDeclaration) {
		ColumnDeclaration declaration = tableDeclaration.getColumnDeclaration(columnName);
		if (declaration != null && declaration.getColumnType() == 0) {
			return new ExcelValue(row, column, MetaLabelProvider.INSTANCE.getLabel(treeModel.getBusinessObject(node)));
		}
		Object userObject = treeModel.getUserObject(node);
		Object value = tableDeclaration.getAccessor() == null ? userObject
			: FormFieldHelper.getSingleProperValue(tableDeclaration.getAccessor().getValue(userObject, columnName));
		Object cell = value instanceof Number || value instanceof java.util.Date || value instanceof Boolean
			? value : MetaLabelProvider.INSTANCE.getLabel(value);
		return new ExcelValue(row, column, cell);
	}
}
