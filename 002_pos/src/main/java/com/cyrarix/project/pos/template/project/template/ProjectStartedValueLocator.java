package com.cyrarix.project.pos.template.project.template;

/**
 * {@link FastListElementValueLocator} for the list of project states.
 */
public class ProjectStartedValueLocator extends FastListElementValueLocator {

	@Override
	protected String getListName() {
		// The name of the list this locator reads its value from.
		return "project.state";
	}

}
