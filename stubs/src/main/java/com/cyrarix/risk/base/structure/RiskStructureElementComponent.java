// Stand-in for the host framework: the component of elements of the risk structure; here only its remove command, which removes an element's subtree together with the risk items held there.
package com.cyrarix.risk.base.structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.structured.StructuredElementRemoveHandler;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.progress.ProgressInfo;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLObject;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;

public class RiskStructureElementComponent {

	/**
	 * Removes a structured element with its subtree and the risk items held by the removed
	 * elements.
	 */
	public static class RiskStructureElementRemoveHandler extends StructuredElementRemoveHandler {

		/**
		 * Creates the handler from its configuration.
		 */
		public RiskStructureElementRemoveHandler(InstantiationContext context,
				StructuredElementRemoveHandler.Config config) {
			super(context, config);
		}

		/**
		 * Removes the given model (see {@link #internalRemoveElement(StructuredElement, ProgressInfo)})
		 * and then updates the component (see {@link #updateComponent(LayoutComponent, Object)}).
		 */
		@Override
		protected void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
			super.deleteObject(component, model, arguments);
			updateComponent(component, model);
		}

		/**
		 * Removes the given element (see
		 * {@link #internalRemoveElement(StructuredElement, ProgressInfo)}).
		 */
		@Override
		public void removeElement(StructuredElement element) {
			internalRemoveElement(element, null);
		}

		/**
		 * Removes the risk items held by the given element, then the element with its subtree (each
		 * child again by {@link #removeElement(StructuredElement)}).
		 * 
		 * @param progressInfo
		 *        progress of a long removal, may be <code>null</code>
		 */
		protected void internalRemoveElement(StructuredElement element, ProgressInfo progressInfo) {
			if (element instanceof RiskItemHolder) {
				removeRiskItems((RiskItemHolder) element);
			}
			super.removeElement(element);
		}

		private static void removeRiskItems(RiskItemHolder aHolder) {
			Set<RiskItem> theItems = aHolder.getAllRiskItems(null);
			if (theItems == null) {
				return;
			}
			List<RiskItem> theCopy = new ArrayList<>(theItems);
			for (RiskItem theItem : theCopy) {
				if (theItem instanceof RiskItemHolder) {
					removeRiskItems((RiskItemHolder) theItem);
				}
				if (theItem.tValid()) {
					theItem.tDelete();
				}
			}
		}

		/**
		 * Tells the given component (and the components listening to it) that the given model was
		 * deleted.
		 */
		public void updateComponent(LayoutComponent aComponent, Object aModel) {
			if (aComponent != null && aModel instanceof TLObject) {
				aComponent.fireModelDeletedEvent(Collections.singleton((TLObject) aModel), aComponent);
			}
		}

	}

}
