/*
 * Backs a KPI goal value with an attribute of a status report detail. The constructor checks the
 * mutually exclusive list flags, then initDetails resolves the status report from the accessor's
 * context and fixes a Mode together with the detail and inner type to use. fillValue later turns
 * that Mode into a value by clearing it, taking the initial value, calculating it or reading the
 * detail attribute named after innerType. setValue and refreshDetail write back only to a detail
 * that is the current revision, and never for always-calculated values.
 */
package com.cyrarix.project.stem.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.project.stem.layout.statusReport.commands.RefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * {@link AssignedGoalValueImpl} saving its value in the corresponding {@link StatusReportDetail}.
 * <p>
 * Config flags define what list contains the current attribute (exactly one must be set):
 * </p>
 * <ul>
 * <li>If alwaysCalculate, the value is calculated and not saved in detail ever.</li>
 * <li>If alwaysFromDetail, the value is read from detail and never calculated.</li>
 * <li>If refreshDetail, the value is written back to the detail when it is refreshed.</li>
 * </ul>
 */
public class StatusReportDetailBasedAssignedGoalValue<T extends Object> extends AssignedGoalValueImpl<T> {
	
	/**
	 * Detail of the resolved report for the assigned goal; stays null when no report or no
	 * matching detail is found, and setValue then skips writing.
	 */
	protected StatusReportDetail detail;

	/**
	 * Guard that makes initDetails a one-time step; it is set once the mode and detail have been
	 * resolved.
	 */
	protected boolean detailSet;

	/**
	 * Chosen once by initDetails and dispatched on by fillValue.
	 */
	protected Mode mode;

	/**
	 * Type whose string form names the detail attribute. It equals getType() for current values,
	 * is a looked-up type for previous-report values, and stays unset in NODATA and INITIAL modes.
	 */
	protected AssignedGoalValueType innerType;

	/**
	 * Filled by getHolders on its first call and returned unchanged afterwards, whatever goal is
	 * passed later.
	 */
	protected Set<AssignedGoalHolder> holders;

	/**
	 * After initFlags, exactly one of alwaysCalculate, alwaysFromDetail and refreshDetail is true.
	 */
	protected boolean alwaysCalculate;

	protected boolean alwaysFromDetail;

	protected boolean refreshDetail;

	/**
	 * When true, initDetails treats the value as current even if its type is not, so the previous
	 * report is never consulted.
	 */
	protected boolean useCurrent;

	/** The flag name for {@link #alwaysCalculate}. */
	public static final String FLAG_ALWAYS_CALCULATE = "alwaysCalculate";

	/** The flag name for {@link #alwaysFromDetail}. */
	public static final String FLAG_ALWAYS_FROM_DETAIL = "alwaysFromDetail";

	/** The flag name for {@link #refreshDetail}. */
	public static final String FLAG_REFRESH_DETAIL = "refreshDetail";

	/** The flag name for {@link #useCurrent}. */
	public static final String FLAG_USE_CURRENT = "useCurrent";

	/**
	 * Modes to initialize the value.
	 */
	protected static enum Mode {
		/**
		 * Flag to signal, that a current value must be calculated (only in refresh-mode).
		 */
		CALCULATE,

		/**
		 * Flag to signal, that the value is initialized with {@link #getInitialValue()}.
		 */
		INITIAL,
		
		/**
		 * Flag to signal, that the value is read from the report detail.
		 */
		DETAIL,
		
		/**
		 * Flag to signal, that the value is treated as "no data" in the displayed detail.
		 */
		NODATA,
	}
	
	/**
	 * Create new {@link StatusReportDetailBasedAssignedGoalValue}.
	 * 
	 * @param aType
	 *        The {@link AssignedGoalValueType} of the value handled.
	 * @param anAccessor
	 *        Accessor with link to the current status based milestone task range and the
	 *        {@link AssignedGoal} based on the given aType.
	 * @param aConfiguration
	 *        The configuration string the flags are read from. Of
	 *        {@link #FLAG_ALWAYS_CALCULATE}, {@link #FLAG_ALWAYS_FROM_DETAIL} and
	 *        {@link #FLAG_REFRESH_DETAIL} exactly one must be set; {@link #FLAG_USE_CURRENT}
	 *        may be set additionally.
	 */
	public StatusReportDetailBasedAssignedGoalValue(AssignedGoalValueType aType,
			AssignedGoalValueAccessor anAccessor, String aConfiguration) {
		// Derives the four booleans from the configuration string and delegates; the exactly-one
		// check happens in initFlags.
		this(aType, anAccessor, aConfiguration,
				getFlag(aConfiguration, FLAG_ALWAYS_CALCULATE),
				getFlag(aConfiguration, FLAG_ALWAYS_FROM_DETAIL),
				getFlag(aConfiguration, FLAG_REFRESH_DETAIL),
				getFlag(aConfiguration, FLAG_USE_CURRENT));
	}
	
	/**
	 * Create new {@link StatusReportDetailBasedAssignedGoalValue}.
	 * 
	 * @param aType
	 *        The {@link AssignedGoalValueType} of the value handled.
	 * @param anAccessor
	 *        Accessor with link to the current status based milestone task range and the
	 *        {@link AssignedGoal} based on the given aType.
	 * @param aConfiguration
	 *        Some configured Display- atttributes, which may be used when analyzing the detail.
	 * @param alwCalc
	 *        If this is true, the value is calculated and not saved in detail ever.
	 * @param alwDet
	 *        If this is true, the value is read from detail and never calculated.
	 * @param refDet
	 *        If this is true, the value is written back to the detail when it is refreshed.
	 * @param useCurrentDetail
	 *        If this is true, the old detail is not used to make a calculated value.
	 *        {@link #getType()} and the inner type are always equal then.
	 */
	public StatusReportDetailBasedAssignedGoalValue(AssignedGoalValueType aType,
                AssignedGoalValueAccessor anAccessor, String aConfiguration,
                boolean alwCalc, boolean alwDet, boolean refDet, boolean useCurrentDetail) {
		// The superclass must be set up first because initFlags and initDetails use getType() and
		// the accessor.
		super(aType, anAccessor, aConfiguration);
		initFlags(alwCalc, alwDet, refDet, useCurrentDetail);
		// Must follow initFlags because initDetails reads useCurrent.
		initDetails();
	}

	/**
	 * Rejects any combination other than exactly one list flag. For example, alwCalc and refDet
	 * both true throws in the first branch, and all three false throws in the last check.
	 */
	protected void initFlags(boolean alwCalc, boolean alwDet, boolean refDet, boolean useCurrentDetail) {
		if (alwCalc) {
			if (alwDet || refDet) {
				throw new IllegalArgumentException("Attribute '" + getType() + "'+ must be in only one list");
			}
			this.alwaysCalculate = alwCalc;
		}	
		if (alwDet) {
			if (alwCalc || refDet) {
				throw new IllegalArgumentException("Attribute '" + getType() + "'+ must be in only one list");
			}
			this.alwaysFromDetail = alwDet;
		}	
		if (refDet) {
			if (alwDet || alwCalc) {
				throw new IllegalArgumentException("Attribute '" + getType() + "'+ must be in only one list");
			}
			this.refreshDetail = refDet;
		}	
		if (!alwCalc
			&& !alwDet
			&& !refDet) {
			throw new IllegalArgumentException("Attribute '" + getType() + "'+ must be in excactly one list");
		}	
		// useCurrent is independent and may accompany any of the three list flags.
		this.useCurrent = useCurrentDetail;
	}

	/**
	 * Throws IllegalStateException unless the context is a StatusReport, or a StatusBasedMSRange
	 * whose last report is a StatusReport.
	 */
	protected void initDetails() {
		if (!detailSet) {
			AssignedGoalContext theContext = getAssignedGoalPropertyAccessor().getAssignedGoalContext();
			// A milestone range context is replaced by its last status report.
			if (!(theContext instanceof StatusReport) && theContext instanceof StatusBasedMSRange) {
				theContext = ((StatusBasedMSRange) theContext).getStatusReportLast();
			}
			if (!(theContext instanceof StatusReport)) {
				throw new IllegalStateException("No StatusReport found");
			}

			StatusReport theReport = (StatusReport) theContext;
			// The report counts as live only when it is in progress and its wrapper is the current
			// revision, not a historic one.
			boolean isWrapperCurrent = theReport.isWorkInProgress() && WrapperHistoryUtils.isCurrent(theReport);
			boolean isCurrent = getType().isCurrent() || useCurrent;

			// Calculation happens only for a live report, a current value and an active refresh;
			// in every other case the value comes from a stored detail or falls back.
			if (isWrapperCurrent && isCurrent && RefreshStatusReportCommandHandler.isRefreshActive()) {
				// Current SRD and current Element: Calculate
				mode = Mode.CALCULATE;
				detail = theReport.getDetail(getAssignedGoal());
				innerType = getType();
			} else {
				// Find correct detail
				if (!isCurrent) {
					// A non-current value reads the previous report, loaded at its report
					// revision, and switches the context and goal to that report's matching goal.
					theReport = StatusReportFactory.getInstance().getPrevStatusReport(theReport);
					if (theReport != null) {
						theReport = (StatusReport) WrapperHistoryUtils.getWrapper(
                                theReport.getReportRevision(), theReport);
						setAssignedGoalContext(theReport);
						setAssignedGoal(((AssignedGoalHolder) theReport.getOwner()).findMatchingGoal(getAssignedGoal()));
					}
				}
				// With no previous report, detail stays null and the INITIAL fallback is taken.
				if (theReport != null) {
					detail = theReport.getDetail(getAssignedGoal());
				}
				if (detail != null) {
					// Find details value, if any
					mode = Mode.DETAIL;
					// A current value reads its own attribute; a previous-report value reads the
					// type found via findAssignedGoalValueType with the flag true and this type's
					// value type and additional names.
					innerType =
                            isCurrent ? getType() : AssignedGoalValueAccessor.findAssignedGoalValueType(true,
                                    getType().getValueType(), getType().getAdditionalNames());
				} else {
					// No detail: a current value becomes NODATA (null), while a previous value,
					// e.g. on the first report with no predecessor, becomes INITIAL.
					mode = isCurrent ? Mode.NODATA : Mode.INITIAL;
				}
			}
			// Set even when no detail was found, so the lookup is never repeated.
			detailSet = true;
		}
	}

	@Override
	public boolean isEditable() {
		// Only alwaysFromDetail values can be edited, and only if the superclass also allows it.
		return (super.isEditable() && alwaysFromDetail());
	}

	/**
	 * The always-flags override the mode: DETAIL with alwaysCalculate still calculates, and
	 * CALCULATE with alwaysFromDetail still reads the detail.
	 */
	protected void fillValue() {

		switch (mode) {

			case NODATA :
				internalSet(null);
				break;

			case INITIAL :
				internalSet(getInitialValue());
				break;

			case CALCULATE :
				if (!alwaysFromDetail()) {
					calculateValue();
				} else if (detail != null) {
					readValueFromDetail();
				} else {
					internalSet(null);
				}
				break;

			case DETAIL :
				if (!alwaysCalculate()) {
					readValueFromDetail();
				} else {
					calculateValue();
				}
				break;

			default :
				break;
		}
	}

	/**
	 * Reads the attribute named after innerType. Main and beacon values are stored raw as Double
	 * and go through setRawValue; all others go through internalSet.
	 */
	protected void readValueFromDetail() {
		Object value = detail.getValue(getStatusReportDetailAttributeName());
		if (isMainValue() || isBeacon()) {
			this.setRawValue((Double) value);
		} else {
			internalSet(value);
		}
	}

	/**
	 * Sets the value and writes it to the current detail, unless the value is always calculated.
	 */
	@Override
	public void setValue(T aValue) {
		super.setValue(aValue);

		// Writes back only when the value is not always calculated, a detail was resolved and that
		// detail is the current revision.
		if (!alwaysCalculate() && detail != null && WrapperHistoryUtils.isCurrent(detail)) {
			writeValueToDetail(aValue);
		}
	}
	
	/**
	 * Converts the value to its stored form. Main and beacon values write the raw value instead of
	 * aValue, a FastListElement becomes a one-element set, and an Amount is reduced to its plain
	 * value.
	 */
	protected void writeValueToDetail(Object aValue) {
		Object value;
		if (isMainValue() || isBeacon()) {
			// Directly write corrected (raw) value
			value = getRawValue();
		} else {
			value = aValue;
			if (value instanceof FastListElement) {
				value = Collections.singleton(value);
			} else if (value instanceof Amount) {
				value = ((Amount) value).getValue();
			}
		}
		String attName = getStatusReportDetailAttributeName();
		detail.setValue(attName, value);
	}

	/**
	 * Sets null only when nothing was set yet; a value that is already set is kept unchanged.
	 */
	protected void calculateValue() {
		if (!isSet()) {
			this.internalSet(null);
		}
		return;
	}

	protected boolean alwaysCalculate() {
		return alwaysCalculate;
	}
	protected boolean alwaysFromDetail() {
		return alwaysFromDetail;
	}

	/**
	 * Depends on initDetails having set innerType.
	 */
	protected String getStatusReportDetailAttributeName() {
		return innerType.toString();
	}

	/**
	 * Supplies the value for INITIAL mode; null unless overridden.
	 */
	protected Object getInitialValue() {
		return null;
	}

	/**
	 * Returns the context report directly, the in-progress report for a milestone range, or null
	 * for any other context.
	 */
	protected StatusReport findReport() {
		AssignedGoalContext theContext = getAssignedGoalContext();
		if (theContext instanceof StatusReport) {
			return (StatusReport) theContext;
		} else if (theContext instanceof StatusBasedMSRange) {
			return StatusReportFactory.getInstance().getReportInProgress((StatusBasedMSRange) theContext);
		}
		return null;
	}

	/**
	 * For a summable KPI held by a project element, collects every element in the holder's
	 * structure that has a goal matching aGoal. Otherwise the result is the goal's own holder
	 * alone.
	 */
	protected Set<AssignedGoalHolder> getHolders(final AssignedGoal aGoal) {
		if (holders == null) {
			AssignedGoalHolder theHolder = aGoal.getHolder();
			if ((theHolder instanceof AbstractProjectElement)
					&& aGoal.getKPI().isSummable()) {
				AllElementVisitor theVisitor = new AllElementVisitor() {
					@Override
					public boolean onVisit(StructuredElement anElement, int aDepth) {
						// Only elements with a matching goal reach super.onVisit, which collects
						// them; the others return true without being collected.
						if ((anElement instanceof AbstractProjectElement)
								&& ((AbstractProjectElement) anElement).findMatchingGoal(aGoal) != null) {
							return super.onVisit(anElement, aDepth);
						}
						return true;
					}
				};
				TraversalFactory.traverse((StructuredElement) theHolder, theVisitor, 0);
				List<StructuredElement> theElements = theVisitor.getElements();
				// An empty traversal result maps to the immutable empty set.
				if (theElements.isEmpty()) {
					holders = Collections.emptySet();
				} else {
					// The collected elements are viewed as AssignedGoalHolder and copied into a
					// set.
					holders =
                            CollectionUtil.toSet(CollectionUtil.dynamicCastView(AssignedGoalHolder.class,
                                    theElements));
                }
			} else {
				holders = Collections.singleton(aGoal.getHolder());
			}
		}
		return holders;
	}

	/**
	 * Write current value back into detail if this value is in the refreshDetail list.
	 * 
	 * @throws IllegalStateException if not in refresh mode, the type is not current or the value
	 *         is read-only.
	 */
	public void refreshDetail() throws IllegalStateException {
		// The checks run in order (active refresh, current type, writable value), and the first
		// failing one throws with errorInfo appended.
		if (!RefreshStatusReportCommandHandler.isRefreshActive()) {
			throw new IllegalStateException("Can refresh detail in forceCalculation mode only! " + errorInfo());
		}
		if (!getType().isCurrent()) {
			throw new IllegalStateException("Can refresh current detail only! " + errorInfo());
		}
		if (isReadOnly()) {
			throw new IllegalStateException("Cannot refresh read-only attributes. " + errorInfo());
		}
		// Only refreshDetail-list values are rewritten: getValue obtains the value, and setValue
		// stores it and writes it to the current detail.
		if (refreshDetail) {
			// Force recalculation
			T theValue = (T) getValue();
			setValue(theValue);
		}
	}

	/**
	 * Never throws: a failure in toString is logged and replaced by a fixed text, so building an
	 * exception message cannot itself fail.
	 */
	private String errorInfo() {
		try {
			return this.toString();
		} catch (Throwable e) {
			Logger.error("Problem to get error info", e, StatusReportDetailBasedAssignedGoalValue.class);
		}
		return "noErrorInfo";
	}

	@Override
	public String toString() {
		// The text reflects the list flags, not the Mode enum: "Refresh" is shown when neither
		// always flag is set.
		return super.toString() + 
			"Mode: " + (alwaysCalculate ? "Calc" : (alwaysFromDetail ? "Detail" : "Refresh")) + "\n";
	}

}
