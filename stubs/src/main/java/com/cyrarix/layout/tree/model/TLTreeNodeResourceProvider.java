// Stand-in for the host framework: describes a tree node by its business object.
package com.cyrarix.layout.tree.model;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.provider.AbstractMappingResourceProvider;

public class TLTreeNodeResourceProvider extends AbstractMappingResourceProvider {

	/**
	 * Creates the provider from its configuration.
	 */
	public TLTreeNodeResourceProvider(InstantiationContext context, AbstractMappingResourceProvider.Config<?> config) {
		super(context, config);
	}

	@Override
	protected Object mapValue(Object object) {
		if (object instanceof AbstractTreeUINodeModel.TreeUINode<?>) {
			return ((AbstractTreeUINodeModel.TreeUINode<?>) object).getBusinessObject();
		}
		return object;
	}
}
