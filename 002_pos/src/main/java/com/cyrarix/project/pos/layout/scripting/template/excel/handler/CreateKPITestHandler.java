/*
 * Builds KPI structure elements from spreadsheet actions. createValuesMap starts from the
 * superclass map and resolves the parent named by the context, first among the known KPIs and then
 * among objects from earlier actions. It then dispatches on the "art" column to add type-specific
 * attributes, and finally adds a KP number and the chart provider. createStructuredElement reuses
 * an existing KPI with the same name and otherwise creates one through the "createElement"
 * command. UnitFormat keeps a lazily built, bidirectional name-to-unit cache covering units and
 * currencies, which getUnit also reads through the shared INSTANCE.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.BidiHashMap;
import com.cyrarix.basic.config.AbstractConfigurationValueProvider;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.element.layout.structured.CreateAttributedStructuredElementComponent;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.currency.Currency;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.knowledge.wrap.unit.UnitWrapper;
import com.cyrarix.layout.scripting.template.excel.ExcelChecker;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleBooleanFormat;
import com.cyrarix.model.TLModel;
import com.cyrarix.model.TLType;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.util.model.ModelService;

import java.util.Map;

import org.apache.commons.collections4.BidiMap;

/** {@link ExcelActionOp} to create new KPI !
 * in the test repository */
public class CreateKPITestHandler<C extends CreateKPITestHandler.KPIConfig> extends AbstractCreateStructuredElementTestHandler<C> {

	/** Configuration of {@link CreateKPITestHandler}. */
	public interface KPIConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {

		/**
		 * Name of the {@link #getParameters()} property.
		 */
		String PARAMETERS = "Parameter";

		/** The parameter for creating a KPI. */
		@Override
		@Name(PARAMETERS)
		public CreateKPIConfig getParameters();

	}

	/** Configuration interface for parameters in the map. */
	public interface CreateKPIConfig extends AbstractCreateStructuredElementTestHandler.CreateRef, ExcelChecker.I18NConfig {

		/**
		 * Type of a {@link KPI}.
		 */
		@Name("art")
		String getType();

		/**
		 * if KPi isReportDriven ?
		 */
		@Name("werte")
		String getIsReportDriven();

		/**
		 * Name of an unit.
		 */
		@Name("einheit")
		String getUnit();

		/**
		 * optional chart provider
		 */
		@Name("chart")
		String getChartProvider();

		// Config für Werte_KPI

		/**
		 * Name of the interpretation of goal value of Beacon.
		 */
		@Name("zielwertinterpretation")
		@Format(KPIInterpretationFormat.class)
		FastListElement getInterpretation();

		/**
		 * Whether only the local configuration is used.
		 */
		@Format(FlexibleBooleanFormat.class)
		@Name("nur_lokale_konfiguration")
		Boolean getUseLocalConfig();

		/**
		 * configuration of last plan value.
		 */
		@Name("konfiguration_voriger_planwert")
		String getPreviousActualConfig();

		/**
		 * configuration of beacon at last plan value.
		 */
		@Name("konfiguration_ampel_voriger_planwert")
		String getPreviousActualBeaconConfig();

		/**
		 * configuration of actual plan value.
		 */
		@Name("konfiguration_aktueller_planwert")
		String getCurrentActualConfig();

		/**
		 * configuration of beacon at actual plan value.
		 */
		@Name("konfiguration_ampel_aktueller_planwert")
		String getCurrentActualBeaconConfig();

		/**
		 * configuration of difference beacon actual value with last actual value.
		 */
		@Name("konfiguration_aktuelle_abweichung")
		String getCurrentActualDeviation();

		/**
		 * configuration of forecast value.
		 */
		@Name("konfiguration_vorhersage")
		String getCurrentForecastConfig();

		/**
		 * configuration of beacon for forecast value.
		 */
		@Name("konfiguration_ampel_vorhersage")
		String getCurrentForecastBeacon();

		/**
		 * configuration of difference beacon forecast value with last actual value.
		 */
		@Name("konfiguration_vorhersage_abweichung")
		String getCurrentForecastDeviation();

		/**
		 * configuration of target value.
		 */
		@Name("konfiguration_zielwert")
		String getCurrentTargetConfig();

	}

	/**
	 * {@link Formatter} creating a {@link Unit} from a unit name.
	 */
	public static class UnitFormat extends AbstractConfigurationValueProvider<Unit> {
		/** {@link UnitFormat} instance */
		public static final UnitFormat INSTANCE = new UnitFormat();

		/**
		 * Filled on first access and only then, so units or currencies added afterwards are not
		 * found by this instance.
		 */
		private BidiMap<Object, Unit> unitMap;

		/** Creates a new {@link UnitFormat}. */
		public UnitFormat() {
			super(Unit.class);
		}

		@Override
		public Unit getValueNonEmpty(String aPropertyName, CharSequence aParameter) throws ConfigurationException {
			Unit theResult = null;
			String theUnitName = aParameter.toString();
			if (theUnitName != null) {
				// The lookup is by exact name; a name that is neither a unit nor a currency raises
				// ConfigurationException instead of yielding null.
				theResult = getUnitMap().get(theUnitName);
				if (theResult == null) {
					throw new ConfigurationException("Unit named '" + theUnitName + "' cannot be found!");
				}
			}
			return theResult;
		}

		/**
		 * Fills a Map with all available unit.
		 */
		public BidiMap<Object, Unit> getUnitMap() {
			if (unitMap == null) {
				unitMap = new BidiHashMap<>();

				// Units go in first and currencies second; in a BidiMap a currency with the same
				// name as a unit replaces that unit's entry.
				for (Unit theUnit : UnitWrapper.getAllUnits()) {
					unitMap.put(theUnit.getName(), theUnit);
				}

				// The cast view lets the currency collection be iterated as Currency so its names
				// can be used as keys.
				for (Currency theUnit : CollectionUtil.dynamicCastView(Currency.class, Currency.getAllCurrencies())) {
					unitMap.put(theUnit.getName(), theUnit);
				}
			}
			return unitMap;
		}

		@Override
		public String getSpecificationNonNull(Unit aConfigValue) {
			// A reverse lookup through the bidirectional map turns the unit back into its name; a
			// null unit gives the empty string.
			return aConfigValue != null ? (String) getUnitMap().getKey(aConfigValue) : "";
		}
	}

	/**
	 * {@link Formatter} creating a {@link KPInterpretation} from a {@link KPInterpretation}
	 * value.
	 */
	public static class KPIInterpretationFormat extends FastListElementFormat {

		/** {@link KPIInterpretationFormat} instance */
		public static final KPIInterpretationFormat INSTANCE = new KPIInterpretationFormat();

		/** Creates a new {@link KPIInterpretationFormat}. */
		public KPIInterpretationFormat() {
			// This list name decides which classification list the "zielwertinterpretation" column
			// is matched against.
			super("kpi.interpretation");
		}
	}

	/**
	 * Creates a new {@link CreateKPITestHandler} with a given configuration
	 */
	public CreateKPITestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	protected StructuredElement createStructuredElement(Map<String, Object> someValues, Wrapper aMaster) {

		String theName = (String) someValues.get("name");
		// The name is the only lookup key. An already known KPI is returned as is, and none of the
		// values in someValues are applied to it.
		StructuredElement theKPI = getStructuredElements().get(theName);
		if (theKPI == null) {
			CreateAttributedStructuredElementComponent.CreateAttributedStructuredElementCommandHandler theHandler =
				(CreateAttributedStructuredElementComponent.CreateAttributedStructuredElementCommandHandler) getCommandHandler("createElement");
			// The created wrapper is cast to StructuredElement; any other result type would throw
			// ClassCastException.
			Wrapper theResult = theHandler.createNewObjectFromMap(someValues, aMaster);
			theKPI = (StructuredElement) theResult;
		}

		return theKPI;
	}

	@Override
	protected Map<String, StructuredElement> createStructuredElements() {
		// The map of known KPIs comes from ExcelRowReportHelper and is used both for reuse by name
		// and for resolving parents.
		return ExcelRowReportHelper.createKPIMapfromFactory();
	}

	@Override
	protected Map<String, Object> createValuesMap(C aConfig, Map<String, Object> someObjects) {
		Map<String, Object> theMap = super.createValuesMap(aConfig, someObjects);
		CreateKPIConfig theParam = aConfig.getParameters();

		String theType = theParam.getType();

		// The context holds the parent's name. Known KPIs are searched first, then objects stored
		// by earlier actions. If neither contains it, theMaster stays null and getNumber fails
		// with NullPointerException.
		String theMName = new CustomExcelContext(aConfig.getContext()).getSingleValue();
		StructuredElement theMaster = getStructuredElements().get(theMName);
		if (theMaster == null) {
			theMaster = (StructuredElement) someObjects.get(theMName);
		}

		// These are exact, case-sensitive matches. Any other value, including null, creates a
		// KPCategory, so "Quantitativ" with a capital letter yields a category.
		if ("quantitativ".equals(theType)) {
			createKPNumericValues(theParam, theMap);
		} else if ("qualitativ".equals(theType)) {
			createKPQualitativeValues(theParam, theMap);
		} else if ("Gruppe".equals(theType)) {
			createKPGroupValues(theParam, theMap);
		} else {
			createKPCategoryValues(theParam, theMap);
		}

		// Both entries are added after the type-specific ones, so every KPI type gets a number and
		// a chart provider.
		theMap.put("kpNr", getNumber(theMaster));
		theMap.put("chartProvider", theParam.getChartProvider());

		return theMap;
	}

	private String getNumber(StructuredElement aMaster) {
		// A KPCategory parent delegates numbering to KPFactory.guessNextKPNr. Any other parent
		// counts its children, so a parent with 3 children gives "4".
		if (aMaster instanceof KPCategory) {
			return KPFactory.guessNextKPNr((KPCategory) aMaster);
		} else {
			return Integer.toString(aMaster.getChildren().size() + 1);
		}

	}

	private Map<String, Object> createKPGroupValues(CreateKPIConfig aConfig, Map<String, Object> aMap) {

		String theType = "KPGroup";

		// _parameter_type carries the model type from the "KPI" module that the create command
		// should instantiate.
		aMap.put("_parameter_type", getKPType(theType));

		aMap.put("name", aConfig.getName());

		aMap.put("useLocalConfig", aConfig.getUseLocalConfig());
		aMap.put("previousActualBeaconAutoConfig", aConfig.getPreviousActualBeaconConfig());
		// The manual beacon configurations are fixed strings, while the automatic ones come from
		// the spreadsheet columns.
		aMap.put("previousActualBeaconManualConfig", "class:Beacon;readOnly;alwaysFromDetail");
		aMap.put("currentActualBeaconAutoConfig", aConfig.getCurrentActualBeaconConfig());
		aMap.put("currentActualBeaconManualConfig", "class:Beacon;alwaysFromDetail");

		aMap.put("currentForecastBeaconAutoConfig", aConfig.getCurrentForecastBeacon());
		aMap.put("currentForecastBeaconManualConfig", "class:Beacon;alwaysFromDetail");

		return aMap;
	}

	private Map<String, Object> createKPNumericValues(CreateKPIConfig aConfig, Map<String, Object> aMap) {

		// Only "aggregierbar", in any case, selects KPSummable. Any other "werte" value, including
		// null, counts as report-driven and selects KPNumeric, because equalsIgnoreCase(null) is
		// false.
		Boolean isReportDriven = isReportDriven(aConfig.getIsReportDriven());
		String theType = isReportDriven.booleanValue() ? "KPNumeric" : "KPSummable";

		FastListElement theValue = aConfig.getInterpretation();

		aMap.put("_parameter_type", getKPType(theType));
		aMap.put("name", aConfig.getName());
		// The unit is read from the shared UnitFormat cache; an unknown name yields null here
		// rather than the exception thrown by getValueNonEmpty.
		aMap.put("unit", getUnit(aConfig.getUnit()));

		// Unlike the other entries, the interpretation is left out entirely when no value is
		// configured.
		if (theValue != null) {
			aMap.put("interpretation", theValue);
		}

		aMap.put("useLocalConfig", aConfig.getUseLocalConfig());
		aMap.put("previousActualBeaconAutoConfig", aConfig.getPreviousActualBeaconConfig());
		aMap.put("previousActualBeaconManualConfig", "class:Beacon;readOnly;alwaysFromDetail");
		aMap.put("currentActualBeaconAutoConfig", aConfig.getCurrentActualBeaconConfig());
		aMap.put("currentActualBeaconManualConfig", "class:Beacon;alwaysFromDetail");

		aMap.put("currentForecastBeaconAutoConfig", aConfig.getCurrentForecastBeacon());
		aMap.put("currentForecastBeaconManualConfig", "class:Beacon;alwaysFromDetail");

		aMap.put("previousActualValueConfig", aConfig.getPreviousActualConfig());
		aMap.put("previousActualCommentConfig", "class:StatusReportDetail;readOnly;alwaysFromDetail");

		aMap.put("currentActualValueConfig", aConfig.getCurrentActualConfig());
		// The same column feeds both the value and the items configuration, as the target column
		// does below.
		aMap.put("currentActualItemsConfig", aConfig.getCurrentActualConfig());
		aMap.put("currentActualCommentConfig", "class:StatusReportDetail;alwaysFromDetail");
		aMap.put("currentActualDeviationConfig", aConfig.getCurrentActualDeviation());

		aMap.put("currentForecastValueConfig", aConfig.getCurrentForecastConfig());
		aMap.put("currentForecastDeviationConfig", aConfig.getCurrentForecastDeviation());

		// The positive, negative and potential value entries are added only for report-driven
		// KPIs, which are the KPNumeric ones.
		if (isReportDriven) {
			aMap.put("currentPotentialValueConfig", "class:StatusReportDetail;alwaysFromDetail");
			aMap.put("currentActualPositiveValueConfig", "class:StatusReportDetail;alwaysFromDetail");
			aMap.put("currentForecastPositiveValueConfig", "class:StatusReportDetail;alwaysFromDetail");
			aMap.put("currentPotentialPositiveValueConfig", "class:StatusReportDetail;alwaysFromDetail");
			aMap.put("currentTargetPositiveValueConfig", "class:StatusReportDetail;alwaysFromDetail");
			aMap.put("currentActualNegativeValueConfig", "class:StatusReportDetail;alwaysFromDetail");
			aMap.put("currentForecastNegativeValueConfig", "class:StatusReportDetail;alwaysFromDetail");
			aMap.put("currentPotentialNegativeValueConfig", "class:StatusReportDetail;alwaysFromDetail");
			aMap.put("currentTargetNegativeValueConfig", "class:StatusReportDetail;alwaysFromDetail");
		}

		aMap.put("currentTargetValueConfig", aConfig.getCurrentTargetConfig());
		aMap.put("currentTargetItemsConfig", aConfig.getCurrentTargetConfig());

		return aMap;
	}

	private Unit getUnit(String anUnit) {
		// This shares the lazily built map of the singleton, so the first call here may trigger
		// loading all units and currencies.
		return UnitFormat.INSTANCE.getUnitMap().get(anUnit);
	}

	private Map<String, Object> createKPQualitativeValues(CreateKPIConfig aConfig, Map<String, Object> aMap) {

		aMap.put("_parameter_type", getKPType("KPQualitative"));

		aMap.put("name", aConfig.getName());

		return aMap;
	}

	private Map<String, Object> createKPCategoryValues(CreateKPIConfig aConfig, Map<String, Object> aMap) {

		aMap.put("_parameter_type", getKPType("KPCategory"));

		aMap.put("name", aConfig.getName());

		return aMap;
	}

	private TLType getKPType(String typeName) {
		TLModel model = ModelService.getInstance().getModel();

		// The KPI module must exist in the model; the type name chosen by the caller is looked up
		// in it.
		return model.getModule("KPI").getType(typeName);
	}

	private Boolean isReportDriven(String aString) {
		// Returns a non-null boxed value, so callers may unbox it directly.
		return !"aggregierbar".equalsIgnoreCase(aString);
	}

}
