/*
 * Offers the successors of the state manager's finish state as the states possible after a
 * committed final report, and never reports any disabled states. Neither method uses the holder
 * argument.
 */
package com.cyrarix.project.stem.finalReport.state;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.StateManager;
import com.cyrarix.tool.state.StatefullElement;

import java.util.Collection;
import java.util.Collections;

/**
 * States after final state are taken from the successors of the finish state.
 */
public class SuccessorsStateAfterFinalGenerator implements StateAfterGenerator {

    /**
     * @see com.cyrarix.project.stem.finalReport.state.StateAfterGenerator#getPossibleElementStates(com.cyrarix.tool.state.StatefullElement)
     */
    @Override
    public Collection<ElementState> getPossibleElementStates(StatefullElement aFinalReportHolder) {
        // The finish state's successors are fetched on every call, so nothing is cached between
        // calls.
        Collection<ElementState> theSuccessors =
            CollectionUtil.dynamicCastView(ElementState.class,
                (Collection) StateManager.getManager().getFinishState().getSuccessors());
        // The interface requires a non-empty result, so an empty successor list is treated as a
        // configuration error and throws.
        if (theSuccessors.isEmpty()) {
            throw new IllegalStateException("The final state must have min one successor!");
        }
        return theSuccessors;
    }

    /**
     * @see com.cyrarix.project.stem.finalReport.state.StateAfterGenerator#getDisabledElementStates(com.cyrarix.tool.state.StatefullElement)
     */
    @Override
    public Collection<ElementState> getDisabledElementStates(StatefullElement aFinalReportHolder) {
        // No state is disabled here, whatever holder is passed.
        return Collections.emptyList();
    }

}
