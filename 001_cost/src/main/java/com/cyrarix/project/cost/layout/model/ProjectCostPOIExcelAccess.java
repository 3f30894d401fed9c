/*
 * Writes cost-planning Excel exports from a template workbook using Apache POI. setValuesDirect
 * clones one template sheet once per requested sheet name, drops the template, fills in the cell
 * values and saves the file. The value setter it builds adds a string-or-formula type handler to
 * the default handlers. POI's user time zone and locale are switched on for the whole export and
 * always reset at the end.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.base.office.OfficeException;
import com.cyrarix.base.office.POIUtil;
import com.cyrarix.base.office.excel.ExcelAccess;
import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.base.office.excel.POIExcelAccess;
import com.cyrarix.base.office.excel.POIExcelValueSetter;
import com.cyrarix.base.office.excel.handler.POITypeProvider;
import com.cyrarix.base.office.excel.handler.StringAndFormularPOIType;
import com.cyrarix.util.Resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * {@link POIExcelAccess} that is able to set the given strings as formulas.
 * 
 */
public class ProjectCostPOIExcelAccess extends POIExcelAccess {

	/**
	 * {@link ExcelAccessFactory} for this class.
	 */
	public static final class Factory implements ExcelAccessFactory {

		/**
		 * Creates a new {@link Factory}.
		 */
		public Factory() {
			super();
		}

		@Override
		public ExcelAccess newInstance() {
			// Gives the ExcelAccess lookup a ProjectCostPOIExcelAccess, which is what the static
			// newInstance cast relies on.
			return new ProjectCostPOIExcelAccess();
		}

	}

	@Override
	protected POIExcelValueSetter createValueSetter(Workbook aWorkbook) {
		return new POIExcelValueSetter(aWorkbook) {
			@Override
			protected POITypeProvider createTypeProvider() {
				// Keeps the default handlers and registers the formula-capable string type on top
				// of them.
				POITypeProvider typeProvider = super.createTypeProvider();
				typeProvider.registerTypeHandler(new StringAndFormularPOIType());
				return typeProvider;
			}
		};
	}

	/**
	 * Copies the template sheet of the source workbook for each sheet name of the export data,
	 * sets the values of the export data and writes the workbook directly into the given file.
	 * 
	 * @param aSource
	 *            The stream to read the template workbook from.
	 * @param aDest
	 *            The file to write the workbook to.
	 * @param exportData
	 *            The {@link CostTypePlanningExporter.SheetNamesData} with all information to put into the workbook.
	 * @param autoFit
	 *            Not used.
	 * @return true if success false otherwise
	 * @throws OfficeException
	 *             If writing fails.
	 */
	public boolean setValuesDirect(InputStream aSource, File aDest, CostTypePlanningExporter.SheetNamesData exportData,
			boolean autoFit) throws OfficeException {
		// Paired with the reset in the finally block, so the locale is restored even if reading,
		// copying or writing fails.
		POIUtil.setUserTimeZoneAndLocale();

		try {
			ExcelValue[] data = exportData.getValues();
			List<String> sheetNames = exportData.getSheetNames();
			List<String> sheetsNotToCopy = exportData.getSheetsNotToCopy();
			int copyIndex = exportData.getCopySheetIndex();
			
			Workbook theWorkbook = POIUtil.getWorkbook(aSource);
			// The template is located by index, not by name.
			Sheet startSheet = theWorkbook.getSheet(theWorkbook.getSheetName(copyIndex));
			
			for (String name : sheetNames) {
				if (sheetsNotToCopy.contains(name)) {
					continue;
				}
				// POI appends new sheets at the end, so copyIndex still points to the template
				// when it is removed after the loop; no sheet is created for names in
				// sheetsNotToCopy.
				Sheet newSheet = theWorkbook.createSheet(name);
				copySheet(startSheet, newSheet, 10);
			}
			
			// Remove the copy sheet so it does not show.
			theWorkbook.removeSheetAt(copyIndex);
			
			// The setter is created only after all copies exist, so values can target the new
			// sheet names.
			POIExcelValueSetter theSetter = createValueSetter(theWorkbook);
			for (int i = 0; i < data.length; i++) {
				ExcelValue theValue = data[i];
				// Each value's sheet reference is resolved to a name that is never null before the
				// cell position is built.
				String theSheet  = theSetter.getSheetNameNotNull(theValue.getSheet());
				
				setValue(theSetter, new ExcelValue.CellPosition(theSheet, theValue.getRow(), theValue.getCol()), theValue);
			}
			
			POIUtil.writeWorkbook(aDest, theWorkbook);
			return true;
		} catch (IOException theIoe) {
			// Only IOException is wrapped with a localized message; OfficeException and runtime
			// errors propagate unchanged.
			throw new OfficeException(Resources.getInstance().getString(I18NConstants.WRITE_IO), theIoe);
		} finally {
			POIUtil.resetUserTimeZoneAndLocale();
		}
	}
	
    /** 
     * Copies the template sheet into the new sheet, together with its print setup, header,
     * footer, sheet settings and pane information.
     * @param aTemplate the template sheet to copy from
     * @param aNewSheet the new sheet to copy into
     * @param aMaxRows not used, up to 1000 rows are copied
     */
    public static void copySheet (Sheet aTemplate, Sheet aNewSheet, int aMaxRows) {
    	// The cell copy comes first; the layout and view settings are copied onto it afterwards.
    	POIExcelUtil.copySheets(aTemplate, aNewSheet, 1000);
    	POIExcelUtil.copyPrintSetup(aTemplate, aNewSheet);
    	POIExcelUtil.copyHeader(aTemplate, aNewSheet);
    	POIExcelUtil.copyFooter(aTemplate, aNewSheet);
    	POIExcelUtil.copySheetSettings(aTemplate, aNewSheet);
    	POIExcelUtil.copyPaneInformation(aTemplate, aNewSheet);
    }
    
	/**
	 * Create a new instance.
	 * 
	 * @return the configured <code>ExcelAccess</code> instance.
	 */
	public static ProjectCostPOIExcelAccess newInstance() {
		// Throws ClassCastException if the configured factory creates a different ExcelAccess
		// type.
		return (ProjectCostPOIExcelAccess) ExcelAccess.newInstance();
	}

}
