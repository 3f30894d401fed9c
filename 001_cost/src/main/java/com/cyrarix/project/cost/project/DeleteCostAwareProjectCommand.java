/*
 * Removes a cost aware project together with its stored cost entries. internalRemoveElement first
 * clears the costs through CostTypeStorage, using a key built from the project alone, and only
 * then lets the superclass take the element out of the structure. A failure while clearing costs
 * is rethrown unchecked, so the structural removal never runs for that element.
 */
package com.cyrarix.project.cost.project;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.structured.StructuredElementRemoveHandler;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.progress.ProgressInfo;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.project.cost.model.util.CostTypeKey;
import com.cyrarix.project.cost.model.util.CostTypeStorage;
import com.cyrarix.project.pos.project.command.POSStructureElementRemoveHandler;

/**
 *  Remove handler that deletes a cost aware project and removes the project
 *  cost entries when the project is removed.
 */
public class DeleteCostAwareProjectCommand extends POSStructureElementRemoveHandler {

	/** Creates a {@link DeleteCostAwareProjectCommand}.
	 * 
	 * @param context The instantiation context, passed to the superclass.
	 * @param aConfig The configuration, passed to the superclass.
	 */
	public DeleteCostAwareProjectCommand(InstantiationContext context, StructuredElementRemoveHandler.Config aConfig) {
		super(context, aConfig);
	}
	
	/** Before superclass removes the element from structure: If the element is a project 
	 * its cost data is removed.
	 * 
	 * @see com.cyrarix.project.pos.project.command.POSStructureElementRemoveHandler#internalRemoveElement(
	 * com.cyrarix.element.structured.StructuredElement, com.cyrarix.layout.progress.ProgressInfo)
	 */
	@Override
	protected void internalRemoveElement(StructuredElement element, ProgressInfo anInfo) {
		// Elements that are not CostAwareProject instances skip cost cleanup and go straight to
		// the superclass removal.
		if (element instanceof CostAwareProject) {
			CostAwareProject project = (CostAwareProject) element;
			try {
				removeCosts(project);
			} catch (DimensionalException ex) {
				// The overridden method cannot throw the checked DimensionalException, so it is
				// wrapped with the project's label for diagnosis.
				throw new IllegalStateException("Cannot delete cost elements for project "
						+ MetaLabelProvider.INSTANCE.getLabel(project), ex);
			}
		}
		// Runs after the costs are cleared, so the project is still in place while its key is
		// built.
		super.internalRemoveElement(element, anInfo);
	}
	
	/** Clears all cost values stored for the given project.
	 * 
	 * @param project The project whose cost entries are deleted
	 * @throws DimensionalException Iff removing the cost entries fails.
	 */
	protected void removeCosts(CostAwareProject project) throws DimensionalException {
		CostTypeStorage store = CostTypeStorage.getInstance();
		// The storage is started on the current knowledge base, which must be a CommitHandler or
		// the cast fails.
		store.begin((CommitHandler) PersistencyLayer.getKnowledgeBase());
		// Only the element is set on the key before it is converted to a vector for clearValues.
		CostTypeKey key = new CostTypeKey();
		key.setElement(project);
		store.clearValues(key.asVector());
	}
}
