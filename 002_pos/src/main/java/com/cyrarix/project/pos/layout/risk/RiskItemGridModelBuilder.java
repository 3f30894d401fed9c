package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.risk.base.AbstractRiskItem;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;
import com.cyrarix.risk.base.version.RiskItemVersionManager;
import com.cyrarix.risk.base.version.VersionDescriptor;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * {@link ListModelBuilder} which assumes an element to be a {@link RiskItem}.
 * 
 * <p>
 * The list model consists of the {@link RiskItem}s of the configured types found in the
 * {@link StructuredElement} tree of the business model.
 * </p>
 * 
 * @see GridComponent
 * @see AbstractRiskItem
 * 
 */
public class RiskItemGridModelBuilder implements ListModelBuilder {

	/**
	 * Singleton instance of {@link RiskItemGridModelBuilder}.
	 */
	public static final RiskItemGridModelBuilder INSTANCE = new RiskItemGridModelBuilder();

	/**
	 * Default constructor for subclasses.
	 */
	protected RiskItemGridModelBuilder() {
		// Nothing to do here
	}

	/**
	 * Returns a the {@link RiskItemVersionHolder#getResponsibleManager() protagonist} of an element
	 * that is a {@link RiskItem}.
	 * 
	 * @return a {@link RiskItemVersionHolder#getResponsibleManager() protagonist} of an element
	 *         that is a {@link RiskItem}, or <code>null</code> otherwise.
	 * 
	 * @see #INSTANCE singleton instance of this model builder.
	 */
	@Override
	public Object retrieveModelFromListElement(LayoutComponent aComponent, Object anObject) {
		// Non-risk elements have no model, so supportsListElement rejects them through
		// supportsModel.
		if (anObject instanceof RiskItem) {
			return ((RiskItem) anObject).getRiskItemVersionHolder().getResponsibleManager();
		}
		return null;
	}

	/**
	 * Default implementation checks the element for compatibility with the {@link GridComponent
	 * grid component}:
	 * 
	 * <ul>
	 * <li>The element must be a valid {@link AbstractRiskItem}.</li>
	 * <li>The table name of the item must be in the {@link GridComponent#getElementNames()
	 * configured element names} of the grid.</li>
	 * <li>{@link RiskItemVersionHolder#getRiskItemVersionDescriptor() Version} of the
	 * {@link RiskItemVersionHolder} must be {@link RiskItemVersionManager#CURRENT_VERSION}.</li>
	 * <li>{@link #retrieveModelFromListElement(LayoutComponent, Object) The model} of the item
	 * must be {@link #supportsModel(Object, LayoutComponent) supported}.</li>
	 * </ul>
	 * 
	 */
	@Override
	public boolean supportsListElement(LayoutComponent aComponent, Object anObject) {
		if (anObject instanceof AbstractRiskItem) {
			AbstractRiskItem riskItem = (AbstractRiskItem) anObject;
			// Invalid objects are rejected before any attribute access.
			if (!riskItem.tValid()) {
				return false;
			} else {
				try {
					// Assumes the component is a GridComponent; any other component causes a
					// ClassCastException here, which is logged below and the element is refused.
					GridComponent theComp = (GridComponent) aComponent;
					String koType = riskItem.tHandle().tTable().getName();
					if (!ArrayUtil.contains(theComp.getElementNames(), koType)) {
						return false;
					}

					RiskItemVersionHolder theHolder = riskItem.getRiskItemVersionHolder();
					VersionDescriptor theVersion = theHolder.getRiskItemVersionDescriptor();
					// Only the current version is listed; older versions of the same item are
					// hidden.
					boolean isCurrent = Utils.equals(theVersion, RiskItemVersionManager.CURRENT_VERSION);
					if (!isCurrent) {
						return false;
					}

					Object theSourceModel = retrieveModelFromListElement(aComponent, riskItem);
					if (supportsModel(theSourceModel, aComponent)) {
						return true;
					}
					return false;
				} catch (Exception ex) {
					// Any failure while checking is logged and the element is refused, so one
					// broken item does not break the grid.
					Logger.warn("Failed to check, if '" + anObject + "' is supported as element.", ex,
						RiskItemGridModelBuilder.class);
					return false;
				}
			}
		}
		return false;
	}

	private List<RiskItem> getRiskItems(Object theObject, String[] theTypes) {
		// A set, so an item found under several holders or types is listed only once; the order of
		// the result is unspecified.
		Set<RiskItem> theResult = new HashSet<>();

		StructuredElement theModel = theObject instanceof StructuredElement ? (StructuredElement) theObject : null;

		// Models that are not structured elements give an empty, modifiable list.
		if (theModel == null) {
			return new ArrayList<>();
		}

		getRiskItemsFromHolderStructure(theModel, theTypes, theResult);
		return new ArrayList<>(theResult);
	}

	/**
	 * Collects the risk items of the grid's element types from the {@link StructuredElement} tree.
	 * 
	 * @return a list of the found risk items, empty if the model is no {@link StructuredElement}.
	 */
	@Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
		GridComponent theComp = (GridComponent) aComponent;
		return getRiskItems(businessModel, theComp.getElementNames());
	}

	/**
	 * Return true if the model is {@link RiskItemHolder}.
	 */
	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		return aModel instanceof RiskItemHolder;
	}

	/**
	 * Executes {@link #getRiskItemsFromHolder(RiskItemHolder, String[]) } on the tree provided by
	 * {@link StructuredElement}.
	 */
	protected void getRiskItemsFromHolderStructure(StructuredElement aHolderElement, String[] someTypes,
			Collection<RiskItem> theResult) {
		// Walks the whole subtree, so items of nested holders are included as well.
		if (aHolderElement instanceof RiskItemHolder) {
			theResult.addAll(getRiskItemsFromHolder((RiskItemHolder) aHolderElement, someTypes));
		}

		Iterator theIt = aHolderElement.getChildren(FilterFactory.trueFilter()).iterator();
		while (theIt.hasNext()) {
			getRiskItemsFromHolderStructure((StructuredElement) theIt.next(), someTypes, theResult);
		}
	}

	/**
	 * Retrieves all risk items for given types.
	 */
	protected Collection getRiskItemsFromHolder(RiskItemHolder aHolderElement, String[] someTypes) {
		Set theResult = new HashSet();

		// Returns an empty set when no types are configured.
		for (String theType : someTypes) {
			theResult.addAll(aHolderElement.getAllRiskItems(theType));
		}

		return theResult;
	}

}
