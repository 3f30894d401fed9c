/*
 * Static helpers for tree grids: one expands the top level of a table field's tree model, the
 * other detects a milestone held by a project while the grid's model root is a program.
 */
package com.cyrarix.project.pos.util;

import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.element.layout.grid.GridTreeTableNode;
import com.cyrarix.element.layout.grid.TreeGridBuilder;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.tree.model.TreeTableModel;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.project.pos.layout.milestone.POSMilestoneTreeModelBuilder;
import com.cyrarix.project.stem.program.AbstractProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Gui related (static) methods.
 *
 */
public class POSGuiUtil {

	private POSGuiUtil() {
		// Stateless utility.
	}

	public static void expandFirstLevel(TableField tableField, boolean isSyntheticRoot) {
		TreeTableModel treeTableModel = (TreeTableModel) tableField.getTableModel();
		TreeUIModel treeUIModel = treeTableModel.getTreeModel();
		GridTreeTableNode root = (GridTreeTableNode) treeUIModel.getRoot();
	
		// With a synthetic root, the first visible row is the root's first child, so only that
		// child is expanded; a root without children is left untouched.
		if (root.getChildCount() > 0) {
			if (isSyntheticRoot) {
				GridTreeTableNode firstRow = (GridTreeTableNode) root.getChildAt(0);
				treeUIModel.setExpanded(firstRow, true);
			} else {
				treeUIModel.setExpanded(root, true);
			}
		}
	}

	public static boolean isProjectMilestoneAndInWrongGrid(Object rowObject, GridComponent grid) {
		Object root;
		if (rowObject instanceof Milestone) {
			MilestoneHolder holder = ((Milestone) rowObject).getHolder();
			if (holder instanceof AbstractProjectElement) {
				// Assumes the grid's builder unwraps to a POSMilestoneTreeModelBuilder; any other
				// builder throws ClassCastException here.
				POSMilestoneTreeModelBuilder builder =
					(POSMilestoneTreeModelBuilder) ((TreeGridBuilder) grid.getBuilder()).unwrap();
				root = builder.getModel(grid.getModel(), grid);
				if (root instanceof AbstractProgram) {
					// Only a program root counts as the wrong grid for a project's milestone.
					return true;
				}
			}
		}
		return false;
	}

}
