package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.layout.provider.MetaLabelProvider;

import java.util.Objects;

/**
 * Cell value of a project element row in the {@link StatusReportGridComponent}.
 * 
 * <p>
 * The grid shows project elements and their status reports in the same columns. Values of element
 * rows are wrapped in a {@link PSPElementValuePlaceholder}, so that they can be told apart from
 * report values: {@link StatusReportGridComparator} sorts them after the report rows, the export
 * writes the wrapped {@link #getValue() value}, and the full text search ignores them.
 * </p>
 * 
 * @see StatusReportGridAccessor
 */
public class PSPElementValuePlaceholder {

	/**
	 * Shared placeholder of element cells without a value.
	 */
	public static final PSPElementValuePlaceholder INSTANCE = new PSPElementValuePlaceholder(null);

	private final Object _value;

	/**
	 * Creates a {@link PSPElementValuePlaceholder}.
	 * 
	 * @param aValue
	 *        The value of the element cell, may be <code>null</code>.
	 */
	public PSPElementValuePlaceholder(Object aValue) {
		_value = aValue;
	}

	/**
	 * The wrapped value of the element cell, <code>null</code> for an empty cell.
	 */
	public Object getValue() {
		return _value;
	}

	@Override
	public boolean equals(Object anOther) {
		if (anOther == this) {
			return true;
		}
		return (anOther instanceof PSPElementValuePlaceholder)
			&& Objects.equals(_value, ((PSPElementValuePlaceholder) anOther)._value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_value);
	}

	@Override
	public String toString() {
		return (_value == null) ? "" : MetaLabelProvider.INSTANCE.getLabel(_value);
	}
}
