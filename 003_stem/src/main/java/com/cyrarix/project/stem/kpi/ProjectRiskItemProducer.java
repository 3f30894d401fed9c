/*
 * Extends the base producer's item list with the risk items found through ratings of every
 * assigned goal holder in the holder's element tree. It then keeps only items that are not final,
 * or that the project value accessor marks as final but still relevant. getItems merges both
 * sources into one set, so an item reached both ways appears once, and hands that set to the
 * filter.
 */
package com.cyrarix.project.stem.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.FilterUtil;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.stem.layout.kpi.ProjectRiskItemValueAccessor;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.RiskItemProducer;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.risks.DefaultRiskItemRatingKey;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.risk.layout.RiskItemValueAccessor;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class {@link ProjectRiskItemProducer} collects the risk items of a holder together with the risk items rated for all elements of the holder's tree and lists those that are not in a final state or are final but still relevant.
 *
 */
public class ProjectRiskItemProducer extends RiskItemProducer {
	
	public ProjectRiskItemProducer(RiskItemHolder aHolder) {
		super(aHolder);
	}

	@Override
	public List<RiskItem> getItems() {
		Set<RiskItem> theItems = new HashSet<>(super.getItems());
		
		RiskItemHolder theHolder = this.getBusinessModel();
		// The accessor is built with an empty list and is used here only for the
		// final-but-relevant check.
		RiskItemValueAccessor theAccessor = new ProjectRiskItemValueAccessor(theHolder, Collections.emptyList());
		
		this.addRiskItemsViaRatings(theHolder, theItems);

		return this.filterNoneRelevantRiskItems(theItems, theAccessor);
	}
	
	protected List<RiskItem> filterNoneRelevantRiskItems(Set<RiskItem> someItems, RiskItemValueAccessor anAccessor) {
		Filter<RiskItem> theFilter = new Filter<RiskItem>() {
			@Override
			public boolean accept(RiskItem anItem) {
				return !anItem.isFinalState() || anAccessor.isFinalButRelevant(anItem);
			}
		};
		return CollectionUtil.toList(FilterUtil.filterInline(theFilter, someItems));
	}
	
	/**
	 * Visits the whole tree below the holder, keeps the visited elements that are
	 * AssignedGoalHolders, and queries the rating storage for that set at the holder's own
	 * revision; ratings flagged as no risk item add nothing.
	 */
	protected void addRiskItemsViaRatings(RiskItemHolder aHolder, Set<RiskItem> someItems) {
		DefaultRiskItemRatingKey theKey = new DefaultRiskItemRatingKey();
		AllElementVisitor theVisitor = new AllElementVisitor();
		// The holder must be a StructuredElement for this cast and traversal to work.
		TraversalFactory.traverse((StructuredElement) aHolder, theVisitor, 0);
		theKey.setRevision(WrapperHistoryUtils.getRevision(aHolder));
		theKey.setAssignedGoalHolders(CollectionUtil.toSet(CollectionUtil.dynamicCastView(AssignedGoalHolder.class, theVisitor.getElements())));
		
		for (RiskItemRating theRating : RiskItemStorage.getInstance().getRiskItemRatings(theKey)) {
			if (!theRating.isNoRiskItem()) {
				someItems.add(theRating.getRiskItem());
			}
		}
	}
	

}
