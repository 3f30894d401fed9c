package com.cyrarix.project.pos.risk.collapsableanalysis;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.I18NResourceProvider;
import com.cyrarix.project.pos.layout.filter.configuration.DefaultRiskItemFilterConfiguration;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.risk.base.risks.Risk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Component configuration for the {@link CollapsableRiskAnalysisChartProducer}
 * extension of Chart block.
 * 
 * TODO: Add filter for "Kategorien".
 * 
 * @deprecated This functionality just collapses all risk items that belong to the same
 *             structure context. TODO should be configurable on which level to collapse
 */
@Deprecated
public class CollapsableRiskAnalysisFilterConfiguration extends DefaultRiskItemFilterConfiguration {
	
	/** The "Collapsed" field */
	public static final String FIELD_NAME_COLLAPSE = "field_collapse";

    /** The "Yes" option of the "Collapsed" field */
	public static final String COLLAPSE_OPTION_YES = "riskanalysis.collapse.yes";
	
	/** The "No" option of the "Collapsed" field */
	public static final String COLLAPSE_OPTION_NO = "riskanalysis.collapse.no";
	
	/**
	 * The options for the "Collapsed" field.
	 * 
	 * @return Modifiable list. Never <code>null</code>.
	 */
	protected List getCollapseOptions() {
		// The order matters: fill preselects the first entry, so "no" is the default option.
		List theList = new ArrayList();
		theList.add(COLLAPSE_OPTION_NO);
		theList.add(COLLAPSE_OPTION_YES);
		return theList;
	}
	
	/**
	 * Fill the given {@link FormContext} with fields needed for
	 * configuring this {@link CollapsableRiskAnalysisChartProducer} component.
	 */
	@Override
	public void fill(Object model, FormContext context) {
	    super.fill(model, context);
		List collapseOptions = getCollapseOptions();
		SelectField collapseField = FormFactory.newSelectField(FIELD_NAME_COLLAPSE, collapseOptions);
		collapseField.setMandatory(true);
		collapseField.setAsSingleSelection(collapseOptions.get(0));
		collapseField.setOptionLabelProvider(I18NResourceProvider.INSTANCE);
		context.addMember(collapseField);
	}
	
	/**
	 * Filters the model of the given {@link ChartContext} and collapses it
	 * if the collapse option is selected in the given {@link FormContext}.
	 */
	public void fill(FormContext context, ChartContext chartContext) {
        Collection filteredRiskItems = (Collection) chartContext.getModel();
        
        // filter if risk item collection is not empty
        if (filteredRiskItems != null && !filteredRiskItems.isEmpty()) {
        	filteredRiskItems = doFilter(filteredRiskItems);
	    }
        
        // read collapse option
        SelectField collapseField = (SelectField) context.getField(FIELD_NAME_COLLAPSE);
        // The field is mandatory and preset to the first option, so normally exactly one value is
        // selected here.
        String theCollapseOption = (String) CollectionUtil.getSingleValueFrom(collapseField.getValue());
        
        // set model accordingly
		chartContext.setValue("setRangeToMax", Boolean.FALSE);
		Collection theModel = filteredRiskItems;
		// Only the "yes" option replaces the model with collapsed groups; any other value keeps
		// the filtered risks, and the collapsed-mode flag is set to match.
		if (COLLAPSE_OPTION_YES.equals(theCollapseOption)) {
		    theModel = (filteredRiskItems == null) ? null : buildCollapsedModel(filteredRiskItems);
    		chartContext.setValue(CollapsableRiskAnalysisChartProducer.CONTEXT_PARAM_COLLAPSED_MODE, Boolean.TRUE);
		} else {
    		chartContext.setValue(CollapsableRiskAnalysisChartProducer.CONTEXT_PARAM_COLLAPSED_MODE, Boolean.FALSE);
		}
		chartContext.setModel(theModel);
	}
	
	/**
	 * Collapses the given risks. Every risk belonging to the same context is 
	 * combined to one {@link RiskAnalysisCollapsedRisksChartObject}.
	 * 
	 * @param theRisks
	 *        Contains the {@link Risk}s that should be collapsed. Never  
	 *        <code>null</code>. Elements must be type of {@link Risk}.
	 * @return Modifiable Set. Never <code>null</code>.
	 */
	@SuppressWarnings("unchecked")
    private Set buildCollapsedModel(Collection theRisks) {
        Iterator it = theRisks.iterator();
        Map theSlottedRisks = new HashMap();
        while (it.hasNext()) {
            // Every element must be a Risk, otherwise this cast throws ClassCastException.
            Risk aRisk = (Risk) it.next();
            // Risks are grouped by the responsible manager, or by its structure context when it is
            // a StructuredElement; any other manager object is used as the key directly.
            Object aPrj = aRisk.getRiskItemVersionHolder().getResponsibleManager();
            if (aPrj instanceof StructuredElement) {
            	aPrj = ((StructuredElement) aPrj).getStructureContext();
            }
            Object slot = aPrj;
            // Risks with an equal grouping key share one set; the same risk added twice is stored
            // only once.
            Set theRiskSet = (Set) theSlottedRisks.get(slot);
            if (theRiskSet == null) {
                theRiskSet = new HashSet();
                theSlottedRisks.put(slot,theRiskSet);
            }
            theRiskSet.add(aRisk);
        }
        Iterator theSlots = theSlottedRisks.keySet().iterator();
        Set theResult = new HashSet();
        while (theSlots.hasNext()) {
            Object aSlot = theSlots.next();
            Collection theRisksInSlot = (Collection) theSlottedRisks.get(aSlot);
            // Each slot holds at least one risk, so no group object is ever built from an empty
            // collection.
            RiskAnalysisCollapsedRisksChartObject aChartObject = new RiskAnalysisCollapsedRisksChartObject(aSlot,theRisksInSlot);
            theResult.add(aChartObject);
        }
        return theResult;
    }
}
