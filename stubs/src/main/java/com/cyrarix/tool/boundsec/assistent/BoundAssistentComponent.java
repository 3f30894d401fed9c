// Stand-in for the host framework: an assistant that checks the access rights of the user on its model.
package com.cyrarix.tool.boundsec.assistent;

import java.util.Set;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.simple.SimpleBoundCommandGroup;
import com.cyrarix.util.TLContext;

public class BoundAssistentComponent extends AssistentComponent {

	/**
	 * Configuration of a {@link BoundAssistentComponent}.
	 */
	public interface Config extends AssistentComponent.Config {

		/** Configuration name of {@link #getCommandGroups()}. */
		String COMMAND_GROUPS = "commandGroups";

		/**
		 * The command groups whose rights the assistant needs.
		 */
		@Name(COMMAND_GROUPS)
		Set<BoundCommandGroup> getCommandGroups();
	}

	/**
	 * Creates an assistant from its configuration.
	 */
	public BoundAssistentComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Whether the user of the given context may run commands of the given group on the given
	 * model; by default allowed for every model the component supports.
	 */
	/**
	 * The command group whose rights are needed to use the assistant.
	 */
	public BoundCommandGroup getDefaultCommandGroup() {
		return SimpleBoundCommandGroup.READ;
	}

	/**
	 * Informs the components of this layout that the access rights on the given model may have
	 * changed.
	 */
	public void fireSecurityChanged(Object model) {
		invalidateButtons();
		fireModelModifiedEvent(model, this);
	}

	protected boolean checkAccess(TLContext context, Object model, BoundCommandGroup commandGroup) {
		return supportsInternalModel(model);
	}

	/**
	 * The object whose access rights are checked for the given command group: the model itself
	 * where it is a bound object.
	 */
	public BoundObject getSecurityObject(BoundCommandGroup commandGroup, Object potentialModel) {
		return potentialModel instanceof BoundObject ? (BoundObject) potentialModel : null;
	}
}
