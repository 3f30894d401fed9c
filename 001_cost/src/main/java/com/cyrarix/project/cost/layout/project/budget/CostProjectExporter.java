/*
 * Writes a CostUnitAware project into a flat list of ExcelValue cells, either for direct use or
 * wrapped with a template for office export. Both entry points reset the shared fields project,
 * tag, data and row before calling export, which then fills sections from top to bottom. Every
 * writer places its cells in the current row and advances row itself, so the order of calls fixes
 * the layout. The instance keeps this state between calls, so one export must finish before the
 * next one starts.
 */
package com.cyrarix.project.cost.layout.project.budget;

import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.cost.layout.model.CostUnitAware;
import com.cyrarix.project.cost.model.BudgetVersionTag;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Exporter for cost management data on projects.
 */
public class CostProjectExporter {

	/**
	 * Export state, set anew by getExportData and getExport; row is the row that every new cell is
	 * placed in.
	 */
	protected POSProject project;
    protected BudgetVersionTag tag;
    protected ArrayList<ExcelValue> data;
    protected int row;
    protected String sheetName;

    /**
     * Column layout: each label goes one column left of its data column, so with these values
     * labels land in columns 1 and 4 and values in columns 2 and 5; cost unit tables start at
     * column 1.
     */
    protected static int FIRST_ROW = 1;
    protected static int FIRST_COL = 1;
    protected static int DATA_COL_1 = FIRST_COL + 1;
    protected static int DATA_COL_2 = FIRST_COL + 4;

    public List<ExcelValue> getExportData(POSProject project, BudgetVersionTag aTag, String aSheetName) {
        if (! (project instanceof CostUnitAware)) {
            throw new IllegalArgumentException("Project must be CostUnitAware!");
        }

        this.project = project;
        this.data = new ArrayList<>();
        this.tag = aTag;
        this.row = FIRST_ROW;
        this.sheetName = aSheetName;

        export();
        // Returns a copy, so the caller's list is independent of this exporter's fields.
        return new ArrayList<>(data);
    }

	/**
	 * Fills a template in order to provide export values for a {@link CostUnitAware} project
	 * 
	 * @param templateName
	 *        Name of template to be found in config
	 * @param downloadName
	 *        Suggested name for download.
	 * @param project
	 *        project to be exported
	 * @param aTag
	 *        budget tag to be taken into account
	 */
	public AbstractOfficeExportHandler.OfficeExportValueHolder getExport(String templateName, String downloadName,
			POSProject project, BudgetVersionTag aTag) {
        if (! (project instanceof CostUnitAware)) {
            throw new IllegalArgumentException("Project must be CostUnitAware!");
        }

        this.project = project;
        this.data = new ArrayList<>();
        this.tag = aTag;
        this.row = FIRST_ROW;

        this.sheetName = null;
        export();
		return new AbstractOfficeExportHandler.OfficeExportValueHolder(templateName, downloadName,
			data.toArray(new ExcelValue[0]), false);
    }

    /**
     * Put all data in list
     */
    protected void export() {
		// Row trace from FIRST_ROW 1: the date is in row 1, the version in row 2, and row 3 stays
		// blank. The base data title is in row 4, with pairs in rows 5 to 7 and row 8 blank. The
		// involved title is in row 9, persons in row 10, and row 11 blank. The cost unit title is
		// in row 12, the column headers in row 13, and one cost unit per row from row 14.
		exportVersionInfo();
		this.row++;
        exportBaseData();
        exportInvolved();
        exportCostUnits();
    }

    /**
     * Export involved people
     */
    protected void exportInvolved() {
		exportInfoRow(I18NConstants.INVOLVED);
		exportRow("responsible", "secondResponsible");
		this.row++;
	}

    /**
     * Export costunits
     */
    protected void exportCostUnits() {
        exportCostUnitHeader();
        exportCostUnitData();
		this.row++;
    }

    /**
     * Export cost units
     */
    protected void exportCostUnitData() {

        // Export costUnits.
        for (CostUnitInternal costUnit : ((CostUnitAware)this.project).getCostUnitsInternal()) {
            // Each cost unit gets one row, in the order the project's getCostUnitsInternal returns
            // them.
            exportCostUnit(costUnit);
        }
    }

    /**
     * Export a single cost unit.
     *
     * @param costUnit CostUnit to export.
     */
    protected void exportCostUnit(CostUnitInternal costUnit) {
        String[] attributes = getCostUnitAttributes();

        for (int i=0; i<attributes.length; i++) {
            Object value = getCostUnitValue(costUnit, attributes[i]);
            // Column FIRST_COL plus i holds attribute i, matching the header that
            // exportCostUnitHeader writes from the same attribute list.
            exportValue(FIRST_COL + i, value);
        }

		this.row++;
    }

    /** Get the export value of an attribute of a single cost unit.
     *
     *  @param costUnit CostUnit to get the value from.
     *  @return Numbers as they are, other values as label.
     */
    protected Object getCostUnitValue(CostUnitInternal costUnit, String attributeName) {
        Object value = costUnit.getValue(attributeName);
        // Numbers pass through unchanged; any other value is replaced by the label provider's
        // text.
        if (value instanceof Number) {
            return value;
        }

        return MetaLabelProvider.INSTANCE.getLabel(value);
    }

    /** Get attributes of the cost unit to export in the table columns.
     */
    protected String[] getCostUnitAttributes() {
        // Subclasses may override this list; the header and the rows both read it, so they stay
        // aligned.
        String[] header = {
            "name",
            "hourlyRate",
            "unitType",
            "responsible"
        };

        return header;
    }

    /**
     * Export cost unit header
     */
    protected void exportCostUnitHeader() {
		exportKeyInfoRow(I18NConstants.TITLE);
        Resources res = Resources.getInstance();

        String[] header = getCostUnitAttributes();
        for (int i=0; i<header.length; i++) {
            // Header texts come from resource keys built from the ALL prefix plus the attribute
            // name, for example the key for "hourlyRate" under that prefix.
            String txt = res.getString(I18NConstants.ALL.key(header[i]));
            ExcelValue exportValue = exportValue(FIRST_COL + i, txt);
            exportValue.setBold();
        }

		this.row++;
    }

    /**
     * Export base data
     */
	protected void exportBaseData() {
		exportInfoRow(I18NConstants.BASIC);
		exportRow("projectNumber", "name");
		exportRow("dateStart", "dateEnd");
		exportRow("projectState", "projectType");

		this.row++;
    }

	protected void exportInfoRow(ResKey infoKey) {
		exportKeyInfoRow(infoKey);
	}

	protected void exportKeyInfoRow(ResKey aKey) {
		Resources res = Resources.getInstance();
		// Section titles are bold, in font size 15, placed in the first column, and take a row of
		// their own.
		String info = res.getString(aKey);
		ExcelValue exportValue = exportValue(FIRST_COL, info);
		exportValue.setBold();
		exportValue.setFontSize(15);

		this.row++;
    }

    /**
     * Export one row
     */
    protected void exportRow(String attribute1, String attribute2) {
        exportAttribute(DATA_COL_1, attribute1);
        exportAttribute(DATA_COL_2, attribute2);

		this.row++;
    }

    /**
     * Export one attribute
     */
    protected void exportAttribute(int dataCol, String attributeName) {

        // A null attribute name leaves both cells of that half row empty, with no ExcelValue
        // added.
        if (attributeName == null) { return; }

        String label = getLabel(attributeName);
        Object value = getValue(attributeName);

        ExcelValue exportValue = exportValue(dataCol - 1, label);
        exportValue.setBold();

        exportValue(dataCol, value);
    }

    /**
     * Get Label for attribute
     */
    protected String getLabel(String attributeName) {
        TLStructuredTypePart part = this.project.tType().getPart(attributeName);
        // Unknown attributes get an empty label instead of failing.
        if (part == null) {            return "";        }

        return MetaResourceProvider.INSTANCE.getLabel(part);
    }

    /**
     * Get value for attribute.
     */
    protected Object getValue(String attributeName) {
        Object value = this.project.getValue(attributeName);
        // Unlike cost unit values, project values are always turned into label text, numbers
        // included.
        value = MetaLabelProvider.INSTANCE.getLabel(value);
        return value;
    }

	protected void exportVersionInfo() {
		// The current date and the version name take two rows in the data column, above the first
		// section.
		exportValue(DATA_COL_1, new Date());
		this.row++;
		String theVersion = getVersionName();
		exportValue(DATA_COL_1, theVersion);
		this.row++;
	}

	protected String getVersionName() {
		Resources res = Resources.getInstance();
		String theVersion = res.getString(I18NConstants.VERSION_ACTUAL);
		// Without a tag the export is labelled with the VERSION_ACTUAL resource text; otherwise
		// the tag's version string is used.
		if (tag != null) {
			theVersion = tag.getVersionString();
		}
		return theVersion;
	}

    /**
     * Add an {@link ExcelValue} to the current export list at the given position.
     */
    protected ExcelValue exportValue(int col, Object value) {
		// Null becomes an empty string, so a cell is still added at this position.
		if (value == null) {
			value = "";
		}
        ExcelValue excelValue = createExcelValue(col, value);
        this.data.add(excelValue);
        return excelValue;
    }

	/**
	 * Create an {@link ExcelValue} at the given position (col + current row) with given value.
	 */
	protected ExcelValue createExcelValue(int col, Object obj) {
		// The cell takes the current row; the sheet is set only when a sheet name was given, which
		// getExportData does.
		ExcelValue value = new ExcelValue(row, col, obj);
        if (this.sheetName != null) {
            value.setSheet(this.sheetName);
        }
        return value;
    }

}
