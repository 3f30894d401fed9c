/*
 * Shared helpers for building an organigram matrix of project structure elements.
 * createOrganigramMatrix runs the whole pipeline: it derives the filter settings, sets the
 * expected work on the progress info, allocates the matrix through OrganigramMatrixStructureUtil
 * and lets OrganigramMatrixFillingUtil fill it. The other static methods collect descendants,
 * direct children, workpackages and sorted milestones of a root that may be a project element or a
 * program. They also write single cells subject to the filter, compute hierarchical element
 * numbers and render the generation date header. PSPOrganigram carries the matrix together with
 * its used width and height from the structure step to the filling step.
 */
package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.HTMLConstants;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneComparator;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.program.EnhancedProjectProgram;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.util.Resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class contains all methods to determine and write the relationships of the PSP elements.
 */
public class OrganigramMatrixUtil implements HTMLConstants {

	/** mark for empty elements */
	public static final String EMPTY_ELEMENT = "emptyElement";
	
	/**
	 * Creates the filter settings, determines all necessary information (numbers of elements,
	 * generation date) and completes the entire organigram.
	 * 
	 * @param theElement
	 *            the project structure or program model
	 * @param propertyDisplay
	 *            ID of the current display mode
	 * @param filterSettings
	 *            map with the filter settings
	 * @param resPrefix
	 *            resource prefix
	 * @param info
	 *            the {@link DefaultProgressInfo}, which provides progress information to the GUI
	 * @param displayContext
	 *            {@link DisplayContext}
	 * @return a tuple containing the completed matrix ({@link PSPOrganigram}) and the filter
	 *         settings ({@link PSPFilterSettings})
	 *
	 * @throws Exception
	 *             if creating the organigram fails
	 */

	public static TupleFactory.Tuple createOrganigramMatrix(Object theElement, String propertyDisplay,
			Map<String, Object> filterSettings, ResPrefix resPrefix, DefaultProgressInfo info,
			DisplayContext displayContext) throws Exception {
		// apply PSP filter settings
		PSPFilterSettings pspFilterSettings = OrganigramMatrixFilterUtil.applyFilterSettings(theElement, propertyDisplay,
				filterSettings, displayContext);

		// get all elemnts for ProgressInfo
		info.setExpected(getNumberOfElementsToProcess(theElement, pspFilterSettings));

		// create matrix structure
		PSPOrganigram pspOrganigram = OrganigramMatrixStructureUtil.createOrganigramMatrixStructure(theElement,
				propertyDisplay, pspFilterSettings);

		// create matrix with elements
		OrganigramMatrixFillingUtil fillingUtil = new OrganigramMatrixFillingUtil();
		// Filling works on the matrix and sizes produced in the structure step and receives the
		// progress info whose expected count was set before.
		fillingUtil.fillOrganigramMatrix(pspOrganigram, resPrefix, pspFilterSettings, info);

		// The tuple holds the organigram first and the filter settings second; callers read them
		// by that position.
		return TupleFactory.newTuple(new Object[] { pspOrganigram, pspFilterSettings });
	}

	/**
	 * Calculate the number of elements (projects) to process.
	 * 
	 * @param rootElement
	 *            model to assemble the matrix
	 * @param pspFilterSettings
	 *            the filter settings
	 * @return the number of elements to process
	 */
	protected static long getNumberOfElementsToProcess(Object rootElement, PSPFilterSettings pspFilterSettings) {
		// Objects that are neither programs nor project elements give 0.
		long numberOfElementsToProcess = 0;

		// A program counts itself once, then each of its projects with their elements.
		if (rootElement instanceof ProjectProgram) {
			// count root element
			numberOfElementsToProcess++;

			// Projects of the program are taken in the order of the program's project collection.
			List theProjects = CollectionUtil.toList(((ProjectProgram) rootElement).getProjects());

			// from ProjectFilter
			List<POSProject> allowedProjects = pspFilterSettings.getProjects();

			for (Object project : theProjects) {
				// Only POSProject instances are counted, and only those selected in the filter
				// settings, or all of them when none are selected.
				if (project instanceof POSProject
						&& (CollectionUtil.isEmptyOrNull(allowedProjects) || allowedProjects.contains(project))) {
					// The running total is passed in and returned, so each project adds onto the
					// count so far.
					numberOfElementsToProcess = countChildrenOfElement(pspFilterSettings, numberOfElementsToProcess,
							(POSProject) project);
				}
			}
		} else if (rootElement instanceof AbstractProjectElement) {
			numberOfElementsToProcess = countChildrenOfElement(pspFilterSettings, numberOfElementsToProcess,
					(AbstractProjectElement) rootElement);
		}

		return numberOfElementsToProcess;
	}

	/**
	 * Count all childrens for a project or workpackage
	 * 
	 * @param pspFilterSettings
	 *            the filter settings
	 * @param numberOfElementsToProcess
	 *            current number of elements to process
	 * @param pspElt
	 *            {@link AbstractProjectElement} to process all children
	 * @return the new numberOfElementsToProcess
	 */
	private static long countChildrenOfElement(PSPFilterSettings pspFilterSettings, long numberOfElementsToProcess,
			AbstractProjectElement pspElt) {
		// count root element
		numberOfElementsToProcess++;

		// The traversal result is narrowed by type here, not by the traversal itself.
		AllElementVisitor theVisitor = new AllElementVisitor();
		TraversalFactory.traverse(pspElt, theVisitor, 0, true);
		List<StructuredElement> elements = theVisitor.getElements();
		for (StructuredElement element : elements) {
			// Elements typed Workpackage must be POSSubElement instances, otherwise the cast
			// throws ClassCastException.
			if ("Workpackage".equals(element.getElementType())) {
				if (OrganigramMatrixFilterUtil.filtersAccept((POSSubElement) element, pspFilterSettings)) {
					// only workpackages accepted by the filter settings are counted
					numberOfElementsToProcess++;
				}
			} else if (pspFilterSettings.getCurrentModel() instanceof ProjectProgram
					&& !"displayStandard".equals(pspFilterSettings.getDisplayOption())) {
				// other elements of a program are only counted in the standard display
			} else {
				// Everything else counts in project models, and in programs shown in the standard
				// display; starting from 1, an element whose traversal yields two accepted
				// workpackages, one rejected workpackage and one other element returns 1 + 1 + 2 +
				// 1 = 5 in a project model.
				numberOfElementsToProcess++;
			}
		}

		return numberOfElementsToProcess;
	}
	

	/**
	 * Returns all children of a given element as list.
	 * 
	 * @param theElement
	 *            the given element
	 * @return list with all children of the element
	 */
	public static List<AbstractProjectElement> getListOfAllChildren(Object theElement) {
		// Project elements are checked before programs; any other type raises
		// IllegalArgumentException, so callers such as the structure and standard utilities share
		// that rule.
		List<AbstractProjectElement> allChildren = new ArrayList<>();

		if (theElement instanceof AbstractProjectElement)
			addAllPSPChildren(theElement, allChildren);
		else if (theElement instanceof ProjectProgram)
			addAllProgramChildren(theElement, allChildren);
		else
			throw new IllegalArgumentException("Element type not supported!");

		return allChildren;
	}

	/**
	 * Add all children of a PSP element to the list of children.
	 * 
	 * @param theElement
	 *            Root element, the children of which are researched.
	 * @param allChildren
	 *            List to be filled with the children of the root element.
	 */
	private static void addAllPSPChildren(Object theElement, List<AbstractProjectElement> allChildren) {
		AllElementVisitor theVisitor = new AllElementVisitor();
		// Only AbstractProjectElement results of the traversal are kept, in traversal order.
		TraversalFactory.traverse((AbstractProjectElement) theElement, theVisitor, 4, true);
		List<StructuredElement> elements = theVisitor.getElements();
		for (StructuredElement element : elements) {
			if (element instanceof AbstractProjectElement)
				allChildren.add((AbstractProjectElement) element);
		}
	}

	/**
	 * Add all children of a program model to the list of children.
	 * 
	 * @param theElement
	 *            root element, the children of which are researched.
	 * @param allChildren
	 *            list to be filled with the children of the root element.
	 */
	private static void addAllProgramChildren(Object theElement, List<AbstractProjectElement> allChildren) {
		// Each project is added itself, followed by the project elements its traversal yields, so
		// the list is grouped project by project in the program's project order.
		Collection<Project> projectsOfProgram = ((ProjectProgram) theElement).getProjects();
		for (Project project : projectsOfProgram) {
			allChildren.add(project);

			AllElementVisitor theVisitor = new AllElementVisitor();
			TraversalFactory.traverse(project, theVisitor, 4, true);
			List<StructuredElement> elements = theVisitor.getElements();
			for (StructuredElement element : elements) {
				if (element instanceof AbstractProjectElement)
					allChildren.add((AbstractProjectElement) element);
			}
		}
	}
	

	/**
	 * Returns the direct children of the given element or an empty list if the element is neither
	 * a PSP element nor a program. Both the model (PSP element or project) and the filter settings
	 * are taken into account for the representation.
	 * 
	 * @param anElement
	 *            the given element
	 * @param pspFilterSettings
	 *            the filter settings
	 * @return list of direct children of the element
	 */
	public static List<AbstractProjectElement> getDirectChildren(Object anElement, PSPFilterSettings pspFilterSettings) {
		// An object that is neither a project element nor a program keeps this empty list.
		List<AbstractProjectElement> directChildren = new ArrayList<>();

		if (anElement instanceof AbstractProjectElement) {
			// No copy is made here, so a caller that sorts the result, as createStandardOrganigram
			// does, works on the list getChildren supplies.
			directChildren = ((AbstractProjectElement) anElement).getChildren();
		} else if (anElement instanceof ProjectProgram) {
			// Only the projects in the current model are to be shown.
			directChildren = new ArrayList<>(((ProjectProgram) anElement).getProjects());

			// In order to take over the selection and assignment for programs,
			// the projects first selected in the filter are displayed.
			if (pspFilterSettings != null) {
				List<POSProject> filterSettingProjects = pspFilterSettings.getProjects();

				// An empty or missing project selection leaves all projects of the program;
				// otherwise only selected projects remain, still in the program's order.
				if (!CollectionUtil.isEmptyOrNull(filterSettingProjects)) {
					directChildren.retainAll(filterSettingProjects);
				}
			}
		}

		return directChildren;
	}
 
	/**
	 * If at least one workpackage is contained, all workpackages are removed from the list and the
	 * {@link #EMPTY_ELEMENT} mark is inserted instead.
	 * 
	 * @param children
	 *            the original list of second level children
	 * @return list, where all work packages on the second level are summarized in one
	 *         {@link #EMPTY_ELEMENT}
	 */
	public static List<Object> replaceWorkpackagesSecondLevelWithEmptyElement(List<StructuredElement> children) {
		// Works on a copy, so the caller's list is untouched; [A, WP1, B, WP2] becomes [A, B,
		// EMPTY_ELEMENT], with the mark always appended at the end, and a list without
		// workpackages comes back as an equal copy.
		List<Object> elementsSecondLevel = new ArrayList<>(children);
		List<POSSubElement> workpackagesOnSecondLevel = new ArrayList<>();

		for (StructuredElement child : children) {
			if ("Workpackage".equals(child.getElementType())) {
				// Workpackages must be POSSubElement instances, otherwise the cast throws
				// ClassCastException.
				workpackagesOnSecondLevel.add((POSSubElement) child);
			}
		}
		if (!workpackagesOnSecondLevel.isEmpty()) {
			// removeAll drops every equal occurrence, so repeated entries of a workpackage are
			// removed too.
			elementsSecondLevel.removeAll(workpackagesOnSecondLevel);
			elementsSecondLevel.add(OrganigramMatrixUtil.EMPTY_ELEMENT);
		}

		return elementsSecondLevel;
	}
	
	/**
	 * Creates the list of all workpackages for an element
	 * 
	 * @param anElement
	 *            an element of the project structure
	 * @return list of all workpackages of the given element
	 */
	public static List<POSSubElement> getAllWorkpackagesForElement(Object anElement) {
		List<POSSubElement> allWorkpackagesOfElement = new ArrayList<POSSubElement>();

		// Roots other than project elements and programs raise IllegalArgumentException through
		// getListOfAllChildren.
		List<AbstractProjectElement> listOfAllChildren = OrganigramMatrixUtil.getListOfAllChildren(anElement);
		Iterator<AbstractProjectElement> allChildrenIterator = listOfAllChildren.iterator();

		while (allChildrenIterator.hasNext()) {
			AbstractProjectElement aChild = allChildrenIterator.next();

			if ("Workpackage".equals(aChild.getElementType())) {
				allWorkpackagesOfElement.add((POSSubElement) aChild);
			}
		}

		return allWorkpackagesOfElement;
	}
	

	/**
	 * Write element into the organigram matrix. Exclude elements that should not be displayed
	 * according to the filter settings.
	 * 
	 * @param pspOrganigramMatrix
	 *            organigram matrix filled with elements
	 * @param row
	 *            the row to be filled with element
	 * @param column
	 *            the column to be filled with element
	 * @param pspFilterSettings
	 *            the filter settings
	 * @param element
	 *            element to be displayed
	 */
	public static void writeMatrixElement(Object[][] pspOrganigramMatrix, int row, int column, PSPFilterSettings pspFilterSettings, AbstractProjectElement element) {
		// A rejected element leaves the cell as it was, normally null, so the filling step sees a
		// gap instead of the element.
		if (OrganigramMatrixFilterUtil.filtersAccept(element, pspFilterSettings))
			pspOrganigramMatrix[row][column] = element;
	}

	
	/**
	 * The numbering is done recursively. In order to be able to process the root project,
	 * project-independant. So get the current model and check the instance.
	 * 
	 * @param element
	 *            specific element, whose number we need
	 * @param currentModel
	 *            represents the current model. Maybe project or program model.
	 * 
	 * @return number of the given element; e.g. 1.2 or 1.4.3
	 */
	public static String getNumberOfElement(AbstractProjectElement element, Object currentModel) {
		// A POSProject is numbered by its 1-based position in the program, or as "1" when it is
		// the root of a project model; a project missing from the program's list gets indexOf -1
		// and thus "0".
		if (element instanceof POSProject) {
			if (currentModel instanceof ProjectProgram) {
				List projectsList = CollectionUtil.toList(((ProjectProgram) currentModel).getProjects());

				return String.valueOf(projectsList.indexOf(element) + 1);
			} else
				// project is root
				return "1";
		} else {
			// Other elements take their parent's number plus their 1-based position among the
			// parent's children; the third child of the second child of a root project gives
			// "1.2.3".
			StructuredElement parent = element.getParent();
			if (parent instanceof AbstractProjectElement) {

				String parentNumber = getNumberOfElement((AbstractProjectElement) parent, currentModel);
				String elementNumber = String.valueOf(parent.getChildren().indexOf(element) + 1);

				return parentNumber.concat(".").concat(elementNumber);

			} else
				// parent is not a PSP element
				return null;
		}
	}
	
	
	/**
	 * Get milestones and sort them by date, using the forecast dates if configured in the filter
	 * settings.
	 * 
	 * @param theElement
	 *            the project structure or program model
	 * @param pspFilterSettings
	 *            the filter settings
	 * @return sorted list of milestones
	 */
	public static List<Milestone> getSortedMilestones(Object theElement, PSPFilterSettings pspFilterSettings) {
		// Milestones are gathered into a new list, so sorting does not reorder the source
		// collection.
		List<Milestone> allMilestones = new ArrayList<>();

		if (theElement instanceof AbstractProjectElement) {
			// For any project element the milestones of its whole project are used, not only those
			// of the element.
			allMilestones.addAll(((AbstractProjectElement) theElement).getProject().getMilestones());
		} else if (theElement instanceof EnhancedProjectProgram) {
			// A program must be an EnhancedProjectProgram to provide milestones; a plain
			// ProjectProgram falls through to the exception.
			allMilestones.addAll(((EnhancedProjectProgram) theElement).getMilestones());
		} else {
			throw new IllegalArgumentException("Element type not supported!");
		}

		// The filter settings choose whether forecast dates or regular dates decide the order.
		if (pspFilterSettings.getUseForecastValues())
			Collections.sort(allMilestones, MilestoneComparator.FORECAST_INSTANCE);
		else
			Collections.sort(allMilestones, MilestoneComparator.INSTANCE);

		return allMilestones;
	}
	
	/**
	 * Write the information header (i.e. generation date).
	 * 
	 * @param date
	 *            date and time of the report generation
	 * @param resPrefix
	 *            resource prefix
	 * @return complete info header
	 * @throws IOException
	 *             an I/O error occurs
	 */
	public static String writeInfo(Date date, ResPrefix resPrefix) throws IOException {
		String info = "";
		TagWriter writer = null;

		try {
			writer = new TagWriter();

			// The header is a single paragraph whose text is the resource message for
			// info.generationDate, with the formatted date and time as its only argument.
			writer.beginTag("p");
			Resources res = Resources.getInstance();
			String infoText = res.getMessage(resPrefix.key("info.generationDate"), new Object[] {
				HTMLFormatter.getInstance().getDateTimeFormat().format(date) });
			writer.writeText(infoText);
			writer.endTag("p");

			info = writer.toString();
		} finally {
			// The writer is closed whether or not rendering fails; the null check covers a failure
			// in the constructor.
			if (null != writer) {
				writer.close();
			}
		}

		return info;
	}
		

	/**
	 * Data object for the matrix. Contains the matrix and other parameters to work with the matrix (e.g. filling cells).
	 */
	public static class PSPOrganigram {
		/**
		 * Matrix shared by the structure and filling steps; the setter replaces it and the getter
		 * hands out the same array.
		 */
		private Object[][] _pspOrganigramMatrix;
		/**
		 * Number of matrix columns in use, which may be smaller than the allocated width.
		 */
		private int _maxNumberElementsHorizontal;
		/**
		 * Number of matrix rows in use, which may be smaller than the allocated height.
		 */
		private int _maxNumberElementsVertical;

		/**
		 * Create an organigram data object.
		 * 
		 * @param pspOrganigramMatrix
		 *            Matrix with elements to be displayed.
		 * @param maxNumberElementsHorizontal
		 *            Number of P3M elements displayed horizontally.
		 * @param maxNumberElementsVertical
		 *            Number of P3M elements displayed vertically.
		 */
		public PSPOrganigram(Object[][] pspOrganigramMatrix, int maxNumberElementsHorizontal,
				int maxNumberElementsVertical) {
			setPspOrganigramMatrix(pspOrganigramMatrix);
			setMaxNumberElementsHorizontal(maxNumberElementsHorizontal);
			setMaxNumberElementsVertical(maxNumberElementsVertical);
		}

		/**
		 * Returns the displayed organigram matrix.
		 * 
		 * @return the organigram matrix
		 */
		public Object[][] getPspOrganigramMatrix() {
			return _pspOrganigramMatrix;
		}

		/**
		 * Sets the matrix, which is to be displayed.
		 * 
		 * @param pspOrganigramMatrix
		 *            the organigram matrix
		 */
		public void setPspOrganigramMatrix(Object[][] pspOrganigramMatrix) {
			this._pspOrganigramMatrix = pspOrganigramMatrix;
		}

		/**
		 * Returns number of elements to be displayed horizontally.
		 * 
		 * @return number of elements horizontally
		 */
		public int getMaxNumberElementsHorizontal() {
			return _maxNumberElementsHorizontal;
		}

		/**
		 * Sets the number of elements, which should be displayed horizontally.
		 * 
		 * @param maxNumberElementsHorizontal
		 *            number of elements horizontally
		 */
		public void setMaxNumberElementsHorizontal(int maxNumberElementsHorizontal) {
			this._maxNumberElementsHorizontal = maxNumberElementsHorizontal;
		}

		/**
		 * Returns number of elements to be displayed vertically.
		 * 
		 * @return number of elements vertically
		 */
		public int getMaxNumberElementsVertical() {
			return _maxNumberElementsVertical;
		}

		/**
		 * Sets the number of elements, which should be displayed vertically.
		 * 
		 * @param maxNumberElementsVertical
		 *            number of elements vertically
		 */
		public void setMaxNumberElementsVertical(int maxNumberElementsVertical) {
			this._maxNumberElementsVertical = maxNumberElementsVertical;
		}
	}

}
