// Stand-in for the host framework: a delete command that removes a structured element with its subtree.
package com.cyrarix.element.layout.structured;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class StructuredElementRemoveHandler extends AbstractDeleteCommandHandler {

	/**
	 * Configuration of a {@link StructuredElementRemoveHandler}.
	 */
	public interface Config extends AbstractDeleteCommandHandler.Config {
		// No further properties.
	}

	/**
	 * Creates a {@link StructuredElementRemoveHandler} from its configuration.
	 */
	public StructuredElementRemoveHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Removes a structured element by {@link #removeElement(StructuredElement)}; other models as
	 * the base command does.
	 */
	@Override
	protected void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
		if (model instanceof StructuredElement) {
			removeElement((StructuredElement) model);
		} else {
			super.deleteObject(component, model, arguments);
		}
	}

	/**
	 * Deletes the given element and all elements below it (children first).
	 */
	public void removeElement(StructuredElement element) {
		List<StructuredElement> children = new ArrayList<>(element.<StructuredElement> getChildren());
		for (StructuredElement child : children) {
			removeElement(child);
		}
		element.tDelete();
	}
}
