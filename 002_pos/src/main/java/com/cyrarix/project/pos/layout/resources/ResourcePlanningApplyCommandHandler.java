package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.base.time.DayRange;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.perf.DimensionalStorage;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.WorkContractHelper;
import com.cyrarix.resources.storage.ResourceStorage;
import com.cyrarix.util.TLContext;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;

/**
 * Apply command of the {@link ResourcePlanningComponent}: stores the changed values of the
 * planning table as planned values in the {@link ResourceStorage}.
 * 
 * <p>
 * A value belongs to an element and a resource. In {@link ResourcePlanningConstants.Mode#ELEMENT}
 * the row is the resource and the element is the model of the component; in
 * {@link ResourcePlanningConstants.Mode#RESOURCE} the row is the element and the resource is the
 * selected one (on level {@link ResourcePlanningConstants.Level#DURATION} the resource of the
 * column). A month (duration) value is spread evenly over the work days of the element in that
 * month (its whole duration); a day value is stored for its day. A value in
 * {@link ResourcePlanningConstants.Unit#FTE} is the percentage of the working hours of the resource
 * in the month (day, duration), as the component shows it.
 * </p>
 */
public class ResourcePlanningApplyCommandHandler extends AbstractApplyCommandHandler implements ResourcePlanningConstants {

	/** The command id of this handler. */
	public static final String COMMAND_ID = "applyResourcePlanning";

	/** Name of the column of the whole duration in {@link Mode#ELEMENT}. */
	private static final String PLAN_COMPLETE_COLUMN = "plan_complete";

	/** Working hours of a work day of a resource without contract hours. */
	private static final double DEFAULT_DAY_HOURS = 8;

	/**
	 * Creates a {@link ResourcePlanningApplyCommandHandler}.
	 */
	public ResourcePlanningApplyCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
		ResourcePlanningComponent planning = (ResourcePlanningComponent) component;
		FormTree formTree = planning.getFormTree();
		if (formTree == null) {
			return false;
		}
		ResourceStorage.getInstance().begin((CommitHandler) PersistencyLayer.getKnowledgeBase());
		DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) formTree.getTreeApplicationModel().getRoot();
		try {
			return storeNode(planning, formTree.getTreeModel(), root);
		} catch (DimensionalException ex) {
			throw reportProblem(ex);
		}
	}

	/**
	 * Stores the changed values of the given node and the nodes below it.
	 * 
	 * @return Whether a value was stored.
	 */
	private boolean storeNode(ResourcePlanningComponent planning, TreeUIModel treeModel, DefaultMutableTLTreeNode node)
			throws DimensionalException {
		boolean changed = false;
		for (DefaultMutableTLTreeNode child : node.getChildren()) {
			changed |= storeNode(planning, treeModel, child);
		}

		ResourcePlanningFilterState state = planning.getFilterState();
		Object row = node.getBusinessObject();
		AbstractProjectElement element;
		Resource rowResource;
		if (state.mode == Mode.ELEMENT) {
			// Rows with children are sums (of a person and its skill profiles, or of all rows).
			if (!node.isLeaf() || !(row instanceof Resource) || !(planning.getModel() instanceof AbstractProjectElement)) {
				return changed;
			}
			element = (AbstractProjectElement) planning.getModel();
			rowResource = (Resource) row;
		} else {
			// The sum row has no element.
			if (!(row instanceof AbstractProjectElement)) {
				return changed;
			}
			element = (AbstractProjectElement) row;
			rowResource = state.getResource();
		}

		FormGroup group = (FormGroup) treeModel.getUserObject(node);
		if (group == null) {
			return changed;
		}
		boolean absolute = state.unit == Unit.HOUR;
		for (FormMember member : new ArrayList<>(group.getChangedMembers())) {
			if (!(member instanceof FormField)) {
				continue;
			}
			FormField field = (FormField) member;
			Double value = toDouble(field.getValue());
			Object column = ResourcePlanningComponent.getColumnObject(field.getName());
			if (column instanceof Date && rowResource != null && state.level == Level.MONTH) {
				storeMonth(element, rowResource, (Date) column, absolute, value);
			} else if (column instanceof Date && rowResource != null && state.level == Level.DAY) {
				storeDay(element, rowResource, (Date) column, absolute, value);
			} else if (column instanceof Resource && state.level == Level.DURATION) {
				storeDuration(element, (Resource) column, absolute, value);
			} else if (PLAN_COMPLETE_COLUMN.equals(column) && rowResource != null && state.level == Level.DURATION) {
				storeDuration(element, rowResource, absolute, value);
			} else {
				// Sum columns and fields that are no values.
				continue;
			}
			changed = true;
		}
		return changed;
	}

	@Override
	protected void updateComponent(LayoutComponent component, FormContext formContext, Object model) {
		super.updateComponent(component, formContext, model);
		// Sums and overplanning markers are computed anew from the stored values.
		((ResourcePlanningComponent) component).ensureTreeRefresh();
	}

	/**
	 * Stores the planned value of the given resource for the given element in the month of the
	 * given date, spread evenly over the work days of the element in that month. Nothing is stored
	 * if the element does not last into the month.
	 * 
	 * @param element
	 *        The element the resource is planned for.
	 * @param resource
	 *        The planned resource.
	 * @param month
	 *        Any date in the month.
	 * @param absolute
	 *        Whether the value is in hours; else it is the percentage of the working hours of the
	 *        resource in the whole month.
	 * @param value
	 *        The value; <code>null</code> for none.
	 */
	public void storeMonth(AbstractProjectElement element, Resource resource, Date month, boolean absolute,
			Double value) throws DimensionalException {
		Date monthStart = DateUtil.adjustDateToMonthBegin(month);
		Date monthEnd = DateUtil.adjustDateToMonthEnd(month);
		Date start = DateUtil.newest(monthStart, element.getStartDate());
		Date end = DateUtil.oldest(monthEnd, element.getEndDate());
		if (DateUtil.compareDatesByDay(start, end) > 0) {
			return;
		}
		double hours = hours(value);
		if (!absolute) {
			// The component shows a month value as percent of the hours of the whole month.
			double monthHours = WorkContractHelper.getMonthHoursForResource(resource, monthStart, monthEnd)[0];
			hours = hours / 100 * orDefaultHours(monthHours, monthStart, monthEnd);
		}
		EffortStorageHelper.distributeValues(element, resource, start, end, hours);
	}

	/**
	 * Stores the planned value of the given resource for the given element on the given day.
	 * Nothing is stored if the day lies outside the element.
	 * 
	 * @param absolute
	 *        Whether the value is in hours; else it is the percentage of the working hours of the
	 *        resource on that day.
	 * @param value
	 *        The value; <code>null</code> removes the value of the day.
	 */
	protected void storeDay(AbstractProjectElement element, Resource resource, Date day, boolean absolute,
			Double value) throws DimensionalException {
		if (DateUtil.compareDatesByDay(day, element.getStartDate()) < 0
			|| DateUtil.compareDatesByDay(day, element.getEndDate()) > 0) {
			return;
		}
		Date dayStart = DateUtil.adjustToDayBegin(day);
		Date dayEnd = DateUtil.adjustToDayEnd(day);
		double hours = hours(value);
		if (!absolute) {
			double dayHours =
				WorkContractHelper.getHoursForResource(resource, new DayRange(TLContext.getLocale(), dayStart, dayEnd))[0];
			// Same fallback as the component uses for showing percentages of a day.
			hours = hours / 100 * (dayHours == 0 ? DEFAULT_DAY_HOURS : dayHours);
		}
		BitSet stored = new BitSet(1);
		if (value != null) {
			stored.set(0);
		}
		Object[] vector = {
			KBUtils.getWrappedObjectName(resource),
			KBUtils.getWrappedObjectName(element),
			DimensionalStorage.ALL,
			Kind.PLAN.getStorageValue()
		};
		String[] coords = { DayRange.getDayRangeFormat().format(dayStart) };
		ResourceStorage.getInstance().setValues(vector, coords, new double[] { hours }, stored);
	}

	/**
	 * Stores the planned value of the given resource for the given element over its whole duration,
	 * spread evenly over its work days.
	 * 
	 * @param absolute
	 *        Whether the value is in hours; else it is the percentage of the working hours of the
	 *        resource in the duration of the element.
	 * @param value
	 *        The value; <code>null</code> for none.
	 */
	protected void storeDuration(AbstractProjectElement element, Resource resource, boolean absolute, Double value)
			throws DimensionalException {
		Date start = element.getStartDate();
		Date end = element.getEndDate();
		if (start == null || end == null) {
			return;
		}
		double hours = hours(value);
		if (!absolute) {
			double durationHours =
				WorkContractHelper.getSumHoursForResource(resource, new DayRange(TLContext.getLocale(), start, end));
			hours = hours / 100 * orDefaultHours(durationHours, start, end);
		}
		EffortStorageHelper.distributeValues(element, resource, start, end, hours);
	}

	/**
	 * The given working hours of a resource in the given range, or {@link #DEFAULT_DAY_HOURS} per
	 * work day if the resource has none.
	 */
	private static double orDefaultHours(double hours, Date start, Date end) {
		if (hours != 0) {
			return hours;
		}
		return DEFAULT_DAY_HOURS * new DayRange(TLContext.getLocale(), start, end).getWorkdayCount(DayRange.WEEKEND_DAYS);
	}

	private static double hours(Double value) {
		return value == null ? 0.0 : value.doubleValue();
	}

	private static Double toDouble(Object value) {
		return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : null;
	}

}
