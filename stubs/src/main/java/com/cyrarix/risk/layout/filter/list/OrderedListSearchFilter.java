// Stand-in for the host framework: a search filter choosing elements of a list; accepts the objects whose attribute holds a chosen element.
package com.cyrarix.risk.layout.filter.list;

import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.risk.layout.filter.SearchFilter;
import com.cyrarix.util.Resources;

public class OrderedListSearchFilter implements SearchFilter {

	private final ResKey _label;

	private final String _listName;

	private final String _attribute;

	private final boolean _multiple;

	private final boolean _mandatory;

	private final OptionSelector _selector;

	private SelectField _field;

	/**
	 * Creates a filter whose field (named like the attribute) offers the elements of the given
	 * list, initially those chosen by the given selector.
	 */
	public OrderedListSearchFilter(ResKey aLabel, String aListName, String anAttribute, boolean isMultiple,
			boolean isMandatory, OptionSelector aSelector) {
		_label = aLabel;
		_listName = aListName;
		_attribute = anAttribute;
		_multiple = isMultiple;
		_mandatory = isMandatory;
		_selector = aSelector;
	}

	@Override
	public FormMember[] createFormMembers(Object aModel) {
		List<?> theOptions = FastList.getFastList(_listName).elements();
		SelectField theField = FormFactory.newSelectField(_attribute, theOptions, _multiple, false);
		theField.setMandatory(_mandatory);
		if (_label != null) {
			theField.setLabel(Resources.getInstance().getString(_label));
		}
		if (_selector != null) {
			theField.initSelection(_selector.select(theOptions));
		}
		_field = theField;
		return new FormMember[] { theField };
	}

	/**
	 * Accepts every object while nothing is chosen; else the wrappers whose attribute holds (one
	 * of) the chosen elements.
	 */
	@Override
	public boolean accept(Object anObject) {
		if (_field == null || _field.getSelection().isEmpty()) {
			return true;
		}
		if (!(anObject instanceof Wrapper)) {
			return false;
		}
		Object theValue = ((Wrapper) anObject).getValue(_attribute);
		if (theValue instanceof Collection<?>) {
			for (Object theElement : (Collection<?>) theValue) {
				if (_field.getSelection().contains(theElement)) {
					return true;
				}
			}
			return false;
		}
		return _field.getSelection().contains(theValue);
	}

}
