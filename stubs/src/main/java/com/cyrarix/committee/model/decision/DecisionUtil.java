// Stand-in for the host framework: helpers for decision memos.
package com.cyrarix.committee.model.decision;

import com.cyrarix.mig.html.layout.LayoutComponent;

public class DecisionUtil {

	/**
	 * Handles the creation of the given object for the given component: a new decision memo about
	 * the model of the component makes the component show it.
	 *
	 * @return Whether the created object was such a memo.
	 */
	public static boolean handleNewDecisionMemo(Object aCreated, LayoutComponent aComponent) {
		if (aCreated instanceof DecisionMemo) {
			DecisionTarget target = ((DecisionMemo) aCreated).getTarget();
			if (target != null && target.equals(aComponent.getModel())) {
				aComponent.invalidate();
				return true;
			}
		}
		return false;
	}
}
