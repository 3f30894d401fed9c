// Stand-in for the host framework: keeps the versions of a risk item version manager (in its attribute "riskItemVersions").
package com.cyrarix.risk.base.version.tl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;
import com.cyrarix.risk.base.version.RiskItemVersionManager;
import com.cyrarix.risk.base.version.VersionDescriptor;

public class TLVersionManagerDelegator {

	/** Attribute of the manager holding the descriptors of its frozen versions. */
	public static final String ATTRIBUTE_VERSIONS = "riskItemVersions";

	private final RiskItemVersionManager _manager;

	/**
	 * Creates a delegator for the versions of the given manager.
	 */
	public TLVersionManagerDelegator(RiskItemVersionManager aManager) {
		_manager = aManager;
	}

	/**
	 * Takes a new version of the risk items of the manager (named by its number) and returns its
	 * descriptor.
	 */
	public VersionDescriptor createRiskItemVersion() {
		List<VersionDescriptor> theVersions = frozenVersions();
		VersionDescriptor theVersion = new VersionDescriptor(Integer.toString(theVersions.size() + 1), new Date());
		theVersions.add(theVersion);
		if (_manager instanceof Wrapper) {
			((Wrapper) _manager).setValue(ATTRIBUTE_VERSIONS, theVersions);
		}
		return theVersion;
	}

	/**
	 * The holder of the items of the given version: the manager itself for the current version;
	 * the stand-in keeps no separate holders for frozen versions, so <code>null</code> for them.
	 */
	public RiskItemVersionHolder getRiskItemVersionHolder(VersionDescriptor aVersion) {
		if (aVersion == RiskItemVersionManager.CURRENT_VERSION && _manager instanceof RiskItemVersionHolder) {
			return (RiskItemVersionHolder) _manager;
		}
		return null;
	}

	/**
	 * The risk items of the given type of the current version.
	 */
	public Collection<RiskItem> getCurrentRiskItems(String aType) {
		List<RiskItem> theResult = new ArrayList<>();
		if (_manager instanceof RiskItemHolder) {
			theResult.addAll(((RiskItemHolder) _manager).<RiskItem> getAllRiskItems(aType));
		}
		return theResult;
	}

	/**
	 * The descriptors of all versions, the current one first.
	 */
	public List<VersionDescriptor> getRiskItemVersionDescriptors() {
		List<VersionDescriptor> theResult = new ArrayList<>();
		theResult.add(RiskItemVersionManager.CURRENT_VERSION);
		theResult.addAll(frozenVersions());
		return theResult;
	}

	private List<VersionDescriptor> frozenVersions() {
		List<VersionDescriptor> theResult = new ArrayList<>();
		if (_manager instanceof Wrapper) {
			Object theValue = ((Wrapper) _manager).getValue(ATTRIBUTE_VERSIONS);
			if (theValue instanceof Collection<?>) {
				for (Object theVersion : (Collection<?>) theValue) {
					theResult.add((VersionDescriptor) theVersion);
				}
			}
		}
		return theResult;
	}

}
