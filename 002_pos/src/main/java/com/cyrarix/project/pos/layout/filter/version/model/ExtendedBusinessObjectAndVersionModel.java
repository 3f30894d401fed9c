package com.cyrarix.project.pos.layout.filter.version.model;

import com.cyrarix.risk.base.version.VersionDescriptor;

import java.util.Collection;
import java.util.Objects;

/**
 * {@link BusinessObjectAndVersionModel} that also knows the master model from which the business
 * objects were taken, e.g. the project whose elements are looked at.
 */
public class ExtendedBusinessObjectAndVersionModel extends BusinessObjectAndVersionModel {

	private final Object _masterModel;

	/**
	 * Creates a {@link ExtendedBusinessObjectAndVersionModel}.
	 * 
	 * @param aMasterModel
	 *        The model the business objects were taken from.
	 * @param someBusinessObjects
	 *        See {@link #getBusinessObjects()}.
	 * @param aVersion
	 *        See {@link #getVersion()}.
	 */
	public ExtendedBusinessObjectAndVersionModel(Object aMasterModel, Collection<?> someBusinessObjects,
			VersionDescriptor aVersion) {
		super(someBusinessObjects, aVersion);
		_masterModel = aMasterModel;
	}

	/**
	 * The model the business objects were taken from.
	 */
	public Object getMasterModel() {
		return _masterModel;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj)
			&& Objects.equals(_masterModel, ((ExtendedBusinessObjectAndVersionModel) obj)._masterModel);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(_masterModel);
	}

}
