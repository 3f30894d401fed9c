// Stand-in for the host framework: the export support for risk data in office documents (context values, table rows).
package com.cyrarix.risk.export;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cyrarix.base.office.excel.streaming.ExcelWriter;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.tree.model.TreeUIModel;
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
	 * the root node of the tree and the column declarations.
	 */
	public Map<String, Object> excelValuesFromTreeWithContextInfo(TreeUIModel<?> aTree, TableDeclaration aTable,
			Object aModel, String aTitle) {
		Map<String, Object> theValues = new LinkedHashMap<>();
		theValues.put(VALUE_TITLE, aTitle);
		exportAdditionalPPTContextValues(theValues, getExportModel(aModel));
		theValues.put(VALUE_TREE_ROOT, aTree == null ? null : aTree.getRoot());
		theValues.put(VALUE_TABLE_DECLARATION, aTable);
		return theValues;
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
