// Stand-in for the host framework: checks a field value against the value of another field by a comparison operator.
package com.cyrarix.layout.form.constraints;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.util.Resources;

public class ComparisonDependency extends AbstractConstraint {

	/** Operator: the value must be smaller than the other value. */
	public static final int SMALLER = 0;

	/** Operator: the value must be smaller than or equal to the other value. */
	public static final int SMALLER_OR_EQUALS = 1;

	/** Operator: the value must be equal to the other value. */
	public static final int EQUALS = 2;

	/** Operator: the value must be greater than or equal to the other value. */
	public static final int GREATER_OR_EQUALS = 3;

	/** Operator: the value must be greater than the other value. */
	public static final int GREATER = 4;

	private final int _operator;

	private final FormField _other;

	private final Comparator<Object> _comparator;

	private final ResKey _errorKey;

	/**
	 * Creates a comparison of the natural order of the values.
	 *
	 * @param operator
	 *        One of {@link #SMALLER}, {@link #SMALLER_OR_EQUALS}, {@link #EQUALS},
	 *        {@link #GREATER_OR_EQUALS}, {@link #GREATER}.
	 */
	public ComparisonDependency(int operator, FormField other) {
		this(operator, other, null, null);
	}

	/**
	 * Creates a comparison by the given comparator with the given error message.
	 */
	@SuppressWarnings("unchecked")
	public ComparisonDependency(int operator, FormField other, Comparator<?> comparator, ResKey errorKey) {
		_operator = operator;
		_other = other;
		_comparator = (Comparator<Object>) comparator;
		_errorKey = errorKey;
	}

	/**
	 * Makes the start field not greater and the end field not smaller than the other, the
	 * values being different.
	 */
	public static void buildStartEndDependency(FormField startField, FormField endField) {
		startField.addConstraint(new ComparisonDependency(SMALLER, endField));
		endField.addConstraint(new ComparisonDependency(GREATER, startField));
	}

	/**
	 * Makes the start field not greater and the end field not smaller than the other; equal
	 * values are allowed.
	 */
	public static void buildStartEndWithEqualEqualDependency(FormField startField, FormField endField) {
		startField.addConstraint(new ComparisonDependency(SMALLER_OR_EQUALS, endField));
		endField.addConstraint(new ComparisonDependency(GREATER_OR_EQUALS, startField));
	}

	@Override
	public boolean check(Object value) throws CheckException {
		Object otherValue = _other.getValue();
		if (isEmpty(value) || isEmpty(otherValue)) {
			return true;
		}
		int comparison = compare(value, otherValue);
		boolean ok;
		switch (_operator) {
			case SMALLER:
				ok = comparison < 0;
				break;
			case SMALLER_OR_EQUALS:
				ok = comparison <= 0;
				break;
			case EQUALS:
				ok = comparison == 0;
				break;
			case GREATER_OR_EQUALS:
				ok = comparison >= 0;
				break;
			case GREATER:
				ok = comparison > 0;
				break;
			default:
				ok = true;
		}
		if (!ok) {
			throw new CheckException(_errorKey != null ? Resources.getInstance().getString(_errorKey)
				: "The value does not fit the value of " + _other.getLabel() + ".");
		}
		return true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int compare(Object value, Object otherValue) {
		if (_comparator != null) {
			return _comparator.compare(value, otherValue);
		}
		Object v1 = single(value);
		Object v2 = single(otherValue);
		if (v1 instanceof Number && v2 instanceof Number) {
			return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
		}
		if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
			return ((Comparable) v1).compareTo(v2);
		}
		return String.valueOf(v1).compareTo(String.valueOf(v2));
	}

	private static Object single(Object value) {
		if (value instanceof Collection) {
			Collection<?> collection = (Collection<?>) value;
			return collection.isEmpty() ? null : collection.iterator().next();
		}
		return value;
	}

	private static boolean isEmpty(Object value) {
		return value == null || (value instanceof Collection && ((Collection<?>) value).isEmpty());
	}

	@Override
	public Collection<FormField> reportDependencies() {
		return Collections.singletonList(_other);
	}
}
