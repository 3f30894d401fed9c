/*
 * Builds tree nodes for a structure of StructuredElements. For each parent node, createChildList
 * reads the children of its business object and wraps each accepted child in a new node through
 * createNode. Subclasses narrow the tree by overriding acceptChild, which accepts everything here.
 * A parent whose business object is not a StructuredElement, or has no children, gets an empty
 * list.
 */
package com.cyrarix.project.stem.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.tree.model.AbstractMutableTLTreeModel;
import com.cyrarix.layout.tree.model.AbstractTLTreeNodeBuilder;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tree builder for the project structure.
 */
public class ProjectStructureTreeBuilder extends AbstractTLTreeNodeBuilder {

	public ProjectStructureTreeBuilder() {
	}

	/**
	 * @see AbstractTLTreeNodeBuilder#createNode(AbstractMutableTLTreeModel, DefaultMutableTLTreeNode, Object)
	 */
	@Override
	public DefaultMutableTLTreeNode createNode(AbstractMutableTLTreeModel<DefaultMutableTLTreeNode> aModel, 
			DefaultMutableTLTreeNode aParent, Object aNodeObject) {
		DefaultMutableTLTreeNode theNode = super.createNode(aModel, aParent, aNodeObject);
		return theNode;
	}

	/**
	 * @see AbstractTLTreeNodeBuilder#createChildList(DefaultMutableTLTreeNode)
	 */
	@Override
	public List<DefaultMutableTLTreeNode> createChildList(DefaultMutableTLTreeNode aParent) {

		Object theBO = aParent.getBusinessObject();
        if (theBO instanceof StructuredElement) {
			List<? extends StructuredElement> theChildren = ((StructuredElement) theBO).getChildren();
            // A null child list and an empty one both fall through to the empty result below.
            if( ! CollectionUtil.isEmptyOrNull(theChildren)) {
				// @todo: Filtern durch Vorgabe im Tree-Builder
                // Die Gesamte Liste der Children zu Filtern ist aber in diesem Fall
                // nicht sinnvoll. Das wwuerde den Tree verlangsamen e.g. Mitarbeiterlisten
                List<DefaultMutableTLTreeNode> theResult = new ArrayList<>();
                for (Iterator<? extends StructuredElement> theIt = theChildren.iterator(); theIt.hasNext();) {
                    StructuredElement theChild = (StructuredElement) theIt.next();

					// Children go through this.createNode, so a subclass override of createNode
					// also applies to every child node.
					if( acceptChild( theChild) == true) {
						theResult.add( this.createNode( aParent.getModel(), aParent, theChild));
                    }
                }

                return theResult;
            }
        }
        // Returns a new mutable list rather than null, so callers can iterate it or add to it
        // without a null check.
        return new ArrayList<>();
	}

    /**
     * Kind filterung
     */
    protected boolean acceptChild( Object child) {
        return true;
    }

	public boolean isFinite() {
		return true;
	}

}
