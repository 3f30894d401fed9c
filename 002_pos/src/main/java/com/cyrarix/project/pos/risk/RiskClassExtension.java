package com.cyrarix.project.pos.risk;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.DoubleDefault;
import com.cyrarix.basic.config.annotation.defaults.IntDefault;
import com.cyrarix.basic.module.ManagedClass;
import com.cyrarix.basic.module.TypedRuntimeModule;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.util.Resources;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;

/**
 * Service holding the configured thresholds that map probability, impact and risk index values to
 * classes.
 */
public class RiskClassExtension extends ManagedClass {

    /**
     * Each limit is exclusive upward: a value equal to a limit already falls into the next higher
     * class, so the limits must ascend for the classes to be reachable.
     */
    public interface Config extends ServiceConfiguration<RiskClassExtension> {
        public static final String PROBABILITY_VERY_LOW = "probabilityVeryLow";
    
        public static final String PROBABILITY_LOW = "probabilityLow";
    
        public static final String PROBABILITY_MIDDLE = "probabilityMiddle";
        
        public static final String PROBABILITY_HIGH = "probabilityHigh";
    
        public static final String IMPACT_VERY_LOW = "impactVeryLow";
    
        public static final String IMPACT_LOW = "impactLow";
    
        public static final String IMPACT_MIDDLE = "impactMiddle";
        
        public static final String IMPACT_HIGH = "impactHigh";
    
        public static final String RISK_INDEX_MIDDLE = "riskIndexMiddle";
    
        public static final String RISK_INDEX_LOW = "riskIndexLow";
        
        public static final String RISK_BASE_UNIT_FACTOR = "riskBaseUnitFactor";
    
        /**
         * Upper limit, between which probability risk class 1 is reached.
         */
        @Name(PROBABILITY_VERY_LOW)
        @DoubleDefault(5.0)
        double getProbabilityVeryLow();
    
        /**
         * Upper limit, between which probability risk class 2 is reached.
         */
        @Name(PROBABILITY_LOW)
        @DoubleDefault(25.0)
        double getProbabilityLow();
        
    
        /**
         * Upper limit, between which probability risk class 3 is reached.
         */
        @Name(PROBABILITY_MIDDLE)
        @DoubleDefault(50.0)
        double getProbabilityMiddle();
        
        /**
         * Upper limit, between which probability risk class 4 is reached.
         */
        @Name(PROBABILITY_HIGH)
        @DoubleDefault(70.0)
        double getProbabilityHigh();
    
    
        /**
         * Upper limit, between which impact risk class 1 is reached.
         */
        @Name(IMPACT_VERY_LOW)
        @DoubleDefault(1.0)
        double getImpactVeryLow();
    
    
        /**
         * Upper limit, between which impact risk class 2 is reached.
         */
        @Name(IMPACT_LOW)
        @DoubleDefault(30)
        double getImpactLow();
    
    
        /**
         * Upper limit, between which impact risk class 3 is reached.
         */
        @Name(IMPACT_MIDDLE)
        @DoubleDefault(45)
        double getImpactMiddle();
    
    
        /**
         * Upper limit, between which impact risk class 4 is reached.
         */
        @Name(IMPACT_HIGH)
        @DoubleDefault(70.0)
        double getImpactHigh();
    
    
        /**
         * Upper limit, between which risk index risk class 1 is reached.
         */
        @Name(RISK_INDEX_LOW)
        @DoubleDefault(2.0)
        double getRiskIndexLow();
    
        /**
         * Upper limit, between which risk index risk class 2 is reached.
         */
        @Name(RISK_INDEX_MIDDLE)
        @DoubleDefault(20.0)
        double getRiskIndexMiddle();
       
        /**
         * Factor for the risk base unit.
         */
        @IntDefault(1)
        @Name(RISK_BASE_UNIT_FACTOR)
        int getRiskBaseUnitFactor();
    }

    /**
     * Runtime module that provides the single configured RiskClassExtension.
     */
    public static final class Module extends TypedRuntimeModule<RiskClassExtension> {
        
        /* default 'singleton' Modul instance */
        public static final Module INSTANCE = new Module();
        
        private Module() { /* Singleton */ }
        
        @Override
        public Class<RiskClassExtension> getImplementation() {
            
            return RiskClassExtension.class;
        }

    }

	private double probabilityVeryLow;
	private double probabilityLow;
	private double probabilityMiddle;
	private double impactVeryLow;
	private double impactLow;
	private double impactMiddle;
	private double riskIndexLow;
	private double riskIndexMiddle;
	private double impactHigh;
	private double probabilityHigh;
	private int riskBaseUnitFactor;


	public RiskClassExtension(InstantiationContext context, Config config) {
		super();
		this.probabilityVeryLow = config.getProbabilityVeryLow();
		this.probabilityLow = config.getProbabilityLow();
		this.probabilityMiddle = config.getProbabilityMiddle();
		this.probabilityHigh = config.getProbabilityHigh ();
		this.impactVeryLow = config.getImpactVeryLow();
		this.impactLow = config.getImpactLow();
		this.impactMiddle = config.getImpactMiddle();
		this.impactHigh = config.getImpactHigh();
		this.riskIndexLow = config.getRiskIndexLow();
		this.riskIndexMiddle = config.getRiskIndexMiddle();
		this.riskBaseUnitFactor = config.getRiskBaseUnitFactor();
	}

	protected DecimalFormat getImpactFormat() {
		// A new format is created on each call, since DecimalFormat is not thread-safe; the
		// negative pattern shows negatives in parentheses.
		return new DecimalFormat("#,##0.00#;(#)");
	}

	/** (Synchronisierter) Zugriff auf die konfigurierte Instanz dieser Klasse. */
	public static synchronized RiskClassExtension getConfiguredInstance() {
	    
		// The cast relies on the module instantiating exactly this class.
		return (RiskClassExtension) Module.INSTANCE.getImplementationInstance();
	}

	/**
	 * Returns int between 0 and 4 representing the probability category.
	 * 
	 * @return int between 0 and 4 representing the probability category.
	 */
	public int getProbabilityClass(double probability) {
		// With the defaults 5, 25, 50 and 70, a probability of 25 gives class 2 and 70 or more
		// gives class 4; NaN is below nothing and so ends in class 4.
		if (probability < probabilityVeryLow) {
            return 0;
        } else if ((probability >= probabilityVeryLow) && (probability < probabilityLow)) {
            return 1;
        } else if ((probability >= probabilityLow) && (probability < probabilityMiddle)) {
            return 2;
        } else if ((probability >= probabilityMiddle) && (probability < probabilityHigh)) {
            return 3;
        } else {
            return 4;
        }
	}

	/**
	 * Returns the impact category (between 0 and 4) for the given impact value.
	 */
	public int getImpactClass(double impact) {
		if (impact < impactVeryLow) {
            return 0;
        } else if (impact < impactLow) {
            return 1;
        } else if ((impact >= impactLow) && (impact < impactMiddle)) {
            return 2;
        } else if ((impact >= impactMiddle) && (impact < impactHigh)) {
            return 3;
        } else {
            return 4;
        }
	}

	/**
	 * Returns the label for the given probability, built from the message of its probability
	 * category and the probability as percent.
	 */
	public String getLabelForProbability(double probability) {
		Resources resource = Resources.getInstance();
		// The probability is taken as a percent value, so 25 is formatted as 25%.
		String probabilityAsString = HTMLFormatter.getInstance().formatPercent(probability / 100.0);
		int probabilityCategory = getProbabilityClass(probability);
        // Classes beyond 3 all fall to the default label for very high.
        switch (probabilityCategory) {
            case 0:
                return resource.getMessage(I18NConstants.PROBABILITY_VERY_SMALL, probabilityAsString);
            case 1:
                return resource.getMessage(I18NConstants.PROBABILITY_SMALL, probabilityAsString);
            case 2:
                return resource.getMessage(I18NConstants.PROBABILITY_NORMAL, probabilityAsString);
            case 3:
                return resource.getMessage(I18NConstants.PROBABILITY_HIGH, probabilityAsString);
            default:
                return resource.getMessage(I18NConstants.PROBABILITY_VERY_HIGH, probabilityAsString);
        }
	}

	/**
	 * Returns the label for the given impact, built from the message of its impact category and
	 * the formatted impact.
	 */
	public String getLabelForImpact(double impact) {
		Resources resource = Resources.getInstance();
		// With the default pattern an impact of 1234.5 is shown as "1,234.50".
		String impactAsString = getImpactFormat().format(impact);
		int impactcategory = getImpactClass(impact);
        switch (impactcategory) {
            case 0:
                return resource.getMessage(I18NConstants.IMPACT_VERY_SMALL, impactAsString);
            case 1:
                return resource.getMessage(I18NConstants.IMPACT_SMALL, impactAsString);
            case 2:
                return resource.getMessage(I18NConstants.IMPACT_NORMAL, impactAsString);
            case 3:
                return resource.getMessage(I18NConstants.IMPACT_HIGH, impactAsString);
            default:
                return resource.getMessage(I18NConstants.IMPACT_VERY_HIGH, impactAsString);
        }
	}
	
	/**
	 * Returns the risk class (0, 1, 2) and the summed risk index of the given risks.
	 * <p>
	 * Threats add their risk index, all other risks subtract it. A negative sum counts as 0.
	 * </p>
	 * 
	 * @return Array with the risk class at index 0 and the summed risk index at index 1.
	 */
	public double[] getRiskClassWithRiskIndex(Collection risks) {
		double sumRiskIndex = 0.0d;
		Iterator riskIterator = risks.iterator();
		while (riskIterator.hasNext()) {
			Risk risk = (Risk) riskIterator.next();
			// Threats raise the sum and every other risk lowers it, so opportunities can cancel
			// threats.
			if(RiskUtil.isThreat(risk)) {
				sumRiskIndex += risk.getRiskIndex();
			}
			else {
				sumRiskIndex -= risk.getRiskIndex();
			}
		}
		// Clamping to zero keeps a net positive balance from giving a negative index; e.g. a
		// threat of 3 and an opportunity of 5 give 0, not -2.
		if(sumRiskIndex < 0.0d) {
			sumRiskIndex = 0.0d;
		}
		// The risk class is stored as a double only to share the array with the summed index.
		double riskClass = getRiskClassForRiskIndex(sumRiskIndex);
		return new double[] {riskClass, sumRiskIndex};
	}
	
	/**
	 * Returns the risk class for the given risk index: 0 below the configured low limit, 1 below
	 * the configured middle limit, otherwise 2.
	 */
	public int getRiskClassForRiskIndex(double ridx) {
		// With the defaults 2 and 20, an index of 2 already gives class 1 and 20 gives class 2.
		if(ridx < riskIndexLow) {
			return 0;
		}
		else if (ridx >= riskIndexLow && ridx < riskIndexMiddle) {
			return 1;
		}
		else {
			return 2;
		}
	}
	
	/**
	 * Returns the risk class (0, 1, 2) for the given {@link Risk}s.
	 * 
	 * @see #getRiskClassWithRiskIndex(Collection)
	 */
	public int getRiskClassFor(Collection risks) {
		// An empty collection gives a sum of 0, and so class 0 unless the low limit is zero or
		// less.
		return (int)getRiskClassWithRiskIndex(risks)[0];
	}

	public int getRiskBaseUnitFactor() {
		return riskBaseUnitFactor;
	}
	
}
