/*
 * Builds form fields for attribute editing and search, replacing the default field for one
 * attribute type with a tree selection over a structured-element hierarchy. createFormMember picks
 * out that type and hands off to the private newStructureField, which turns the update's current
 * or search value into a list. The public static newStructureField then builds the tree. Its root
 * is the module singleton "ROOT", and the tree is limited to the allowed options plus their
 * ancestors. Elements reached from the root that are not real options are marked as fixed options,
 * computed lazily. Every other attribute type goes to the default factory.
 */
package com.cyrarix.project.cost.meta;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.LazySetUnmodifyable;
import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.basic.col.filter.SetFilter;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.FilteredVisitor;
import com.cyrarix.element.layout.structured.StructuredElementTreeModel;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.AttributeUpdateContainer;
import com.cyrarix.element.meta.form.DefaultAttributeFormFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.StructuredElementWrapper;
import com.cyrarix.layout.CachedLabelProvider;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.constraints.GenericMandatoryConstraint;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.utility.OptionModel;
import com.cyrarix.layout.form.template.SelectionControlProvider;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link DefaultAttributeFormFactory} that creates tree selection fields for structure attributes.
 */
public class ProjectCostAttributeFormFactory extends DefaultAttributeFormFactory {

	@Override
	protected FormMember createFormMember(
		AttributeUpdate aAttributeUpdate, AttributeUpdateContainer aContainer, String name) {
		TLStructuredTypePart metaAttribute = aAttributeUpdate.getAttribute();
		TLObject attributedObject = aAttributeUpdate.getObject();
		boolean isMandatory = aAttributeUpdate.isMandatory();
		boolean isDisabled = aAttributeUpdate.isDisabled();
		boolean isSearch = aAttributeUpdate.isSearchUpdate();
		boolean isCalculated = metaAttribute.isDerived();
		// The constraint is only non-null for mandatory updates and is passed through to
		// newStructureField.
		Constraint constraint =
			(isMandatory) ? GenericMandatoryConstraint.SINGLETON : null;
			// Only the case below is handled here, and every other attribute type gets the default
			// factory's field.
			switch (AttributeOperations.getMetaAttributeType(metaAttribute)) {
		// Structure-typed attribute.
		case 2048:
			    // Returning null means no form member is created, so a derived attribute of this
			    // type never appears in a search form.
			    if (isSearch && isCalculated) {
				    // calculated attributes can't be searched
				return null;
			 }
			// Fields built through createFormMember are always multi-select, whatever the
			// attribute's own cardinality.
			boolean isMultiple = true;
			return newStructureField(aAttributeUpdate, metaAttribute, attributedObject, name, isMultiple, isMandatory,
				isSearch, constraint, isDisabled);
		default:
			return super.createFormMember(aAttributeUpdate, aContainer, name);
		}
	}

	public static SelectField newStructureField(Object value, TLStructuredTypePart metaAttribute,
			TLObject attributedObject, AttributeUpdate update, String name, boolean isMultiple,
			boolean isMandatoryDefault, boolean isSearch, Constraint mandatoryCheckerDefault, boolean isDisabled) {
		// In search mode the field is always multi-select and never mandatory, so a search can
		// match several elements or leave the field empty.
		isMultiple = isSearch ? true : isMultiple;
		boolean isMandatory = isSearch ? false : isMandatoryDefault;
		// The root is looked up by name in the module of the attribute's type, and the cast fails
		// if that singleton is not a StructuredElement.
		StructuredElement theRoot = (StructuredElement) metaAttribute.getType().getModule().getSingleton("ROOT");
		OptionModel<?> options =
			AttributeOperations.allOptions(update != null ? update : new AttributeUpdate(attributedObject, metaAttribute));
		Set<Object> allOptions = new HashSet<>();
		// Each option's ancestors are added as well. For an option C whose parent is B and
		// grandparent A, the set becomes {C, B, A}, so the tree model can show the path down to C.
		for (Object option : options) {
			allOptions.add(option);
			if (option instanceof StructuredElementWrapper) {
				// Add all ancestors so that the options are reachable in the tree.
				StructuredElementWrapper theSE =
					(StructuredElementWrapper) ((StructuredElementWrapper) option).getParent();
				while (theSE != null) {
					allOptions.add(theSE);
					theSE = (StructuredElementWrapper) theSE.getParent();
				}
			}
		}
		// The field starts with an empty selection, and the real value is set by initializeField
		// only after the tree model is in place.
		SelectField selectField =
			FormFactory.newSelectField(name, new StructuredElementTreeModel(theRoot, new SetFilter(allOptions)),
				isMultiple, Collections.emptyList(), isMandatory, isDisabled, null);
		selectField.setControlProvider(SelectionControlProvider.SELECTION_INSTANCE);
		selectField.initializeField(value);
		// The fixed options are computed on first access. isEmpty always reports false, so a plain
		// emptiness check never triggers the traversal.
		selectField.setFixedOptions(new LazySetUnmodifyable<Object>() {

			protected Set<?> initInstance() {
				FilteredVisitor theVis =
					new FilteredVisitor(FilterFactory.not(new SetFilter(CollectionUtil.toList(options.iterator()))));
				TraversalFactory.traverse(theRoot, theVis, 1);
				return CollectionUtil.toSet(theVis.getResult());
			}

			@Override
			public boolean isEmpty() {
				return false;
			}
		});
		// Option labels come from MetaLabelProvider through a cache, so each element's label is
		// resolved only once per field.
		selectField.setOptionLabelProvider(CachedLabelProvider.newInstance(MetaLabelProvider.INSTANCE, 1000));
		return selectField;
	}

	/**
	 * Turns the update's value into the shape the select field expects, then delegates to the
	 * static builder.
	 */
	private SelectField newStructureField(AttributeUpdate anUpdate, TLStructuredTypePart metaAttribute,
			TLObject attributedObject, String name, boolean isMultiple, boolean isMandatoryDefault, boolean isSearch,
			Constraint mandatoryCheckerDefault, boolean isDisabled) {
		Object value;
		// Search values are taken as they are, either as a collection or as a single value
		// depending on the attribute.
		if (anUpdate.isSearchUpdate()) {
			value = AttributeOperations.isCollectionValued(metaAttribute) ? anUpdate.getCollectionSearchUpdate()
					: anUpdate.getSimpleSearchUpdate();
		} else {
			// A single-valued attribute is wrapped so the field always gets a collection: null
			// becomes an empty list, x becomes [x], and a value that is already a collection stays
			// unchanged.
			if (!AttributeOperations.isCollectionValued(metaAttribute)) {
				value = anUpdate.getSimpleSetUpdate();
				if (value == null) {
					value = Collections.emptyList();
				} else if (!(value instanceof Collection)) {
					value = Collections.singletonList(value);
				}
			} else {
				value = anUpdate.getCollectionSetUpdate();
				// A collection that is not a List, for example a Set {a, b}, is copied into an
				// ArrayList in the set's iteration order.
				if (value instanceof Collection && !(value instanceof List<?>)) {
					value = new ArrayList<>((Collection<?>) value);
				}
			}
		}
		return newStructureField(value, metaAttribute, attributedObject, anUpdate, name, isMultiple, isMandatoryDefault,
				isSearch, mandatoryCheckerDefault, isDisabled);
	}
}
