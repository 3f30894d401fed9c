// Stand-in for the host framework: helpers for risk items (security filtering, loading items of holders).
package com.cyrarix.risk.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.goals.Goal;
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.tool.boundsec.BoundChecker;

public class RiskUtil {

	/** Attribute of a risk that marks it as a chance (not a threat). */
	private static final String ATTRIBUTE_CHANCE = "chance";

	/** The list of the categories of risks. */
	public static final String RISK_CATEGORY_LIST = "riskItem.risk.category";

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
					Set<RiskItem> theHolderItems = ((RiskItemHolder) theHolder).getAllRiskItems(aType);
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

	/**
	 * The type name of the given item: "Risk", "Issue", "Goal" or "Activity"; <code>null</code>
	 * for another object.
	 */
	public static String getRiskItemType(RiskItem anItem) {
		if (anItem instanceof Risk) {
			return "Risk";
		}
		if (anItem instanceof Issue) {
			return "Issue";
		}
		if (anItem instanceof Goal) {
			return "Goal";
		}
		if (anItem instanceof Activity) {
			return "Activity";
		}
		return null;
	}

	/**
	 * Whether the given object is the given element or one of its ancestors.
	 */
	public static boolean isAncestor(Object anAncestor, StructuredElement anElement) {
		if (anAncestor == null) {
			return false;
		}
		for (StructuredElement theCurrent = anElement; theCurrent != null; theCurrent = theCurrent.getParent()) {
			if (anAncestor.equals(theCurrent)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The object in whose structure the given item lives: the holder of its version, or, for an
	 * item without one, its first holder.
	 */
	public static Object getVersionHolderParent(RiskItem anItem) {
		if (anItem == null) {
			return null;
		}
		if (anItem.getRiskItemVersionHolder() != null) {
			return anItem.getRiskItemVersionHolder();
		}
		for (RiskItemHolder theHolder : anItem.getHolders()) {
			return theHolder;
		}
		return null;
	}

	/**
	 * The risk items of the given type of the given holder and of all elements below it.
	 */
	public static List<RiskItem> getRiskItemsRecursive(Wrapper aHolder, String aType) {
		Set<RiskItem> theItems = new LinkedHashSet<>();
		collect(aHolder, aType, theItems);
		return new ArrayList<>(theItems);
	}

	private static void collect(Wrapper aHolder, String aType, Set<RiskItem> someItems) {
		if (aHolder instanceof RiskItemHolder) {
			someItems.addAll(((RiskItemHolder) aHolder).<RiskItem> getAllRiskItems(aType));
		}
		if (aHolder instanceof StructuredElement) {
			for (StructuredElement theChild : ((StructuredElement) aHolder).getChildren()) {
				collect(theChild, aType, someItems);
			}
		}
	}

	/**
	 * Sends a model event of the given type (e.g. "modified") about the given item.
	 */
	public static void sendEvent(RiskItem anItem, String anEventType) {
		ModelTrackingService.sendEvent(anItem, anItem, anEventType);
	}

	/**
	 * The categories of risks (the elements of the list {@value #RISK_CATEGORY_LIST}).
	 */
	public static List<FastListElement> getRiskCategories() {
		return FastList.getFastList(RISK_CATEGORY_LIST).elements();
	}

}
