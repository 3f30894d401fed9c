package com.cyrarix.project.stem.finalReport.state;

import com.cyrarix.base.merge.Validator;
import com.cyrarix.tool.state.AbstractState;

import java.util.List;
import java.util.Set;

/**
 * Special {@link AbstractState} that only allows its state change if all FinalReports are closed.
 * This prevents the POS from finishing.
 */
public class POSFinishState extends AbstractState {

	public POSFinishState(String aKey, List aSuccessorList, Integer theStep, Set theOwners) {
		super(aKey, aSuccessorList, theStep, theOwners);
	}
	
	/**
	 * @see com.cyrarix.tool.state.AbstractState#validateForStateChange()
	 */
	@Override
	protected Validator validateForStateChange() {
		// The finish transition is allowed only when this shared validator accepts the project.
		return POSFinishedValidator.INSTANCE;
	}

}
