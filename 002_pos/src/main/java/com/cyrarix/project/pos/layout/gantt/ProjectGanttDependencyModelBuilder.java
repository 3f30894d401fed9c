package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.table.control.TableControl;
import com.cyrarix.layout.table.renderer.DefaultRowClassProvider;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.util.MilestoneUtil;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.reporting.chart.gantt.model.GanttChartSettings;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * A {@link ListModelBuilder} to calculate the milestone dependencies of a structure in a
 * {@link GanttChartSettings}.
 *
 */
public class ProjectGanttDependencyModelBuilder implements ListModelBuilder {
    
    /** {@link ResPrefix} of this {@link ListModelBuilder}. */
    public static final ResPrefix RES_PREFIX = ResPrefix.forClass(ProjectGanttDependencyModelBuilder.class);
    
    /** CSS-Class to use if the gantt dependency is violated. */
    public static final String VIOLATED_CSS_CLASS = "ganttDependencyViolated";

    /** Column name for container of the predecessor milestone. */
    public static final String COLUMN_PRE_HOLDER = "pre_holder";

    /** Column name for predecessor milestone. */
    public static final String COLUMN_PRE_MILESTONE = "pre_milestone";

    /** Column name for date of the predecessor milestone. */
    public static final String COLUMN_PRE_DATE = "pre_date";

    /** Column name for container of the successor milestone. */
    public static final String COLUMN_SUC_HOLDER = "suc_holder";

    /** Column name for successor milestone. */
    public static final String COLUMN_SUC_MILESTONE = "suc_milestone";

    /** Column name for date of the successor milestone. */
    public static final String COLUMN_SUC_DATE = "suc_date";

    /** Column name for the flag whether the dependency is violated. */
    public static final String COLUMN_VIOLATED = "violated";

    /** The singleton instance. */
    public static final ProjectGanttDependencyModelBuilder INSTANCE = new ProjectGanttDependencyModelBuilder();

    /**
     * Creates a new {@link ProjectGanttDependencyModelBuilder}.
     */
    protected ProjectGanttDependencyModelBuilder() {
	// only singleton access
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
	return aModel instanceof GanttChartSettings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsListElement(LayoutComponent aContext, Object aListElement) {
	return aListElement instanceof Map<?, ?>;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object retrieveModelFromListElement(LayoutComponent aContext, Object aListElement) {
	// The map described by the list element contains all relevant information.
	return aContext.getModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getModel(Object aRawModel, LayoutComponent aContext) {
	GanttChartSettings settings = (GanttChartSettings) aRawModel;
	if (settings == null) {
	    return null;
	}
	// Date shifts are based on forecast dates, so they switch on forecast dates just like the
	// forecast flag does.
	boolean showForecast = settings.getBoolean("propertyShowForecast") || settings.getBoolean("showDateShifts");
	// The LinkedHashSet drops rows with equal values, and rows are kept in the order they were
	// first found.
	return new ArrayList<>(getRowListRecursive(settings.getModel(), showForecast));
    }

    /**
     * {@link DefaultRowClassProvider} marking the violated dependencies of the
     * {@link ProjectGanttDependencyModelBuilder}.
     *
     */
    public static class ProjectGanttDependencyRowClassProvider extends DefaultRowClassProvider {

	/** The singleton instance. */
	public static final ProjectGanttDependencyRowClassProvider INSTANCE = new ProjectGanttDependencyRowClassProvider();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTRClass(TableControl tableView, int tdOptions, int totalTRCount, int row) {
	    // The row object is looked up in the view model, so the index refers to sorted and
	    // filtered rows.
	    Object object = tableView.getTableData().getViewModel().getRowObject(row);
	    String result = super.getTRClass(tableView, tdOptions, totalTRCount, row);
	    if (object instanceof Map<?, ?> && Utils.getbooleanValue(((Map<?, ?>) object).get(COLUMN_VIOLATED))) {
		result += " " + VIOLATED_CSS_CLASS;
	    }
	    return result;
	}

    }

    /**
     * The {@link ExecutabilityRule} for the dependency dialog, disabled without a model.
     *
     */
    public static class ProjectGanttDependencyDialogExecRule implements ExecutabilityRule {

        /** The singleton instance. */
        public static final ProjectGanttDependencyDialogExecRule INSTANCE = new ProjectGanttDependencyDialogExecRule();

        private ProjectGanttDependencyDialogExecRule() {
            // only singleton access
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public ExecutableState isExecutable(LayoutComponent aComponent, Object aModel, Map<String, Object> someValues) {
            if (aModel == null) {
                return ExecutableState.createDisabledState(RES_PREFIX.key("noModel"));
            }

            return ExecutableState.EXECUTABLE;
        }
    }

	/**
	 * Recurses through children or program projects; a model that is neither a milestone holder, a
	 * structured element nor a program yields an empty set.
	 */
	protected LinkedHashSet<Map<String, Object>> getRowListRecursive(Object businessModel, boolean showForecast) {
	    LinkedHashSet<Map<String, Object>> result = new LinkedHashSet<>();
	    if (businessModel instanceof MilestoneHolder) {
	    	addDependenciesFor((MilestoneHolder) businessModel, result, showForecast);
	    }
	    if (businessModel instanceof StructuredElement) {
		for (StructuredElement child : ((StructuredElement) businessModel).getChildren()) {
		    result.addAll(getRowListRecursive(child, showForecast));
		}
	    } else if (businessModel instanceof ProjectProgram) {
		for (Object project : ((ProjectProgram) businessModel).getProjects()) {
		    result.addAll(getRowListRecursive(project, showForecast));
		}
	    }
	    return result;
	}

    // CHECKSTYLE:OFF
	protected void addDependenciesFor(MilestoneHolder msHolder, LinkedHashSet<Map<String, Object>> result, boolean showForecast) {
		for (Milestone ms : msHolder.getMilestones()) {
			// Each dependency between two milestones in the tree is found from both ends. Both
			// rows have equal map contents, so the set keeps only one of them.
			for (Milestone pre : ms.getPredecessors()) {
				Map<String, Object> row = new HashMap<>();
				row.put(COLUMN_PRE_HOLDER, pre.getHolder());
				row.put(COLUMN_PRE_MILESTONE, pre);
				row.put(COLUMN_PRE_DATE, showForecast ? pre.getForecastDate() : pre.getDate());
				row.put(COLUMN_SUC_HOLDER, ms.getHolder());
				row.put(COLUMN_SUC_MILESTONE, ms);
				row.put(COLUMN_SUC_DATE, showForecast ? ms.getForecastDate() : ms.getDate());
				// A row is marked violated when the dependency check fails for the dates in use,
				// forecast or planned.
				row.put(COLUMN_VIOLATED, !MilestoneUtil.checkMilestoneDependency(pre, ms, showForecast));
				result.add(row);
			}
			for (Milestone suc : ms.getSuccessors()) {
				Map<String, Object> row = new HashMap<>();
				row.put(COLUMN_PRE_HOLDER, ms.getHolder());
				row.put(COLUMN_PRE_MILESTONE, ms);
				row.put(COLUMN_PRE_DATE, showForecast ? ms.getForecastDate() : ms.getDate());
				row.put(COLUMN_SUC_HOLDER, suc.getHolder());
				row.put(COLUMN_SUC_MILESTONE, suc);
				row.put(COLUMN_SUC_DATE, showForecast ? suc.getForecastDate() : suc.getDate());
				row.put(COLUMN_VIOLATED, !MilestoneUtil.checkMilestoneDependency(ms, suc, showForecast));
				result.add(row);
			}
		}
	}
    // CHECKSTYLE:ON

}
