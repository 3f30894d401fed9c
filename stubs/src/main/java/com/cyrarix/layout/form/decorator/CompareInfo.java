// Stand-in for the host framework: the value of a field in the base version and in the compared version, and how it changed.
package com.cyrarix.layout.form.decorator;

import java.util.Objects;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.LabelProvider;

public class CompareInfo {

	private final Object _baseValue;

	private final Object _changeValue;

	private final LabelProvider _labels;

	/**
	 * Creates the comparison of the given values whose labels come from the given provider.
	 */
	public CompareInfo(Object baseValue, Object changeValue, LabelProvider labels) {
		_baseValue = baseValue;
		_changeValue = changeValue;
		_labels = labels;
	}

	/**
	 * The value in the base version.
	 */
	public Object getBaseValue() {
		return _baseValue;
	}

	/**
	 * The value in the compared version.
	 */
	public Object getChangeValue() {
		return _changeValue;
	}

	/**
	 * The provider of the labels of the values.
	 */
	public LabelProvider getLabels() {
		return _labels;
	}

	/**
	 * How the value changed.
	 */
	public ChangeInfo getChangeInfo() {
		if (isEmpty(_baseValue)) {
			return isEmpty(_changeValue) ? ChangeInfo.NO_CHANGE : ChangeInfo.CREATED;
		}
		if (isEmpty(_changeValue)) {
			return ChangeInfo.REMOVED;
		}
		return Objects.equals(_baseValue, _changeValue) ? ChangeInfo.NO_CHANGE : ChangeInfo.CHANGED;
	}

	/**
	 * Whether the given value counts as no value.
	 */
	protected boolean isEmpty(Object value) {
		return value == null || "".equals(value);
	}

	/**
	 * The key of the description of the change; its arguments are the labels of the base and the
	 * compared value.
	 */
	public ResKey getI18NKey() {
		return ResKey.legacy(CompareInfo.class.getName() + "." + getChangeInfo().name());
	}

	/**
	 * The label of the base value, for the tooltip of the change.
	 */
	public String getBaseValueTooltip() {
		return label(_baseValue);
	}

	/**
	 * The label of the compared value, for the tooltip of the change.
	 */
	public String getChangeValueTooltip() {
		return label(_changeValue);
	}

	private String label(Object value) {
		if (value == null) {
			return "";
		}
		return _labels != null ? _labels.getLabel(value) : String.valueOf(value);
	}
}
