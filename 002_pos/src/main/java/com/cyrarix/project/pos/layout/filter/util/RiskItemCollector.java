package com.cyrarix.project.pos.layout.filter.util;

import com.cyrarix.project.pos.project.util.ProjectCollector;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;
import com.cyrarix.risk.base.version.RiskItemVersionManager;
import com.cyrarix.risk.base.version.VersionDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the risk items of business objects in a version of the risk items.
 * 
 * <p>
 * In the current version the risk items of a {@link RiskItemHolder} are its own ones. In any other
 * version they are those of the version holder that the responsible manager (the project) keeps
 * for that version. Each item is collected once.
 * </p>
 */
public class RiskItemCollector {

	private final Set<RiskItem> _riskItems = new LinkedHashSet<>();

	/**
	 * Adds the risk items of the given type of the given business object in the given version.
	 * 
	 * @param aBusinessObject
	 *        A risk item holder, a manager, a program or a collection of those.
	 * @param aVersion
	 *        The version of the risk items, <code>null</code> for the current one.
	 * @param aType
	 *        The type of the risk items, e.g. "Risk"; <code>null</code> for all types.
	 */
	public void collectRiskItems(Object aBusinessObject, VersionDescriptor aVersion, String aType) {
		boolean isCurrent = (aVersion == null) || (aVersion == RiskItemVersionManager.CURRENT_VERSION);
		if (isCurrent && aBusinessObject instanceof RiskItemHolder) {
			_riskItems.addAll(((RiskItemHolder) aBusinessObject).getAllRiskItems(aType));
			return;
		}
		for (RiskItemVersionManager theManager : ProjectCollector.getInstance()
			.collect(Collections.singleton(aBusinessObject))) {
			RiskItemVersionHolder theHolder =
				theManager.getRiskItemVersionHolder(isCurrent ? RiskItemVersionManager.CURRENT_VERSION : aVersion);
			if (theHolder != null) {
				_riskItems.addAll(theHolder.getAllRiskItems(aType));
			}
		}
	}

	/**
	 * All risk items collected so far.
	 */
	public Collection<RiskItem> getCollectedRiskItems() {
		return _riskItems;
	}

}
