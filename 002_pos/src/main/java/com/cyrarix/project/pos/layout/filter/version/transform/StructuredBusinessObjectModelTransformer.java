package com.cyrarix.project.pos.layout.filter.version.transform;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.layout.filter.version.model.BusinessObjectAndVersionModel;
import com.cyrarix.project.pos.layout.filter.version.model.ExtendedBusinessObjectAndVersionModel;
import com.cyrarix.risk.base.filter.ComponentModelTransformer;
import com.cyrarix.risk.base.version.RiskItemVersionManager;
import com.cyrarix.risk.base.version.VersionDescriptor;

import java.util.Collection;
import java.util.Collections;

/**
 * {@link ComponentModelTransformer} that turns a {@link StructuredElement} (a project, a sub
 * element, the project root) into a {@link StructuredExtendedBusinessObjectAndVersionModel} with
 * the element as master model and only business object, in the current version.
 * 
 * <p>
 * A {@link BusinessObjectAndVersionModel} is passed on unchanged, any other model gives
 * <code>null</code>.
 * </p>
 */
public class StructuredBusinessObjectModelTransformer implements ComponentModelTransformer {

	/** Singleton instance of {@link StructuredBusinessObjectModelTransformer}. */
	public static final StructuredBusinessObjectModelTransformer INSTANCE = new StructuredBusinessObjectModelTransformer();

	@Override
	public Object transformModel(LayoutComponent component, Object model) {
		if (model instanceof BusinessObjectAndVersionModel) {
			return model;
		}
		if (model instanceof StructuredElement) {
			return new StructuredExtendedBusinessObjectAndVersionModel((StructuredElement) model,
				Collections.singletonList(model), RiskItemVersionManager.CURRENT_VERSION);
		}
		return null;
	}

	/**
	 * {@link ExtendedBusinessObjectAndVersionModel} whose master model is a {@link StructuredElement}.
	 */
	public static class StructuredExtendedBusinessObjectAndVersionModel extends ExtendedBusinessObjectAndVersionModel {

		/**
		 * Creates a {@link StructuredExtendedBusinessObjectAndVersionModel}.
		 * 
		 * @param aMasterModel
		 *        The element the business objects were taken from.
		 * @param someBusinessObjects
		 *        See {@link #getBusinessObjects()}.
		 * @param aVersion
		 *        See {@link #getVersion()}.
		 */
		public StructuredExtendedBusinessObjectAndVersionModel(StructuredElement aMasterModel,
				Collection<?> someBusinessObjects, VersionDescriptor aVersion) {
			super(aMasterModel, someBusinessObjects, aVersion);
		}

		@Override
		public StructuredElement getMasterModel() {
			return (StructuredElement) super.getMasterModel();
		}

	}

}
