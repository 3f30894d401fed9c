package com.cyrarix.project.stem.layout.state;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.layout.state.ReadOnlyViewState;

import java.util.List;

/**
 * {@link ReadOnlyViewState} for status report views.
 * 
 * @see ReadOnlyViewState
 */
public class StemReadOnlyViewState extends ReadOnlyViewState {

	/**
	 * Create a {@link StemReadOnlyViewState} allowing the command groups "Read", "Export" and
	 * "Reopen".
	 */
	public StemReadOnlyViewState() {
		// Only these three command groups stay usable while the view is read-only; any group left
		// out of this list is blocked for status reports.
		super(CollectionUtil.toList(new String[] { "Read", "Export", "Reopen" }));
	}

	/** Create a {@link StemReadOnlyViewState}. */
	public StemReadOnlyViewState(
		List allowedCommands,
		List allowedCommandGroups) {
		// Both lists go unchanged to the super constructor.
		super(allowedCommands, allowedCommandGroups);
	}

	/** Create a {@link StemReadOnlyViewState}. */
	public StemReadOnlyViewState(List allowedCommandGroups) {
		// Only command groups are restricted here, with no list of single allowed commands.
		super(allowedCommandGroups);
	}

}
