package com.cyrarix.project.stem.finalReport.state;

import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.StatefullElement;

import java.util.Collection;

/**
 * Generates the possible and disabled {@link ElementState}s after the final report of a
 * FinalReportHolder is committed.
 */
public interface StateAfterGenerator {

    /**
     * The returned collection must not be empty.
     * 
     * @param aFinalReportHolder
     *            The FinalReportHolder to compute the states for.
     * @return possible {@link ElementState}s that may be generated after finishing the POS
     */
    public Collection<ElementState> getPossibleElementStates(StatefullElement aFinalReportHolder);
    
    /**
     * The disabled states can be used in cases where a state is not suitable.
     * 
     * @param aFinalReportHolder
     *            The FinalReportHolder to compute the states for.
     * @return possible {@link ElementState}s that can't be generated after finishing the POS
     */
    public Collection<ElementState> getDisabledElementStates(StatefullElement aFinalReportHolder);
}
