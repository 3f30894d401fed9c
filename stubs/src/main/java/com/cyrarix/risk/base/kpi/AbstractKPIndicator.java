// Stand-in for the host framework: a key performance indicator in the KPI tree.
package com.cyrarix.risk.base.kpi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import com.cyrarix.knowledge.objects.KnowledgeObject;

public abstract class AbstractKPIndicator extends KPCategory {

	/**
	 * Orders KPIs by number (KPIs without number last), then by name.
	 */
	private static final Comparator<AbstractKPIndicator> ORDER =
		Comparator.comparing(AbstractKPIndicator::getKPNr, Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(AbstractKPIndicator::getName, Comparator.nullsLast(Comparator.naturalOrder()));

	/**
	 * Creates a KPI for the given persistent object.
	 */
	public AbstractKPIndicator(KnowledgeObject aKO) {
		super(aKO);
	}

	/**
	 * The given KPIs as a new list ordered by number, then by name.
	 */
	public static List<AbstractKPIndicator> toList(Collection<? extends AbstractKPIndicator> someKPIs) {
		List<AbstractKPIndicator> theResult = new ArrayList<>();
		if (someKPIs != null) {
			theResult.addAll(someKPIs);
		}
		theResult.sort(ORDER);
		return theResult;
	}

	/**
	 * Whether this KPI groups other KPIs (it has KPIs as children).
	 */
	public boolean isGroup() {
		for (Object theChild : getChildren()) {
			if (theChild instanceof AbstractKPIndicator) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the values of this KPI are numbers.
	 */
	public boolean isQuantitative() {
		return false;
	}

	/**
	 * Whether the values of this KPI are numbers of a unit.
	 */
	public boolean isNumeric() {
		return false;
	}

	/**
	 * Whether the values of this KPI are levels of a list (not numbers).
	 */
	public boolean isQualitative() {
		return false;
	}

	/**
	 * Whether the values of this KPI add up over a structure of holders.
	 */
	public boolean isSummable() {
		return false;
	}

}
