package com.cyrarix.project.pos.layout.filter.version.model;

import com.cyrarix.risk.base.version.RiskItemVersionManager;
import com.cyrarix.risk.base.version.VersionDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

/**
 * Model of the risk reports: the business objects (projects, sub elements, programs, ...) whose
 * risk items are looked at, and the version of the risk items to look at.
 */
public class BusinessObjectAndVersionModel {

	private final Collection<?> _businessObjects;

	private final VersionDescriptor _version;

	/**
	 * Creates a {@link BusinessObjectAndVersionModel}.
	 * 
	 * @param someBusinessObjects
	 *        The business objects; <code>null</code> for none.
	 * @param aVersion
	 *        The version of the risk items; <code>null</code> for the current version.
	 */
	public BusinessObjectAndVersionModel(Collection<?> someBusinessObjects, VersionDescriptor aVersion) {
		_businessObjects = (someBusinessObjects == null)
			? Collections.emptyList()
			: Collections.unmodifiableList(new ArrayList<>(someBusinessObjects));
		_version = (aVersion == null) ? RiskItemVersionManager.CURRENT_VERSION : aVersion;
	}

	/**
	 * The business objects whose risk items are looked at.
	 */
	public Collection<?> getBusinessObjects() {
		return _businessObjects;
	}

	/**
	 * The version of the risk items to look at.
	 */
	public VersionDescriptor getVersion() {
		return _version;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		BusinessObjectAndVersionModel other = (BusinessObjectAndVersionModel) obj;
		return _businessObjects.equals(other._businessObjects) && _version.equals(other._version);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_businessObjects, _version);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [objects: " + _businessObjects + ", version: " + _version + "]";
	}

}
