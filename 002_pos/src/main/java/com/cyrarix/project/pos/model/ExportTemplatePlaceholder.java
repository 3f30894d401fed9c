/*
 * Wraps a stored placeholder definition for export templates, with a name and a row and column
 * count.
 */
package com.cyrarix.project.pos.model;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.util.Utils;

public class ExportTemplatePlaceholder extends AttributedWrapper {

	/** The meta element type of a ExportTemplatePlaceholder */
	public static final String ME_TYPE = "posElement.ExportTemplatePlaceholder";

	/** The type of a ExportTemplatePlaceholder. */
	public static final String KO_TYPE = "ExportTemplatePlaceholder";

	/** Element type of a ExportTemplatePlaceholder. */
	public static final String ELEMENT_TYPE = "ExportTemplatePlaceholder";

	/** Attribute name of a ExportTemplatePlaceholder. */
    public static final String ATTR_NAME = "name";

    /**
     * Attribute names for the row and column counts of the placeholder.
     */
    public static final String ATTR_ROWS = "rows";

    public static final String ATTR_COLS = "cols";

    public ExportTemplatePlaceholder(KnowledgeObject ko) {
		super(ko);
	}

	public void setName(String name) {
		setValue(ATTR_NAME, name);
	}

	/**
	 * The counts are written as Long but read back as Integer through Utils.getIntegerValue;
	 * setter and getter types differ.
	 */
	public void setRows(Long rows) {
	    setValue(ATTR_ROWS, rows);
	}

	/**
	 * Converts the stored row count with Utils.getIntegerValue instead of casting, so the stored
	 * Long is not cast directly to Integer.
	 */
	public Integer getRows() {
	    return Utils.getIntegerValue(getValue(ATTR_ROWS));
	}

	public void setCols(Long cols) {
        setValue(ATTR_COLS, cols);
    }

	public Integer getCols() {
	    return Utils.getIntegerValue(getValue(ATTR_COLS));
	}

}
