package com.cyrarix.project.cost;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.knowledge.wrap.unit.UnitWrapper;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.treetable.component.StructureEditComponent;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostStructureFactory;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.model.CostUnitsFactory;
import com.cyrarix.project.cost.project.CostAwareProject;
import com.cyrarix.project.pos.project.command.POSProjectElementCreateHandler;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;

/**
 * Makes the cost model in memory as the plug-in's own factories make it (cost types in the cost
 * structure, cost units of org units, cost-aware projects), for jobs that plan or read costs.
 */
public final class CostElements {

	private CostElements() {
		// static only
	}

	/** A new base unit of the given name (factor 1). */
	public static Unit unit(String name) {
		return UnitWrapper.createUnit(PersistencyLayer.getKnowledgeBase(), name, 0);
	}

	/**
	 * A new cost type of the given kind ("CostTypeNumeric", "CostTypeSummable",
	 * "CostTypeCalculated", or "CostArea" for an area) below the given parent (the cost root if
	 * <code>null</code>), with the given unit.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T costType(StructuredElement parent, String kind, String name, Unit unit) {
		StructuredElement container = parent != null ? parent : CostStructureFactory.getInstance().getRootCostStructure();
		StructuredElement type = container.createChild(name, kind);
		if (unit != null) {
			type.setValue("unit", unit);
		}
		return (T) type;
	}

	/** A new numeric cost type below the cost root, in the given unit. */
	public static CostType numeric(String name, Unit unit) {
		return costType(null, "CostTypeNumeric", name, unit);
	}

	/** A new org unit below the given one (the organisation's root if <code>null</code>). */
	public static CostAwareOrgUnit orgUnit(StructuredElement parent, String name) {
		StructuredElement container = parent != null ? parent : OrgUnitFactory.getInstance().getRootOrgUnit();
		return (CostAwareOrgUnit) container.createChild(name, "OrgUnit");
	}

	/** A new internal cost unit of the given org unit, linked in its "costUnits". */
	public static CostUnitInternal costUnit(CostAwareOrgUnit orgUnit, String name) {
		CostUnitInternal unit = CostUnitsFactory.getInstance().newCostUnitInternal();
		unit.setValue("name", name);
		List<Object> units = new ArrayList<>(orgUnit.getCostUnits());
		units.add(unit);
		orgUnit.setValue("costUnits", units);
		return unit;
	}

	/**
	 * A new cost-aware project from the first day of the first year to the last day of the last
	 * year, made by the plug-in's create command, using the given cost units; the new objects are
	 * committed, as the planning screens find them.
	 */
	public static CostAwareProject project(String name, int firstYear, int lastYear, Collection<? extends CostUnitInternal> costUnits) {
		POSProjectElementCreateHandler handler =
			(POSProjectElementCreateHandler) CommandHandlerFactory.getInstance().getHandler("elementCreate");
		CostAwareProject project = (CostAwareProject) handler.createChild(ProjectRoot.getInstance(),
			ProjectRoot.getGlobalMetaElement("Project"), name);
		project.setStartEnd(DateUtil.createYear(String.valueOf(firstYear)), yearEnd(lastYear));
		project.setValue("costUnits", new ArrayList<>(costUnits));
		PersistencyLayer.getKnowledgeBase().commit();
		return project;
	}

	/** The row (node group) of the given business object in the tree that the given screen shows; <code>null</code> if none. */
	@SuppressWarnings("rawtypes")
	public static FormGroup row(StructureEditComponent screen, Object businessObject) {
		TreeUIModel tree = screen.getFormTree().getTreeModel();
		return row(tree, tree.getRoot(), businessObject);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static FormGroup row(TreeUIModel tree, Object node, Object businessObject) {
		if (tree.getBusinessObject(node) == businessObject) {
			return (FormGroup) tree.getUserObject(node);
		}
		for (Object child : tree.getChildren(node)) {
			FormGroup result = row(tree, child, businessObject);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/** The last day of the given year, as the planning screens key yearly values. */
	public static java.util.Date yearEnd(int year) {
		return DateUtil.adjustDateToYearEnd(DateUtil.createYear(year));
	}
}
