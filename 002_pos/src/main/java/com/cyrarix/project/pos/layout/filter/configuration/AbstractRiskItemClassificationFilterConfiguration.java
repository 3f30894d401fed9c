package com.cyrarix.project.pos.layout.filter.configuration;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.view.component.configuration.ProducerFilterConfiguration;
import com.cyrarix.risk.layout.filter.SearchFilter;
import com.cyrarix.risk.layout.filter.list.OptionSelector;
import com.cyrarix.risk.layout.filter.list.OrderedListSearchFilter;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Filter configuration of risk item charts that filters the risk items of the chart by
 * classifications (states, kinds, ...), one {@link SearchFilter} each.
 * 
 * <p>
 * {@link #fill(Object, FormContext)} adds the fields of the {@link #createSearchFilters() search
 * filters} to the form; {@link #fill(FormContext, ChartContext)} keeps the risk items of the chart
 * model that all search filters accept.
 * </p>
 */
public abstract class AbstractRiskItemClassificationFilterConfiguration implements ProducerFilterConfiguration {

	private List<SearchFilter> _searchFilters = Collections.emptyList();

	/**
	 * The search filters to offer, in the order of their fields.
	 * 
	 * @return Never <code>null</code>.
	 */
	protected abstract List<SearchFilter> createSearchFilters();

	@Override
	public void fill(Object aModel, FormContext aContext) {
		_searchFilters = createSearchFilters();
		for (SearchFilter theFilter : _searchFilters) {
			for (FormMember theMember : theFilter.createFormMembers(aModel)) {
				aContext.addMember(theMember);
			}
		}
	}

	@Override
	public void fill(FormContext aContext, ChartContext aChartContext) {
		Object theModel = aChartContext.getModel();
		if (theModel instanceof Collection) {
			aChartContext.setModel(doFilter((Collection<?>) theModel));
		}
	}

	/**
	 * The fields depend on the search filters only, so a new model needs no new form.
	 */
	@Override
	public boolean resetFormContext(Object aModel) {
		return false;
	}

	@Override
	public String getFieldsetLabel() {
		return Resources.getInstance().getString(I18NConstants.LEGEND);
	}

	/**
	 * The objects of the given collection that all search filters accept, in their order.
	 */
	public Collection<?> doFilter(Collection<?> someObjects) {
		List<Object> theResult = new ArrayList<>(someObjects.size());
		for (Object theObject : someObjects) {
			if (accept(theObject)) {
				theResult.add(theObject);
			}
		}
		return theResult;
	}

	private boolean accept(Object anObject) {
		for (SearchFilter theFilter : _searchFilters) {
			if (!theFilter.accept(anObject)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * {@link OrderedListSearchFilter} that also works on historic versions of risk items.
	 * 
	 * <p>
	 * A risk item of an older version refers to the list elements of that version, which are not
	 * the elements offered in the field. Elements are therefore compared by their names. An empty
	 * selection accepts every object.
	 * </p>
	 */
	public static class HistoricOrderedListSearchFilter extends OrderedListSearchFilter {

		private final String _attribute;

		private SelectField _field;

		/**
		 * Creates a {@link HistoricOrderedListSearchFilter}.
		 * 
		 * @param aLabel
		 *        The label of the field.
		 * @param aListName
		 *        The name of the list whose elements are offered.
		 * @param anAttribute
		 *        The attribute of the risk items holding the element(s).
		 * @param isMultiple
		 *        Whether several elements may be selected.
		 * @param isMandatory
		 *        Whether an element must be selected.
		 * @param aSelector
		 *        Selects the initial elements.
		 */
		public HistoricOrderedListSearchFilter(ResKey aLabel, String aListName, String anAttribute,
				boolean isMultiple, boolean isMandatory, OptionSelector aSelector) {
			super(aLabel, aListName, anAttribute, isMultiple, isMandatory, aSelector);
			_attribute = anAttribute;
		}

		@Override
		public FormMember[] createFormMembers(Object aModel) {
			FormMember[] theMembers = super.createFormMembers(aModel);
			if (theMembers.length > 0 && theMembers[0] instanceof SelectField) {
				_field = (SelectField) theMembers[0];
			}
			return theMembers;
		}

		@Override
		public boolean accept(Object anObject) {
			if (_field == null) {
				return super.accept(anObject);
			}
			Set<String> theSelected = getNames(_field.getSelection());
			if (theSelected.isEmpty()) {
				return true;
			}
			if (!(anObject instanceof Wrapper)) {
				return false;
			}
			Object theValue = ((Wrapper) anObject).getValue(_attribute);
			Collection<?> theValues =
				(theValue instanceof Collection) ? (Collection<?>) theValue : Collections.singleton(theValue);
			for (String theName : getNames(theValues)) {
				if (theSelected.contains(theName)) {
					return true;
				}
			}
			return false;
		}

		private static Set<String> getNames(Collection<?> someElements) {
			Set<String> theNames = new HashSet<>();
			for (Object theElement : someElements) {
				if (theElement instanceof FastListElement) {
					theNames.add(((FastListElement) theElement).getName());
				}
			}
			return theNames;
		}

	}

}
