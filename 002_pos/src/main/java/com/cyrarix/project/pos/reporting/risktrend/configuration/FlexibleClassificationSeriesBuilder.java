package com.cyrarix.project.pos.reporting.risktrend.configuration;

import com.cyrarix.basic.col.ComparableComparator;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.pos.reporting.risktrend.builder.RiskTrendSeriesBuilder;
import com.cyrarix.project.pos.reporting.risktrend.configuration.AbstractRiskItemTrendFilterConfiguration.DateReference;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendSeries;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.risk.base.version.RiskItemVersionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link RiskTrendSeriesBuilder} with one series per value of a classification attribute of the
 * risk items: at each date a risk item counts for the value(s) it had in its version of that date.
 * Items without a value of the attribute are in no series.
 */
public class FlexibleClassificationSeriesBuilder extends RiskTrendSeriesBuilder {

	private final RiskItemVersionManager _manager;

	private final TLStructuredTypePart _attribute;

	/**
	 * Creates a {@link FlexibleClassificationSeriesBuilder}.
	 * 
	 * @param aManager
	 *        The manager (the project) whose status reports give the dates of the chart.
	 * @param anAttribute
	 *        The classification attribute of the risk items.
	 */
	public FlexibleClassificationSeriesBuilder(RiskItemVersionManager aManager, TLStructuredTypePart anAttribute) {
		_manager = aManager;
		_attribute = anAttribute;
	}

	@Override
	public RiskTrendSeries[] createSeries(ChartContext aContext, Collection someRiskItems) {
		List<DateReference> theDateRefs = AbstractRiskItemTrendFilterConfiguration.getDateReferences(aContext, _manager);
		Map<DateReference, Collection<Wrapper>> theBundles =
			AbstractRiskItemTrendFilterConfiguration.createBundleMap(new ArrayList<Wrapper>(someRiskItems), theDateRefs);

		// The elements of older versions are other objects than the current ones, so the series
		// are kept by the names of the elements.
		Map<String, Map<DateReference, Collection<Wrapper>>> theSeriesItems = new LinkedHashMap<>();
		Map<String, String> theLabels = new HashMap<>();
		for (DateReference theDateRef : theDateRefs) {
			for (Wrapper theItem : theBundles.get(theDateRef)) {
				for (FastListElement theElement : getClassifications(theItem)) {
					String theName = theElement.getName();
					Map<DateReference, Collection<Wrapper>> theItems = theSeriesItems.get(theName);
					if (theItems == null) {
						theItems = new HashMap<>();
						for (DateReference theRef : theDateRefs) {
							theItems.put(theRef, new HashSet<Wrapper>());
						}
						theSeriesItems.put(theName, theItems);
						theLabels.put(theName, FastListElementLabelProvider.INSTANCE.getLabel(theElement));
					}
					theItems.get(theDateRef).add(theItem);
				}
			}
		}

		List<RiskTrendSeries> theResult = new ArrayList<>(theSeriesItems.size());
		for (Map.Entry<String, Map<DateReference, Collection<Wrapper>>> theEntry : theSeriesItems.entrySet()) {
			theResult.add(createBundleSeries(theLabels.get(theEntry.getKey()), theEntry.getValue()));
		}
		Collections.sort(theResult, ComparableComparator.INSTANCE);
		return theResult.toArray(new RiskTrendSeries[theResult.size()]);
	}

	private Collection<FastListElement> getClassifications(Wrapper anItem) {
		Object theValue = anItem.getValue(_attribute.getName());
		List<FastListElement> theResult = new ArrayList<>();
		if (theValue instanceof FastListElement) {
			theResult.add((FastListElement) theValue);
		} else if (theValue instanceof Collection) {
			for (Object theElement : (Collection<?>) theValue) {
				if (theElement instanceof FastListElement) {
					theResult.add((FastListElement) theElement);
				}
			}
		}
		return theResult;
	}

	/**
	 * The name of the classification attribute.
	 */
	@Override
	public String getName() {
		return _attribute.getName();
	}

}
