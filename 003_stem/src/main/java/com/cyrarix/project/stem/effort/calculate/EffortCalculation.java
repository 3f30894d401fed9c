package com.cyrarix.project.stem.effort.calculate;

import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Date;

/**
 * Interface for effort calculations.
 *
 */
public interface EffortCalculation {

	/**
	 *  Returns total plan of all efforts of all time slices.
	 */
	public Double getPlanGesamt();

	/**
	 * Total plan of all efforts of all time slices up to the given date.
	 * 
	 * @param until
	 *        upper limit.
	 * @return The cumulated plan.
	 */
	public Double getPlanSum(Date until);

	/**
	 *  Returns all Ist values of the days from startmonth to endmonth.
	 */
	public Double getIstGesamt();

	/**
	 * Returns all Rest values of the days from startmonth to endmonth.
	 */
	public Double getRestActual();

	/**
	 *  Returns total plan of all efforts of all time slices during the first creation of
	 * the status report.
	 */
	public abstract Double getPlanGesamtInitial(StatusReport firstReport);

	/**
	 *  Voraussichtlicher Gesamtaufwand
	 */
	public abstract Double getVoraussichtlicherGesamtaufwand();
    
	/**
	 * Planned value (PV)
	 *  
	 * Summe in monatlicher Schrittweise.
	 * 
	 * gleich Summe Plan
	 */
	public abstract Double getFertigstellungswertSoll();
	
	/*
	 * Summe ueber Startmonat bis Berichtsmonat ( Beruecksichtigt nur verfuegbare Daten!  )
	 */
	public abstract Double getFertigstellungswertIst();

	/**
	 * Planned time (PT)
	 * 
	 * Fertigstellungswert(Soll)/PlanGesamt
	 */
	public abstract Double getFertigstellungsgradSoll();

	/*
	 * Ist-Fertigstellungswert / Plan Gesamt 
	 */
	public abstract Double getFertigstellungsgradIst();

	/**
	 * Schedule Performance Index SPI
	 *  SPI gross 1 da unter Plan
	 *  
	 * @return SPI-WErt
	 */
	public abstract Double getSPI();

	/**
	 *  Performance Index (CPI) 
	 *  
	 *  hoch ist gut
	 *  
	 *  (return: hoch = besser)
	 */
	public abstract Double getCPI();
    
    /**
	 * Absolute Planabweichung (PA)
	 *  
	 *  positive Abweiung = gut
	 *  negative Abweichung = schlecht
	 */
	public abstract Double getPlanabweichung();

	/**
	 * Absolute Planstabilität
	 */
	public abstract Double getPlanstabilitaet(StatusReport revision);

	/**
	 * Toleranz für die Zeitabweichung
	 */
	public abstract Double getZeitabweichungToleranz();

	/**
	 * Relative Planstabilität RPS
	 * 
	 *  positive Abweiung = gut
	 *  negative Abweichung = schlecht
	 *  
	 */
	public abstract Double getPlanstabilitaetGrad(StatusReport firstReport);

	/*
	 * Relative Planabweichung RPA
	 */
	public abstract Double getPlanabweichungGrad();
	
	/**
	 * Returns the date of the monthly slot affected, or <code>null</code> if there is no deviation.
	 */
	public abstract Date getZeitabweichungZielDate();

	/*
	 * Zeitabweichung in Anzahl Monaten
	 */
	public abstract Integer getZeitabweichungIst();
}
