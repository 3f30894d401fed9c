/*
 * Computes earned-value figures from a project's effort lines as they stand in a status report.
 * computeEffort maps one of eight group names to an aggregation visitor that considers only
 * internal (EL) or only external (FL) effort types. It then runs that visitor over the report's
 * version of the owner through EffortAggregationVisitor.visit. The compute* wrappers turn failures
 * into a logged -1 and owners that are not an MSRange into 0, while the computeBudget* and
 * computePlanToDate helpers just add the internal and external parts. The year and month methods
 * build maps with one entry per effort type, keyed by an EL-/FL- prefix, the type's label and a
 * p/a suffix.
 */
package com.cyrarix.project.pos.util;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.exceptions.WrapperRuntimeException;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.list.FastListElementFilter;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportComponent;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.EffortValueAccess;
import com.cyrarix.project.stem.effort.calculate.DefaultEffortCalculation;
import com.cyrarix.project.stem.effort.calculate.EffortAggregation;
import com.cyrarix.project.stem.effort.calculate.EffortAggregationVisitor;
import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.project.stem.effort.calculate.HierarchicalEffortCalculation;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Earned Value related computation utilities.
 */
public class EarnedValueUtils {

    /**
     * Group names that computeEffort accepts; any other string makes it throw
     * IllegalArgumentException.
     */
    public static final String PLAN_EL = "Plan-EL";
    public static final String PLAN_FL = "Plan-FL";
    public static final String FORECAST_EL = "Forecast-EL";
    public static final String FORECAST_FL = "Forecast-FL";
    public static final String EXPECTED_EL = "Expected-EL";
    public static final String EXPECTED_FL = "Expected-FL";
    public static final String ACTUAL_EL = "Actual-EL";
    public static final String ACTUAL_FL = "Actual-FL";

    /**
     * Filter for internal effort, built on the effortType attribute with the listed element name.
     * Visitors created with it cover EL lines only.
     */
    private static final Filter Filter_EL =
        new FastListElementFilter("effortType", new String[] { "project.performance.type.el" });

	/** this filter is used for all FL filters and queries to support the (deprecated)
	  * "project.performance.type.fp.fl" option.
     */
    private static final Filter Filter_FL = new FastListElementFilter("effortType",
            new String[] { "project.performance.type.fl", "project.performance.type.fp.fl"});

    
	/**
	 * Key prefixes for the year and month maps, combined as prefix + effort type label + p/a
	 * suffix.
	 */
	private static final String EL = "EL-";

    private static final String FL = "FL-";

    /**
     * @param report            The status report whose owner's effort data should be summed.
     * @param effortGroupName   The name of the effort group to compute.
     * @return The sum of the given effort group, <code>0</code> if there is no value.
     */
    public static double computeEffort(StatusReport report, String effortGroupName) {
        // The cast throws ClassCastException if the report's owner is not an
        // AbstractProjectElement.
        AbstractProjectElement owner = (AbstractProjectElement) report.getOwner();
        // Aggregation runs on the object that getObjectInReportVersion returns for the report, not
        // on the current owner.
        AbstractProjectElement ownerRevision = (AbstractProjectElement) report.getObjectInReportVersion(owner);

        EffortAggregationVisitor visit;
        // Plan and Actual take each line's whole sum, and Expected sums the plan values up to the
        // report's soll date. Forecast adds the actual sum and the remaining actual value.
        if (PLAN_EL.equals(effortGroupName)) {
            visit = new PlanSum(Filter_EL);
        } else if (PLAN_FL.equals(effortGroupName)) {
            visit = new PlanSum(Filter_FL);
        } else if (EXPECTED_EL.equals(effortGroupName)) {
            visit = new SollSum(Filter_EL, report);
        } else if (EXPECTED_FL.equals(effortGroupName)) {
            visit = new SollSum(Filter_FL, report);
        } else if (ACTUAL_EL.equals(effortGroupName)) {
            visit = new IstSum(Filter_EL);
        } else if (ACTUAL_FL.equals(effortGroupName)) {
            visit = new IstSum(Filter_FL);
        } else if (FORECAST_EL.equals(effortGroupName)) {
            visit = new VoraussichtlicherGesamtWertSum(Filter_EL);
        } else if (FORECAST_FL.equals(effortGroupName)) {
            visit = new VoraussichtlicherGesamtWertSum(Filter_FL);
        } else {
            throw new IllegalArgumentException("effortGroupName: " + effortGroupName + " is not known!");
        }

        // A value that EffortStorageHelper.isNull reports counts as 0, so callers always get a
        // plain number.
        Double value = EffortAggregationVisitor.visit(ownerRevision, visit);
        if (EffortStorageHelper.isNull(value)) {
            return 0d;
        }

        return value.doubleValue();
    }

    /**
     * Get a map of YearsAndTypeOfEffort -> Values for a project
     * 
     * @param aProject
     *            the project
     * @param statusReport 
     *            The status report the project is associated with. May be <code>null</code>.
     * @param aYear
     *            the year
     * @return map with planned and actual values
     */
    public static Map<String, Double> getPlannedActualCostsForYear(AbstractProjectElement aProject, StatusReport statusReport, String aYear) {
        // Plan values get the suffix p and actual values the suffix a, so both sets of keys stay
        // distinct after merging. For label L this gives EL-Lp and EL-La.
        Map<String, Double> planned = getEffortForYear(EffortStorage.TYPE.PLAN, "p", aProject, statusReport, aYear);
        Map<String, Double> actual = getEffortForYear(EffortStorage.TYPE.IST, "a", aProject, statusReport, aYear);

        // The plan map, a mutable HashMap, is reused as the result.
        planned.putAll(actual);
        return planned;
    }

    /**
     * Builds two entries per element of project.effort.type, one EL and one FL, each summing
     * baseType over the whole year. The values are stored as the aggregation returns them, without
     * the isNull mapping that computeEffort applies.
     */
    private static Map<String, Double> getEffortForYear(EffortStorage.TYPE baseType, String aPlanActDim, AbstractProjectElement aProject, StatusReport statusReport, String aYear) {
        // aYear goes through DateUtil.createYear, and YearSum widens that date to the bounds of
        // its year.
        Date theYear = DateUtil.createYear(aYear);

        AbstractProjectElement project;
        // With a report, the report's version of the project is aggregated; without one, the
        // project as passed.
        if (statusReport != null) {
            project = (AbstractProjectElement) statusReport.getObjectInReportVersion(aProject);
        } else {
            project = aProject;
        }
        Map<String, Double> theValues = new HashMap<String, Double>();

        FastList effortTypes = FastList.getFastList("project.effort.type");
        List<FastListElement> effortTypeElements = effortTypes.elements();

        for (FastListElement effortTypeElement : effortTypeElements) {
            String effortTypeString = FastListElementLabelProvider.INSTANCE.getLabel(effortTypeElement);
            // Restricts lines to the current effort type through the dimension1 attribute. Below,
            // it is and-ed with the EL filter and then with the FL filter.
            Filter effortTypeFilter = new FastListElementFilter("dimension1",
                    new String[] { effortTypeElement.getName() });
            EffortAggregationVisitor visitor =
                    new YearSum(FilterFactory.and(Filter_EL, effortTypeFilter), theYear, baseType);
            // The label comes from FastListElementLabelProvider, so two effort types sharing a
            // label would write to the same key.
            theValues.put(EL + effortTypeString + aPlanActDim, EffortAggregationVisitor.visit(project, visitor));

            visitor = new YearSum(FilterFactory.and(Filter_FL, effortTypeFilter), theYear, baseType);
            theValues.put(FL + effortTypeString + aPlanActDim, EffortAggregationVisitor.visit(project, visitor));
        }
        return theValues;
    }

    /**
     * Get the sum of planned and actual values for each cost type.
     * 
     * @param aProject
     *        the project
     * @param statusReport
     *        The status report the project is associated with. May be <code>null</code>.
     * @param aYearMonthStr
     *        the desired time as string MMM_yy (has to be the date dimension in a module table)
     * @return map with planned and actual values
     */
    public static Map<String, Double> getPlannedActualCostsForMonth(AbstractProjectElement aProject, StatusReport statusReport, String aYearMonthStr) {
        // The suffix a goes with IST and p with PLAN, as in the year map. The returned map is the
        // IST map with the plan entries added.
        Map<String, Double> planned = getEffortForMonth("a", EffortStorage.TYPE.IST, aProject, statusReport, aYearMonthStr);
        Map<String, Double> actual = getEffortForMonth("p", EffortStorage.TYPE.PLAN, aProject, statusReport, aYearMonthStr);

        planned.putAll(actual);
        return planned;
    }

    /**
     * Uses the same key scheme as getEffortForYear, but MonthSum reads the single value at the
     * month of aYearMonthStr instead of summing a year.
     */
    private static Map<String, Double> getEffortForMonth(String aPlanActDim, EffortStorage.TYPE baseType, AbstractProjectElement aProject, StatusReport statusReport, String aYearMonthStr) {
        Date period = DateUtil.getDateFromMonthString(aYearMonthStr);

        AbstractProjectElement project;
        if (statusReport != null) {
            project = (AbstractProjectElement) statusReport.getObjectInReportVersion(aProject);
        } else {
            project = aProject;
        }
        Map<String, Double> theValues = new HashMap<String, Double>();

        FastList effortTypes = FastList.getFastList("project.effort.type");
        List<FastListElement> effortTypeElements = effortTypes.elements();

        //the code contains redundancies regarding getEffortForYear(). Maybe mergeable too
        for (FastListElement effortTypeElement : effortTypeElements) {
            String effortTypeString = FastListElementLabelProvider.INSTANCE.getLabel(effortTypeElement);
            Filter effortTypeFilter = new FastListElementFilter("dimension1",
                    new String[] { effortTypeElement.getName() });
            EffortAggregationVisitor visitor =
                    new MonthSum(FilterFactory.and(Filter_EL, effortTypeFilter), period, baseType);
            theValues.put(EL + effortTypeString + aPlanActDim, EffortAggregationVisitor.visit(project, visitor));

            visitor = new MonthSum(FilterFactory.and(Filter_FL, effortTypeFilter), period, baseType);
            theValues.put(FL + effortTypeString + aPlanActDim, EffortAggregationVisitor.visit(project, visitor));
        }
        return theValues;
    }


	
	/**
	 * Computes the current plan value, the internal effort up to the date of the report.
	 * 
     * @param report
     *            A non-<code>null</code> status report selected in the current status report
     *            formular.
     * @return The planed value. If the computation fails, the return value is -1.
     */
    public static double computePlanToDateInternal(StatusReport report) {
		try {
            // Any exception, including the WrapperRuntimeException thrown by SollSum, is logged
            // and turned into -1.
            return computeEffort(report, EXPECTED_EL);
		} catch (Exception e) {
			Logger.error(
				"Cannot compute internal effort up to the report's date", e,
				POSStatusReportComponent.class);
			return -1.0;
		}
	}
	
	/**
     * Computes the current plan value, the external effort up to the date of the report.
     * 
     * @param report
     *            A non-<code>null</code> status report selected in the current status report
     *            formular.
     * @return The planed value. If the computation fails, the return value is -1.
     */
    public static double computePlanToDateExternal(StatusReport report) {
		try {
            // Same handling as computePlanToDateInternal, using the FL filter.
            return computeEffort(report, EXPECTED_FL);
		} catch (Exception e) {
			Logger.error(
				"Cannot compute external effort up to the report's date", e,
				POSStatusReportComponent.class);
			return -1.0;
		}
	}

    /**
     * Computes the current plan value, the effort up to the date of the report.
     * 
     * @param budgetPlanDateInternal
     *        the internal effort up to the date of the report
     * @param budgetPlanDateExternal
     *        the external effort up to the date of the report
     * @return planed budget: internal effort + external effort up to the date of the report
     */
    public static double computePlanToDate(double budgetPlanDateInternal, double budgetPlanDateExternal) {
        // The inputs are added as given, and a -1 failure marker from the wrappers is not filtered
        // out.
        return budgetPlanDateInternal + budgetPlanDateExternal;
    }
	
	/**
	 * Computes the actual external cost of a project.
	 * 
     * @param report
     *            A non-<code>null</code> status report selected in the current status report
     *            formular.
     * @return The actual external cost of this project. If the computation fails, the return
     *         value is -1.
     */
    public static double computeActualExternal(StatusReport report) {
		try {
            // Actual sum of the FL-type lines; a failure is logged and gives -1.
            return computeEffort(report, ACTUAL_FL);
		} catch (Exception e) {
			Logger.error("Cannot compute the actual external effort", e,
				POSStatusReportComponent.class);
			return -1.0;
		}
	}

	/**
	 * Computes the actual internal cost of a project.
	 * 
     * @param report
     *            A non-<code>null</code> status report selected in the current status report
     *            formular.
     * @return The actual internal cost of this project. If the computation fails, the return
     *         value is -1.
     */
    public static double computeActualInternal(StatusReport report) {
		try {
            return computeEffort(report, ACTUAL_EL);
		} catch (Exception e) {
			Logger.error("Cannot compute the actual internal effort", e,
				POSStatusReportComponent.class);
			return -1.0;
		}
	}
	
	/**
     * Computes the actual budget in total for a project.
     * 
     * @param budgetActualInternal
     *        the actual internal effort
     * @param budgetActualExternal
     *        the actual external effort
     * @return actual budget: internal effort + external effort
     */
    public static double computeBudgetActual(double budgetActualInternal, double budgetActualExternal) {
        // As in computePlanToDate, -1 failure markers pass straight into the sum.
        return budgetActualInternal + budgetActualExternal;
    }
	
	/**
     * Returns the current forecast value of the external effort.
     * 
     * @param report
     *            A non-<code>null</code> status report selected in the current status report
     *            formular.
     * @return The forecast value. If the report's owner is no {@link MSRange}, the return value
     *         is 0.
     */
    public static double computeExpectedExternal(StatusReport report) {
		Wrapper owner = report.getOwner();
		// Only an MSRange owner has a forecast; other owners give 0. Unlike the plan wrappers, no
		// exception is caught here, so failures reach the caller.
		if (owner instanceof MSRange) {
            return computeEffort(report, FORECAST_FL);
		} else {
			return 0.0;
		}
	}
	
	/**
     * @see #computeExpectedExternal(StatusReport)
     */
    public static double computeExpectedInternal(StatusReport report) {
		Wrapper owner = report.getOwner();
		// Same rule as computeExpectedExternal, using the EL filter.
		if (owner instanceof MSRange) {
            return computeEffort(report, FORECAST_EL);
		} else {
			return 0.0;
		}
	}

	/**
     * Computes the current forecast value in total.
     * 
     * @param budgetForecastInternal
     *        the internal effort
     * @param budgetForecastExternal
     *        the external effort
     * @return forecast value: internal effort + external effort
     */
    public static double computeBudgetForecast(double budgetForecastInternal, double budgetForecastExternal) {
        return budgetForecastInternal + budgetForecastExternal;
    }
	
	/**
     * Computes the current plan value of the external effort.
     * 
     * @param report
     *            A non-<code>null</code> status report selected in the current status report
     *            formular.
     * @return The planed value. If the report's owner is no {@link MSRange}, the return value is
     *         0; if the computation fails, -1.
     */
    public static double computePlanExternal(StatusReport report) {
		Wrapper owner = report.getOwner();
		// Owners that are not an MSRange give 0 before anything is computed, while failures for
		// MSRange owners give -1, so 0 and -1 mean different things.
		if (owner instanceof MSRange) {
			try {
                return computeEffort(report, PLAN_FL);
			} catch (Exception e) {
				Logger.error("Cannot compute the planned external effort", e,
					POSStatusReportComponent.class);
				return -1.0;
			}
		} else {
			return 0.0;
		}
	}

	/**
     * Computes the current plan value of the internal effort.
     * 
     * @param statusReport
     *            A non-<code>null</code> status report selected in the current status report
     *            formular.
     * @return The planed value. If the report's owner is no {@link MSRange}, the return value is
     *         0; if the computation fails, -1.
     */
    public static double computePlanInternal(StatusReport statusReport) {
		Wrapper owner = statusReport.getOwner();
		// Same 0 and -1 rules as computePlanExternal, using the EL filter.
		if (owner instanceof MSRange) {
			try {
                return computeEffort(statusReport, PLAN_EL);
			} catch (Exception e) {
				Logger.error("Cannot compute the planned internal effort", e,
					POSStatusReportComponent.class);
				return -1.0;
			}
		} else {
			return 0.0;
		}
	}	

	/**
     * Returns an instance of {@link EffortCalculation} to compute effort data of this report.
     * 
     * @param report
     *            The report to compute reviewed effort data for.
     * @return The calculation contributing hierarchical numbers upwards.
     */
    public static EffortCalculation getEffortCalculationForReport(StatusReport report) {
		// Creates a new HierarchicalEffortCalculation on each call; nothing is cached here.
		return new HierarchicalEffortCalculation(report);
	}

    /**
     * Contributes each filtered line's total plan sum, with no date limit.
     */
    private static class PlanSum extends EffortAggregation.FilteredSum {

        public PlanSum(Filter filter) {
            super(filter);
        }

        @Override
        protected Double visit(EffortLine line) {
            return line.getPlanSum();
        }
    }

    /**
     * Forecast total per line: the actual sum plus the remaining actual value, added through
     * EffortStorageHelper.add.
     */
    private static class VoraussichtlicherGesamtWertSum extends EffortAggregation.FilteredSum {

        public VoraussichtlicherGesamtWertSum(Filter filter) {
            super(filter);
        }

        @Override
        protected Double visit(EffortLine line) {
            return EffortStorageHelper.add(line.getIstSum(), line.getRestActual());
        }
    }

    /**
     * {@link EffortAggregationVisitor} summing up all planned values up to a certain report.
     */
    private static class SollSum extends EffortAggregation.FilteredSum {

        /**
         * Report whose soll date ends the summed range; the same end date applies to every line.
         */
        private final StatusReport _report;

        public SollSum(Filter filter, StatusReport report) {
            super(filter);
            _report = report;
        }

        @Override
        protected Double visit(EffortLine line) {
            // The range starts at the start date of the line's own project element, so lines of
            // different elements can cover different ranges. The cast requires the PSP element to
            // be an AbstractProjectElement.
            AbstractProjectElement project = (AbstractProjectElement) line.getPspElement();
            Date start = project.getStartDate();
            Date end = DefaultEffortCalculation.getSollDate(_report);
            try {
                return EffortStorageHelper.getInstance().sum(line, EffortStorage.TYPE.PLAN, start, end);
            } catch (Exception e) {
                // Checked exceptions leave visit wrapped as WrapperRuntimeException;
                // computePlanToDateInternal and computePlanToDateExternal catch and log them.
                throw new WrapperRuntimeException(e);
            }
        }
    }

    /**
     * Contributes each filtered line's total actual sum.
     */
    private static class IstSum extends EffortAggregation.FilteredSum {

        public IstSum(Filter filter) {
            super(filter);
        }

        @Override
        protected Double visit(EffortLine line) {
            return line.getIstSum();
        }
    }

    /**
     * {@link EffortAggregationVisitor} summing up all planned/actual values of a line of one year.
     *
     */
    private static class YearSum extends EffortAggregation.FilteredSum {

        private final Date _start;

        private final Date _end;

        private final EffortStorage.TYPE _type;

        /**
         * Storage access is fetched once per visitor and reused for every line.
         */
        private final EffortValueAccess store = EffortStorageHelper.getInstance();

        public YearSum(Filter filter, Date year, EffortStorage.TYPE type) {
            super(filter);
            // The bounds are fixed at construction from the given date, so every line is summed
            // over the same calendar year.
            _start = DateUtil.adjustDateToYearBegin(year);
            _end = DateUtil.adjustDateToYearEnd(year);
            _type = type;
        }

        @Override
        protected Double visit(EffortLine line) {
            try {
                // Sums the values of _type between the start and end of that year.
                return store.sum(line, _type, _start, _end);
            } catch (Exception e) {
                throw new WrapperRuntimeException(e);
            }
        }
    }

    private static class MonthSum extends EffortAggregation.FilteredSum {

        private final Date _period;

        private final EffortStorage.TYPE _type;

        private final EffortValueAccess store = EffortStorageHelper.getInstance();

        public MonthSum(Filter filter, Date period, EffortStorage.TYPE type) {
            super(filter);
            // The read always uses the first day of the month, whatever day period had.
            _period = DateUtil.adjustDateToMonthBegin(period);
            _type = type;
        }

        @Override
        protected Double visit(EffortLine line) {
            try {
                // Reads one value at _period instead of summing a range.
                return store.getValue(line, _type, _period);
            } catch (Exception e) {
                throw new WrapperRuntimeException(e);
            }
        }
    }

}
