// Stand-in for the host framework: helpers for risk items (security filtering, loading items of holders).
package com.cyrarix.risk.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.tool.boundsec.BoundChecker;

public class RiskUtil {

	/** Attribute of a risk that marks it as a chance (not a threat). */
	private static final String ATTRIBUTE_CHANCE = "chance";

	/**
	 * The objects the given checker allows to see, as a new list. The stand-in keeps no access
	 * rights, so every object is allowed.
	 */
	public static <T> List<T> filterSecurity(Collection<T> someObjects, BoundChecker aChecker) {
		return someObjects == null ? new ArrayList<>() : new ArrayList<>(someObjects);
	}

	/**
	 * Whether the given risk is a threat: every risk is, unless it is marked as a chance.
	 */
	public static boolean isThreat(Risk aRisk) {
		return aRisk != null && !Boolean.TRUE.equals(aRisk.getValue(ATTRIBUTE_CHANCE));
	}

	/**
	 * The risk items of the given type of all given holders that are risk item holders. The items
	 * are in memory, so the loading options don't change the result.
	 */
	public static List<RiskItem> preloadRiskItems(PreloadContext aContext, Collection<? extends Wrapper> someHolders,
			String aType, boolean withVersions, boolean withRatings, boolean withHolders, boolean withHistory,
			boolean withReferences) {
		Set<RiskItem> theItems = new LinkedHashSet<>();
		if (someHolders != null) {
			for (Wrapper theHolder : someHolders) {
				if (theHolder instanceof RiskItemHolder) {
					List<RiskItem> theHolderItems = ((RiskItemHolder) theHolder).getAllRiskItems(aType);
					if (theHolderItems != null) {
						theItems.addAll(theHolderItems);
					}
				}
			}
		}
		return new ArrayList<>(theItems);
	}

	/**
	 * Loads the given attributes of the given items of the given type; the values are in memory
	 * already, so nothing is to be done.
	 */
	public static void preloadAttributes(PreloadContext aContext, String aTypeName,
			Collection<? extends Wrapper> someItems, String[] someAttributes) {
		// Attribute values are held in memory.
	}

}
