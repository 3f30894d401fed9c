package com.cyrarix.project.pos.reporting.util;

import com.cyrarix.element.layout.structured.StructuredElementTreeModel;
import com.cyrarix.layout.tree.component.TreeComponent;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.mig.html.layout.LayoutComponent;

/**
 * Static helpers for finding the tree model of a master component in the layout hierarchy.
 */
public class ReportingLayoutUtil {

    
    /**
     * Ermittelt einen Tree aus einer Komponente, die via Master mit einer Komponente
     * verbunden ist, die ein <code>StructuredElementTreeModel</code> hat.
     */
    public static StructuredElementTreeModel getTreeModelFromMaster(LayoutComponent aLayoutComponent) {
        // When no tree master is found, the result is null, so callers must handle a missing tree
        // model.
        LayoutComponent theMaster = getTreeMaster(aLayoutComponent);
        if (theMaster != null) {
            return getMastersTree(theMaster);
        } else {
            return null;
        }
    }


    /**
     * Rekursioniert über die Master in der Komponentenhierachie hoch, solange der Master
     * selbst einen Master hat.
     * 
     * @param aComp beliebige Componente
     * @return Der oberste Master, <code>null</code> wenn die Komponente keinen Master hat.
     */
    public static LayoutComponent getTreeMaster(LayoutComponent aComp) {
        
        LayoutComponent theMaster = aComp.getMaster();
        // The recursion continues while the master itself has a master; the topmost master is
        // returned.
        if ((theMaster != null) && (theMaster.getMaster() != null)) {
            return getTreeMaster(theMaster);
        }
        else {
            return theMaster;
        }
    }
    
    
    /**
     * Extrahiert aus einer "Master" Komponente (deren TreeModel)
     * die Projektstruktur (wenn TreeModel dann ein <code>StructuredElementTreeModel</code>
     * ist).
     * 
     * @param aMaster - alles, aber ermittelt per <code>getTreeData()</code> ein TreeModel
     * @return StructuredElementTreeModel
     */
    protected static StructuredElementTreeModel getMastersTree(LayoutComponent aMaster) {

        // The cast assumes the master is a TreeComponent; any other component type throws a
        // ClassCastException here.
        TreeUIModel treeModel = ((TreeComponent)aMaster).getTreeData().getTreeModel();
        if (treeModel instanceof StructuredElementTreeModel) {
            
            return (StructuredElementTreeModel)treeModel;
        } else {
            // A tree model of any other type gives null rather than an exception.
            return null;
        }
    } 

}
