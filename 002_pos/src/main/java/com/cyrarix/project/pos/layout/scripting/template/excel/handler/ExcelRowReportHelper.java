/*
 * Resolves the objects that status report test steps work on from the script's global variable
 * map. getContext returns a named variable directly. getReportOrAccessor returns either the report
 * in progress of a named element or a goal value accessor for a KPI on that element. KPIs are
 * looked up first in the variable map and then in a name index of the KPI factory's category tree,
 * which is built on first need and cached per helper instance. BeaconFormat converts between short
 * beacon words in script cells and beacon list elements.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.BidiHashMap;
import com.cyrarix.basic.config.AbstractConfigurationValueProvider;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.ProjectRef;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.BidiMap;

/**
 * Helper resolving context objects, status reports and goal accessors for the status report test handlers.
 */
public class ExcelRowReportHelper  {

	/**
	 * Stays null until getKPI first misses in the variable map; it is then built once, so later
	 * changes to the factory tree are not seen by this helper.
	 */
	private Map<String, StructuredElement> kpiMap;

	/**
	 * The cast is unchecked and the caller chooses T, so a wrong type fails only where the result
	 * is assigned. An unknown variable name yields null.
	 */
	public <T> T  getContext(CustomExcelContext singleValue, Map<String, Object> someObjects) {
		return (T) someObjects.get(singleValue.getSingleValue());
	}

	/**
	 * In the single-value form the named variable must be a StatusBasedMSRange. Otherwise the
	 * reference carries an element name and a KPI name, and the result is an
	 * AssignedGoalValueAccessor.
	 */
	public Object getReportOrAccessor(ProjectRef projectRef, Map<String, Object> someObjects) {
		if (projectRef.isSingleValue()) {
			return getReportInProgress((StatusBasedMSRange) someObjects.get(projectRef.getSingleValue()));
		} else {
			String theKPI = projectRef.getKPI();
			String theName = projectRef.getElementName();
			return getAccessor(theName, theKPI, someObjects);
		}

	}
	
	public StatusReportDetail getPrevDetail(StatusReportDetail aDetail) {
		throw new UnsupportedOperationException();
	}

	private StatusReport getReportInProgress(StatusBasedMSRange anElement) {
		return anElement.getStatusReportInProgress();
	}

	/**
	 * The named element must be both an AssignedGoalHolder and a StatusBasedMSRange. The accessor
	 * is bound to that element's report in progress. When no goal is assigned for the KPI, an
	 * IllegalArgumentException names the KPI and the element.
	 */
	private AssignedGoalValueAccessor getAccessor(String anOrder, String aKPI, Map<String, Object> someObjects) {
		AssignedGoalHolder theElement = (AssignedGoalHolder) someObjects.get(anOrder);
		
		AbstractKPIndicator theKPI = getKPI(aKPI, someObjects);
		
		StatusReport theReport = getReportInProgress((StatusBasedMSRange) theElement);
		AssignedGoal theGoal = (AssignedGoal) CollectionUtil.getSingleValueFromCollection(theElement.getAssignedGoals(theKPI));
		if (theGoal != null) {
			return theGoal.getAccessor(theReport);
		}
		
		throw new IllegalArgumentException(
			"No goal called '" + aKPI + "' (class: '" + theKPI + "') defined at " + theElement);
	}

	/**
	 * Script variables take precedence over the factory index. A name found in neither yields
	 * null, which is then passed on to getAssignedGoals.
	 */
	private AbstractKPIndicator getKPI(String aKPI, Map<String,Object> someObjects) {
		AbstractKPIndicator theKPI = (AbstractKPIndicator) someObjects.get(aKPI);
		if (theKPI == null) {
			if (kpiMap == null) {
				kpiMap = createKPIMapfromFactory();
			}
			theKPI = (AbstractKPIndicator) kpiMap.get(aKPI);
		}
		return theKPI;
	}

	/**
	 * 
	 * {@link AbstractConfigurationValueProvider} that take
	 * a {@link FastListElement} as value by
	 * naming the element.
	 * 
	 */
	public static class BeaconFormat extends AbstractConfigurationValueProvider<FastListElement> {

		public static final BeaconFormat INSTANCE = new BeaconFormat();

		/**
		 * A bidirectional map lets one table serve both parsing (word to element name) and writing
		 * (element name back to word through getKey).
		 */
		private static final BidiMap<String, String> BEACON_MAP = createBeaconMap();

		private static BidiMap<String, String> createBeaconMap() {
			BidiMap<String, String> theMap = new BidiHashMap<>();
			theMap.put("rot", "tl.beacon.three.red");
			theMap.put("gelb", "tl.beacon.three.yellow");
			theMap.put("grün", "tl.beacon.three.green");
			theMap.put("leer", "tl.beacon.three.gray");
			return theMap;
		}

		/**
		 * Create a new {@link BeaconFormat}
		 */
		public BeaconFormat() {
			super(FastListElement.class);
		}

		@Override
		public FastListElement getValueNonEmpty(String aPropertyName, CharSequence aParameter)
				throws ConfigurationException {
			
			// Matching is exact. For example, "gelb" gives "tl.beacon.three.yellow", and that
			// element is then fetched by name. Any word not in the table raises a
			// ConfigurationException.
			String value = BEACON_MAP.get(aParameter.toString());
			if (value == null) {
				throw new ConfigurationException("Invalid value '" + aParameter + "'.");
			}
			return FastListElement.getElementByName(value);
		}

		@Override
		public String getSpecificationNonNull(FastListElement aConfigValue) {
			// This is a reverse lookup; an element whose name is not in the table produces null.
			return BEACON_MAP.getKey(aConfigValue.getName());
		}

		/**
		 * "leer" is the word used for no value, so writing and the default share one spelling.
		 */
		protected String getSpecificationNull() {
			return "leer";
		}

		@Override
		protected FastListElement getValueEmpty(String propertyName) throws ConfigurationException {
			// An empty cell does not give null but resolves to the same element as "leer", namely
			// "tl.beacon.three.gray".
			return defaultValue();
		}

		@Override
		public FastListElement defaultValue() {
			return FastListElement.getElementByName(BEACON_MAP.get(getSpecificationNull()));
		}
	}

	/**
	 * Creates a map of {@link AbstractKPIndicator KPIs} used in the {@link KPFactory}
	 * 
	 * - indexed with the name of the {@link KPIndicator indicator}
	 * 
	 * @return a {@link Map} containing all {@link AbstractKPIndicator indicators}, never <code>null</code>
	 */
	public static Map<String, StructuredElement> createKPIMapfromFactory() {
		// The root is stored under the fixed key "Root Category". Traversed elements are keyed by
		// their own name, so among elements with the same name only the one visited last remains.
		StructuredElement theRoot = KPFactory.getRootCategory();
		
		final Map<String, StructuredElement> theMap = new HashMap<>();
		theMap.put("Root Category", theRoot);
		
		TraversalFactory.traverse(theRoot, new AllElementVisitor() {

			@Override
			public boolean onVisit(StructuredElement anElement, int aDepth) {
				theMap.put(anElement.getName(), anElement);
				// Delegating to the base visitor keeps its decision on whether traversal
				// continues.
				return super.onVisit(anElement, aDepth);
			}
		}, 2);

		return theMap;
	}

}
