// Stand-in for the host framework: the export support for risk data in office documents (context values, table rows).
package com.cyrarix.risk.export;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.base.office.excel.streaming.ExcelWriter;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.layout.tree.renderer.ColumnDeclaration;
import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.tool.export.ExcelExportSupport;
import com.cyrarix.util.Resources;

public class RiskExportSupport extends ExcelExportSupport {

	/** Export key of the name of the exported model. */
	private static final String VALUE_MODEL_NAME = "VALUE_MODEL_NAME";

	/** Export key of the title of an export. */
	private static final String VALUE_TITLE = "VALUE_TITLE";

	/** Export key of the root node of an exported tree. */
	private static final String VALUE_TREE_ROOT = "VALUE_TREE_ROOT";

	/** Export key of the column declarations of an exported tree. */
	private static final String VALUE_TABLE_DECLARATION = "VALUE_TABLE_DECLARATION";

	/** Export key of the cells of an exported tree (an array of {@link ExcelValue}s). */
	private static final String VALUE_CELLS = "VALUE_CELLS";

	/**
	 * The export support the application is configured with if it is a risk export support, else
	 * a new plain one.
	 */
	public static RiskExportSupport getInstance() {
		ExcelExportSupport theConfigured = ExcelExportSupport.newInstance();
		return theConfigured instanceof RiskExportSupport ? (RiskExportSupport) theConfigured
			: new RiskExportSupport();
	}

	/**
	 * Adds the values describing the given model (its name) to the values of a PowerPoint export.
	 */
	public void exportAdditionalPPTContextValues(Map<String, Object> someValues, Object aModel) {
		if (aModel == null) {
			return;
		}
		String theName = aModel instanceof Wrapper ? ((Wrapper) aModel).getName() : aModel.toString();
		someValues.put(VALUE_MODEL_NAME, theName);
	}

	/**
	 * The number of text lines the given table row takes: the most lines of any of its cells (at
	 * least 1).
	 */
	public double computeRowCount(Object[] aRow) {
		int theLines = 1;
		if (aRow != null) {
			for (Object theCell : aRow) {
				if (theCell != null) {
					theLines = Math.max(theLines, theCell.toString().split("\r\n|\r|\n", -1).length);
				}
			}
		}
		return theLines;
	}

	/**
	 * The values of an Excel export of the given tree with the given columns: the title, the
	 * values describing the model (see {@link #exportAdditionalPPTContextValues(Map, Object)} and
	 * {@link #getExportModel(Object)}),
	 * the root node of the tree, the column declarations and the cells of the sheet: the title, the
	 * rows describing the model (see {@link #exportExcelContent(Wrapper, List, int, Resources)}), a
	 * header row with the column labels and a row per tree node (depth first, see
	 * {@link #getExcelTreeCellValue(int, int, String, TreeUIModel, TLTreeNode, TableDeclaration)}).
	 */
	public Map<String, Object> excelValuesFromTreeWithContextInfo(TreeUIModel<?> aTree, TableDeclaration aTable,
			Object aModel, String aTitle) {
		Map<String, Object> theValues = new LinkedHashMap<>();
		theValues.put(VALUE_TITLE, aTitle);
		Object theModel = getExportModel(aModel);
		exportAdditionalPPTContextValues(theValues, theModel);
		theValues.put(VALUE_TREE_ROOT, aTree == null ? null : aTree.getRoot());
		theValues.put(VALUE_TABLE_DECLARATION, aTable);
		List<ExcelValue> theCells = new ArrayList<>();
		theCells.add(new ExcelValue(0, 0, aTitle));
		int theRow = 1;
		if (theModel instanceof Wrapper) {
			theRow = exportExcelContent((Wrapper) theModel, theCells, theRow, Resources.getInstance());
		}
		if (aTree != null && aTable != null) {
			List<String> theColumns = aTable.getColumnNames();
			for (int i = 0; i < theColumns.size(); i++) {
				theCells.add(new ExcelValue(theRow, i, headerLabel(aTable, theColumns.get(i))));
			}
			addTreeRows((TreeUIModel<TLTreeNode<?>>) aTree, (TLTreeNode<?>) aTree.getRoot(), aTable, theRow + 1, theCells);
		}
		theValues.put(VALUE_CELLS, theCells.toArray(new ExcelValue[theCells.size()]));
		return theValues;
	}

	/** The header of the given column as the table shows it: written by its header renderer, else the text of its key. */
	private static String headerLabel(TableDeclaration aTable, String aColumn) {
		ColumnDeclaration theColumn = aTable.getColumnDeclaration(aColumn);
		if (theColumn != null && theColumn.getHeaderType() == ColumnDeclaration.HEADER_RENDERER
			&& theColumn.getHeaderRenderer() != null) {
			TagWriter theOut = new TagWriter();
			try {
				theColumn.getHeaderRenderer().write(DefaultDisplayContext.getDisplayContext(), theOut, aColumn);
			} catch (IOException ex) {
				throw new IllegalStateException("Cannot write the header of column '" + aColumn + "'.", ex);
			}
			return theOut.toString();
		}
		return Resources.getInstance().getString(aTable.getResourcePrefix().key(aColumn));
	}

	/** Adds the rows of the given node and its descendants from the given row on; the next free row. */
	private int addTreeRows(TreeUIModel<TLTreeNode<?>> aTree, TLTreeNode<?> aNode, TableDeclaration aTable, int aRow,
			List<ExcelValue> someCells) {
		List<String> theColumns = aTable.getColumnNames();
		for (int i = 0; i < theColumns.size(); i++) {
			someCells.add(getExcelTreeCellValue(aRow, i, theColumns.get(i), aTree, aNode, aTable));
		}
		int theRow = aRow + 1;
		for (TLTreeNode<?> theChild : aTree.getChildren(aNode)) {
			theRow = addTreeRows(aTree, theChild, aTable, theRow, someCells);
		}
		return theRow;
	}

	/**
	 * Adds the rows describing the given context object at the given row of an Excel export (its
	 * label).
	 *
	 * @return The next free row.
	 */
	protected int exportExcelContent(Wrapper model, List<ExcelValue> excelValues, int row, Resources resources) {
		excelValues.add(new ExcelValue(row, 0, MetaLabelProvider.INSTANCE.getLabel(model)));
		return row + 1;
	}

	/**
	 * Writes the rows describing the object exported for the given model of a component (see
	 * {@link #getExportModel(Object)}) if that is a model object.
	 *
	 * @return Whether rows were written.
	 */
	boolean exportContext(Object aComponentModel, ExcelWriter writer) throws IOException {
		Object theModel = getExportModel(aComponentModel);
		if (!(theModel instanceof Wrapper)) {
			return false;
		}
		exportContextSpecificExcelContent((Wrapper) theModel, writer, Resources.getInstance());
		return true;
	}

	/**
	 * Writes the rows describing the given context object at the top of an Excel export: its
	 * label.
	 */
	protected void exportContextSpecificExcelContent(Wrapper model, ExcelWriter writer, Resources resources)
			throws IOException {
		writer.write(MetaLabelProvider.INSTANCE.getLabel(model));
		writer.newRow();
	}

}
