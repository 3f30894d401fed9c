/*
 * The parsed context cell of a scripted test action. The cell names the objects the action works
 * on: one name, or several names separated by VALUE_SEPARATOR. Surrounding blanks of each name are
 * dropped and an empty cell holds no name at all.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc;

import com.cyrarix.basic.StringServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Context of an excel test action, i.e. the name(s) in the context cell of an action row.
 * 
 * <p>
 * Most actions need exactly one name (e.g. the name of the element to create a child for), see
 * {@link #getSingleValue()}.
 * </p>
 */
public class CustomExcelContext {

	/**
	 * Separator between several names in one context cell, e.g. "Projekt A;Budget".
	 */
	public static final char VALUE_SEPARATOR = ';';

	/**
	 * The names in the context cell, in the order of the cell, never <code>null</code>.
	 */
	private final List<String> values;

	/**
	 * Creates a {@link CustomExcelContext}.
	 * 
	 * @param aContext
	 *        The content of the context cell, may be <code>null</code> or empty.
	 */
	public CustomExcelContext(String aContext) {
		this.values = parse(aContext);
	}

	/**
	 * The only name in the context cell.
	 * 
	 * @return The name, <code>null</code> when the cell is empty.
	 * @throws IllegalArgumentException
	 *         When the cell holds more than one name.
	 */
	public String getSingleValue() {
		switch (this.values.size()) {
			case 0:
				return null;
			case 1:
				return this.values.get(0);
			default:
				throw new IllegalArgumentException(
					"Context " + this.values + " holds " + this.values.size() + " values, one is expected!");
		}
	}

	/**
	 * All names in the context cell, in the order of the cell, never <code>null</code>.
	 */
	protected List<String> getValues() {
		return this.values;
	}

	private static List<String> parse(String aContext) {
		if (StringServices.isEmpty(aContext)) {
			return Collections.emptyList();
		}
		List<String> theValues = new ArrayList<>();
		for (String thePart : aContext.split(String.valueOf(VALUE_SEPARATOR), -1)) {
			String theValue = thePart.trim();
			if (!theValue.isEmpty()) {
				theValues.add(theValue);
			}
		}
		return Collections.unmodifiableList(theValues);
	}

	@Override
	public String toString() {
		return this.values.toString();
	}
}
