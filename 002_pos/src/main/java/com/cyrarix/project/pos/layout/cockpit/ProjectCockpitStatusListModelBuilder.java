/*
 * Builds the rows of the cockpit status table from the projects selected in a DisplayChanged
 * event. The first row is always the all-projects resource key. It is followed by the distinct
 * names of the non-project elements found under each selected project, in traversal order.
 * ProjectCockpitStatusAccessor later receives these strings as row elements and resolves them back
 * into elements for each project column.
 */
package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.layout.table.DisplayChanged;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ListModelBuilder} for the list of PSP elements (rows) for the status report table.
 * 
 *
 */
public class ProjectCockpitStatusListModelBuilder implements ListModelBuilder {
	/** Maximal depth of the project tree */
	private static final int DEPTH_OF_PROJECT_TREE = 1;

	/**
	 * Singleton instance
	 */
	public static final ProjectCockpitStatusListModelBuilder INSTANCE = new ProjectCockpitStatusListModelBuilder();

	/**
	 * Creates a instance.
	 * 
	 * @see #INSTANCE
	 */
	private ProjectCockpitStatusListModelBuilder() {
		/* Singleton constructor */
	}

	@Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
		// businessModel: DisplayChanged, alle selektierten Projekte (anfangs alle Projekte)
		// aComponent : pseudoform
		// Rückgabe: Liste der PSP-Elemente (Reihenfolge == Zeilen in Tabelle),
		// 			first element is the key for all projects
		List<String> theResult = new ArrayList<>();
		// The all-projects key is added first so that it is always the top row, even when nothing
		// is selected.
		theResult.add(I18NConstants.ALL_PROJECTS.getKey());
		// Relies on supportsModel admitting only DisplayChanged models, while a null model yields
		// no selection.
		for (AbstractProjectElement theElement : ProjectCockpitUtil.getProjectSelection((DisplayChanged) businessModel)) {
			addSubPSPElements(theResult, theElement);
		}
		return theResult;
	}

	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		return aModel instanceof DisplayChanged;
	}

	@Override
	public boolean supportsListElement(LayoutComponent contextComponent, Object listElement) {
		// List elements are never recognized, so selecting a row does not map back to a model, and
		// retrieveModelFromListElement returns null.
		return false;
	}

	@Override
	public Object retrieveModelFromListElement(LayoutComponent contextComponent, Object listElement) {
		return null;
	}

	/**
	 * Adds the names of all elements below the given element that are no projects to the given
	 * list, each name only once.
	 * 
	 * @param aResult
	 *            the list where to add the names
	 * @param anElement
	 *            the element whose sub elements should be added
	 */
	protected void addSubPSPElements(List<String> aResult, AbstractProjectElement anElement) {
		AllElementVisitor theVisitor = new AllElementVisitor();
		// Traverses with the arguments 4 and DEPTH_OF_PROJECT_TREE, which is 1, and the visitor
		// collects every element the traversal reaches.
		TraversalFactory.traverse(anElement, theVisitor, 4, false, DEPTH_OF_PROJECT_TREE);

		for (StructuredElement theElement : theVisitor.getElements()) {
			// Nested projects are skipped, because each of them is a column of its own rather than
			// a row.
			if (!(theElement instanceof Project)) { // only PSP elements, no projects
				String theName = theElement.getName();
				// contains is a linear scan, so a name shared by elements in several projects
				// becomes a single row. For example, two projects that both have a "Design"
				// element give one Design row, which the accessor then resolves separately per
				// project.
				if (!aResult.contains(theName)) {
					aResult.add(theName);
				}
			}
		}
	}
}
