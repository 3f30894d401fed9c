/*
 * The context cell of a status report test action. It names either one element (whose report in
 * progress is meant) or an element and a KPI assigned to it as a goal, e.g. "Projekt A;Budget".
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc;

/**
 * Reference to a project element, optionally narrowed to one of its KPIs.
 * 
 * @see #isSingleValue()
 */
public class ProjectRef extends CustomExcelContext {

	/**
	 * Creates a {@link ProjectRef}.
	 * 
	 * @param aContext
	 *        The content of the context cell: the element name, optionally followed by
	 *        {@link #VALUE_SEPARATOR} and the KPI name.
	 * @throws IllegalArgumentException
	 *         When the cell is empty or holds more than two names.
	 */
	public ProjectRef(String aContext) {
		super(aContext);

		int theSize = getValues().size();
		if (theSize < 1 || theSize > 2) {
			throw new IllegalArgumentException(
				"Context '" + aContext + "' must name an element and optionally a KPI!");
		}
	}

	/**
	 * Whether the reference names the element only (and no KPI).
	 */
	public boolean isSingleValue() {
		return getValues().size() == 1;
	}

	/**
	 * The name of the element.
	 */
	public String getElementName() {
		return getValues().get(0);
	}

	/**
	 * The name of the KPI, <code>null</code> when {@link #isSingleValue() only the element} is named.
	 */
	public String getKPI() {
		return isSingleValue() ? null : getValues().get(1);
	}
}
