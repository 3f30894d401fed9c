package com.cyrarix.project.pos.layout.util;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.layout.MilestoneSelectTreeModel;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;

import java.util.List;

/**
 * POS-specific extension of the standard {@link MilestoneSelectTreeModel}
 * 
 *
 */
public class POSMilestoneSelectTreeModel<B extends Wrapper> extends MilestoneSelectTreeModel<B> {

	/**
	 * Constructor
	 * 
	 * @param contextElt object, for which the selection was initiated
	 */
	public POSMilestoneSelectTreeModel(Object contextElt) {
		super(contextElt);
	}

	/**
	 * Constructor with a limited selection of elements
	 * 
	 * @param contextElt object, for which the selection was initiated
	 * @param elementsToUse selection of elements that should be available at all
	 */
	public POSMilestoneSelectTreeModel(Object contextElt, List<B> elementsToUse) {
		super(contextElt, elementsToUse);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object calculateRoot() {
		// Context elements that are neither project elements nor programs give a null root.
		Object theRoot = null;

		// For project elements, the project is the root
		if (_contextElt instanceof AbstractProjectElement) {
			theRoot = ((AbstractProjectElement) _contextElt).getProject();
		}
		// For a program, the program itself is the root
		else if (_contextElt instanceof ProjectProgram) {
			theRoot = _contextElt;
		}
		return theRoot;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<B> getChildren(B aParent) {
		List<B> theResult = super.getChildren(aParent);
		// Adds projects to program nodes beyond what the base model returns.
		if (aParent instanceof ProjectProgram) {
			addProgramChildren((ProjectProgram) aParent, theResult);
		}
		return theResult;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public B getParent(B aBO) {
		// Programs are always top-level here.
		if (aBO instanceof ProjectProgram) {
			return null;
		}
		else if (aBO instanceof Project) {
			// special case: context element is a program => we only show "our" projects
			return (_contextElt instanceof ProjectProgram) ? (B) _contextElt : null;
	    }
		// Unchecked cast; relies on the base model returning elements of type B.
		return (B) super.getParent(aBO);
	}
	
	
	
	
	/**
	 * get all direct project children of program aProgram (as a result of the applied filter criteria) and add them to list aList
	 * 
	 * @param aProgram program
	 * @param aList list to which the children shall be added
	 */
	protected void addProgramChildren(ProjectProgram aProgram, List<B> aList) {
	
		// With a project element as context, only its own project is shown below the program.
		if (_contextElt instanceof AbstractProjectElement) {
			// only direct parent is of interest
			addObject(aList, ((AbstractProjectElement) _contextElt).getProject());
		}
		else {
			for (Object theChild : aProgram.getProjects()) {
				// An empty element list means no restriction.
				if ( _elementsToUse.isEmpty() || _elementsToUse.contains(theChild) ) {
					addObject(aList, theChild);
				}
			}
		}
	}
}
