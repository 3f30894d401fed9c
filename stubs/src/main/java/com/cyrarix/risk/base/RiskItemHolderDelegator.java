// Stand-in for the host framework: keeps the items of one kind (risks, issues, ...) of a holder in an attribute of the holder.
package com.cyrarix.risk.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.risk.util.RiskUtil;

public abstract class RiskItemHolderDelegator<T extends RiskItem> {

	/** The table risk items are kept in. */
	public static final String TABLE = "RiskItem";

	/** The attributes of a holder that keep its items, by the type name of the items. */
	private static final String[][] KINDS = {
		{ "Risk", "risks" }, { "Issue", "issues" }, { "Goal", "goals" }, { "Activity", "activities" } };

	private final RiskItemHolder _holder;

	private final String _attribute;

	private final Class<T> _itemClass;

	/**
	 * Creates a delegator for the items of the given class kept in the given attribute of the
	 * given holder.
	 */
	protected RiskItemHolderDelegator(RiskItemHolder aHolder, String anAttribute, Class<T> anItemClass) {
		_holder = aHolder;
		_attribute = anAttribute;
		_itemClass = anItemClass;
	}

	/**
	 * The holder whose items are kept.
	 */
	public RiskItemHolder getHolder() {
		return _holder;
	}

	/**
	 * The live items of this kind of the holder.
	 */
	public Collection<T> getItems() {
		List<T> theResult = new ArrayList<>();
		for (Object theItem : stored(_holder, _attribute)) {
			if (_itemClass.isInstance(theItem) && ((RiskItem) theItem).tValid()) {
				theResult.add(_itemClass.cast(theItem));
			}
		}
		return theResult;
	}

	/**
	 * Adds the given item to the holder.
	 * 
	 * @return Whether the item was not held before.
	 */
	public boolean addItem(T anItem) {
		if (anItem == null) {
			throw new IllegalArgumentException("No item given to add to " + _holder);
		}
		return add(_holder, anItem);
	}

	/**
	 * Removes the given item from the holder (the item itself is kept).
	 */
	public void removeItem(RiskItem anItem) {
		remove(_holder, anItem);
	}

	/**
	 * Whether the holder is the only holder of the given item.
	 */
	public boolean isOnlyHolderOfItem(RiskItem anItem) {
		Collection<RiskItemHolder> theHolders = anItem.getHolders();
		return theHolders.size() == 1 && theHolders.contains(_holder);
	}

	/**
	 * Moves the given item from the holder to the given target.
	 * 
	 * @return Whether the item was held by the holder and is moved.
	 */
	public boolean moveItem(RiskItem anItem, RiskItemHolder aTarget) {
		if (aTarget == null || !stored(_holder, _attribute).contains(anItem)) {
			return false;
		}
		remove(_holder, anItem);
		add(aTarget, anItem);
		if (aTarget.getRiskItemVersionHolder() != null) {
			anItem.setValue(AbstractRiskItem.ATTRIBUTE_VERSION_HOLDER, aTarget.getRiskItemVersionHolder());
		}
		return true;
	}

	/**
	 * The live items of the given type ("Risk", "Issue", "Goal", "Activity") the holder holds; of
	 * every type for <code>null</code>.
	 */
	public Set<RiskItem> getAllRiskItems(String aType) {
		Set<RiskItem> theResult = new LinkedHashSet<>();
		for (String[] theKind : KINDS) {
			if (aType == null || aType.equals(theKind[0])) {
				for (Object theItem : stored(_holder, theKind[1])) {
					if (theItem instanceof RiskItem && ((RiskItem) theItem).tValid()) {
						theResult.add((RiskItem) theItem);
					}
				}
			}
		}
		return theResult;
	}

	/**
	 * Creates a new item of the given model type (e.g. "riskItem.risk") with the given name and
	 * adds it to the holder. The type gets the given implementation if none is bound to it.
	 */
	protected T createItem(String aTypeName, Class<? extends T> anImplementation, String aName) {
		TLClass theType = MetaElementFactory.getInstance().getGlobalMetaElement(aTypeName);
		if (theType.getImplementationClass() == null) {
			theType.setImplementationClass(anImplementation);
		}
		KnowledgeObject theKO = PersistencyLayer.getKnowledgeBase().createKnowledgeObject(TABLE, theType);
		Object theWrapper = theKO.getWrapper();
		if (!_itemClass.isInstance(theWrapper)) {
			PersistencyLayer.getKnowledgeBase().delete(theKO);
			throw new IllegalArgumentException("The class bound to type " + theType + " does not create a "
				+ _itemClass.getSimpleName() + ": " + theWrapper);
		}
		T theItem = _itemClass.cast(theWrapper);
		theItem.setValue("name", aName);
		theItem.setValue(AbstractRiskItem.ATTRIBUTE_STATE, RiskItem.STATE_OPENED);
		addItem(theItem);
		return theItem;
	}

	private boolean add(RiskItemHolder aHolder, RiskItem anItem) {
		String theAttribute = attributeOf(anItem);
		List<Object> theItems = stored(aHolder, theAttribute);
		if (theItems.contains(anItem)) {
			return false;
		}
		theItems.add(anItem);
		aHolder.setValue(theAttribute, theItems);

		List<Object> theHolders = stored(anItem, AbstractRiskItem.ATTRIBUTE_HOLDERS);
		if (!theHolders.contains(aHolder)) {
			theHolders.add(aHolder);
			anItem.setValue(AbstractRiskItem.ATTRIBUTE_HOLDERS, theHolders);
		}
		if (anItem.getRiskItemVersionHolder() == null && aHolder.getRiskItemVersionHolder() != null) {
			anItem.setValue(AbstractRiskItem.ATTRIBUTE_VERSION_HOLDER, aHolder.getRiskItemVersionHolder());
		}
		return true;
	}

	private void remove(RiskItemHolder aHolder, RiskItem anItem) {
		String theAttribute = attributeOf(anItem);
		List<Object> theItems = stored(aHolder, theAttribute);
		if (theItems.remove(anItem)) {
			aHolder.setValue(theAttribute, theItems);
		}
		List<Object> theHolders = stored(anItem, AbstractRiskItem.ATTRIBUTE_HOLDERS);
		if (theHolders.remove(aHolder)) {
			anItem.setValue(AbstractRiskItem.ATTRIBUTE_HOLDERS, theHolders);
		}
	}

	/**
	 * The attribute of a holder keeping items like the given one: that of this delegator unless
	 * the item is of another kind.
	 */
	private String attributeOf(RiskItem anItem) {
		if (_itemClass.isInstance(anItem)) {
			return _attribute;
		}
		String theType = RiskUtil.getRiskItemType(anItem);
		for (String[] theKind : KINDS) {
			if (theKind[0].equals(theType)) {
				return theKind[1];
			}
		}
		return _attribute;
	}

	/**
	 * A new list of the values of the given attribute of the given object.
	 */
	private static List<Object> stored(Wrapper anObject, String anAttribute) {
		Object theValue = anObject.getValue(anAttribute);
		List<Object> theResult = new ArrayList<>();
		if (theValue instanceof Collection<?>) {
			theResult.addAll((Collection<?>) theValue);
		}
		return theResult;
	}

}
