/*
 * Decides whether a project element needs the detailed status report list. The element qualifies
 * when its assigned goals include an overall goal and at least one goal whose name is not a
 * standard beacon name. The standard names come from the StatusReport configuration and are cached
 * in a static field on first use. POSStatusReportListModelBuilder applies the negated test.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.project.stem.layout.statusReport.StatusReportListModelBuilder;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalFactory;

import java.util.List;

/**
 * POS specific {@link StatusReportListModelBuilder}, used with {@link POSStatusReportWithDetailsComponent}s.
 * 
 */
public class POSStatusReportWithDetailListModelBuilder extends StatusReportListModelBuilder {

	/**
	 * Null until getStandardBeaconNames first runs; after that the configured list is kept and
	 * later configuration changes are not seen.
	 */
	private static List<String> beaconNames;
	/**
	 * Constant reference to the singleton instance of this
	 */
	public static final POSStatusReportWithDetailListModelBuilder INSTANCE = new POSStatusReportWithDetailListModelBuilder();

	/**
	 * Constructor
	 */
	private POSStatusReportWithDetailListModelBuilder() {
		// Singleton constructor.
	}

	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		if (aModel instanceof AbstractProjectElement) {
			return moreOrOtherGoalsThanStandard((AbstractProjectElement) aModel);
		}
		return false;
	}

	/**
	 * Checks if the given {@link AbstractProjectElement} holds more or other {@link AssignedGoal}s than the
	 * standard goals.
	 * 
	 * @param element
	 *        to check
	 * @return fitting the description
	 */
	public static boolean moreOrOtherGoalsThanStandard(AbstractProjectElement element) {
		return moreOrOtherGoalsThanStandard(element.getAssignedGoals(false));
	}

	/**
	 * Checks if the given {@link AssignedGoal}s are more or other
	 * {@link AssignedGoal}s than the standard goals.
	 * 
	 * @param someGoals
	 *        to check
	 * @return fitting the description
	 */
	public static boolean moreOrOtherGoalsThanStandard(List<? extends AssignedGoal> someGoals) {
		// A null or empty goal list gives false without touching the model.
		if (!CollectionUtil.isEmptyOrNull(someGoals)) {
			// The preload context is closed in the finally block whether the check returns, runs
			// to the end or throws.
			PreloadContext theContext = new PreloadContext();
			try {
				try {
					String meType = AssignedGoalFactory.getInstance().getMEType("AssignedGoal");
					TLClass theME = MetaElementFactory.getInstance().getGlobalMetaElement(meType);
					// Loads the "kpi" attribute for all goals at once before they are inspected; a
					// missing attribute surfaces as a ConfigurationError.
					TLStructuredTypePart[] theMAs = ArrayUtil.createArray(MetaElementUtil.getMetaAttribute(theME,
							"kpi"));
					MetaElementUtil.preloadAttributes(theContext, someGoals, theMAs);
					boolean overallGoalFound = false;
					for (AssignedGoal theGoal : someGoals) {
						if (StatusReport.isOverallGoal(theGoal)) {
							overallGoalFound = true;
						}
					}
					List<String> standardBeaconNames = getStandardBeaconNames();
					// Example: goals named A and X, one of which is an overall goal, with standard
					// names A and B. X is not standard, so the result is true. Without an overall
					// goal this loop never returns, and the result is false.
					for (AssignedGoal theGoal : someGoals) {
						if (!standardBeaconNames.contains(theGoal.getName())) {
							if (overallGoalFound) {
								return true;
							}
						}
					}
				} catch (NoSuchAttributeException ex) {
					throw new ConfigurationError("Missing meta attribute!", ex);
				}
			} finally {
				theContext.close();
			}
		}
		return false;
	}

	/**
	 * Returns the names of the Beacons that are by default in the {@link StatusReport}.
	 */
	public static List<String> getStandardBeaconNames() {
		if (beaconNames == null) {
			StatusReport.Config theConfig = ApplicationConfig.getInstance().getConfig(StatusReport.Config.class);
			beaconNames = theConfig.getReportBeaconNames();
		}
		return beaconNames;
	}
}
