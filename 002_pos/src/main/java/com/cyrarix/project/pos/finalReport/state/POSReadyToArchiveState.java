/*
 * A finish-type state whose state-change check is a shared validator that accepts a merge tree
 * node only when it has no errors; construction hands every argument straight to POSFinishState.
 */
package com.cyrarix.project.pos.finalReport.state;

import com.cyrarix.base.merge.MergeTreeNode;
import com.cyrarix.base.merge.Validator;
import com.cyrarix.project.stem.finalReport.state.POSFinishState;
import com.cyrarix.project.stem.finalReport.state.POSFinishedValidator;

import java.util.List;
import java.util.Set;

/**
 * State after <i>finished</i> that signals a ready to be archived project.
 */
public class POSReadyToArchiveState extends POSFinishState {

	/**
	 * Key, successor list, step and owner set go to the superclass unchanged, which keeps them.
	 */
	public POSReadyToArchiveState(String aKey, List aSuccessorList, Integer theStep, Set theOwners) {
		super(aKey, aSuccessorList, theStep, theOwners);
	}

	/**
	 * {...@link Validator} for {...@link POSReadyToArchiveState}.
	 */
	public static class POSProjectStateReadyToArchiveValidator extends POSFinishedValidator {

		/**
		 * Singleton {...@link POSProjectStateReadyToArchiveValidator} instance.
		 */
		public static final Validator INSTANCE = new POSProjectStateReadyToArchiveValidator();

		/**
		 * Replaces the inherited finished check without calling it, so the result depends only on
		 * whether the node reports errors.
		 */
		@Override
		public boolean validate(MergeTreeNode node) {
			return !node.hasErrors();
		}

	}

	@Override
	protected Validator validateForStateChange() {
		// Returns the one shared instance, so every state-change check uses the same validator
		// object.
		return POSProjectStateReadyToArchiveValidator.INSTANCE;
	}

}
