// Stand-in for the host framework: builds the tree of a structure of structured elements (root, children, parents).
package com.cyrarix.element.layout.structured;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.tree.component.AbstractTreeModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class DefaultStructuredElementTreeModelBuilder extends AbstractTreeModelBuilder<Object> {

	/**
	 * Configuration of a {@link DefaultStructuredElementTreeModelBuilder}.
	 */
	public interface Config extends PolymorphicConfiguration<DefaultStructuredElementTreeModelBuilder> {

		/**
		 * The name of the structure whose tree is built.
		 */
		@Name("structureName")
		String getStructureName();
	}

	private final Config _config;

	/**
	 * Creates a {@link DefaultStructuredElementTreeModelBuilder} from its configuration.
	 */
	public DefaultStructuredElementTreeModelBuilder(InstantiationContext context, Config config) {
		_config = config;
	}

	/**
	 * The configuration of this builder.
	 */
	public Config getConfig() {
		return _config;
	}

	/**
	 * The root of the structure of the given element.
	 */
	@Override
	public Object getModel(Object businessModel, LayoutComponent component) {
		if (!(businessModel instanceof StructuredElement)) {
			return businessModel;
		}
		StructuredElement root = (StructuredElement) businessModel;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		return root;
	}

	@Override
	public boolean supportsModel(Object businessModel, LayoutComponent component) {
		return businessModel instanceof StructuredElement;
	}

	@Override
	public boolean supportsNode(LayoutComponent contextComponent, Object node) {
		return node instanceof StructuredElement;
	}

	@Override
	public Iterator<? extends Object> getChildIterator(Object node) {
		if (node instanceof StructuredElement) {
			return getChildIterator((StructuredElement) node);
		}
		return Collections.emptyIterator();
	}

	/**
	 * The children of the given node in the tree.
	 */
	public Iterator<? extends StructuredElement> getChildIterator(StructuredElement node) {
		return node.<StructuredElement> getChildren().iterator();
	}

	@Override
	public Collection<? extends Object> getParents(LayoutComponent contextComponent, Object node) {
		if (node instanceof StructuredElement && ((StructuredElement) node).getParent() != null) {
			return Collections.singletonList(((StructuredElement) node).getParent());
		}
		return Collections.emptyList();
	}

	@Override
	public Object retrieveModelFromNode(LayoutComponent contextComponent, Object node) {
		return node;
	}
}
