// Stand-in for the host framework: a form component (usually a dialog) whose form describes a new object.
package com.cyrarix.layout.form.component;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class AbstractCreateComponent extends FormComponent {

	/**
	 * Configuration of an {@link AbstractCreateComponent}.
	 */
	public interface Config extends FormComponent.Config {

		/**
		 * The id of the command creating the object.
		 */
		@Name("createHandler")
		String getCreateHandler();

		/**
		 * Adds the create command that the configuration names.
		 */
		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			FormComponent.Config.super.modifyIntrinsicCommands(registry);
			if (getCreateHandler() != null) {
				registry.registerButton(getCreateHandler());
			}
		}
	}

	/**
	 * Creates an {@link AbstractCreateComponent} from its configuration.
	 */
	public AbstractCreateComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The model of the master, if it is a {@link Wrapper}, otherwise null.
	 */
	protected Wrapper getMasterModel() {
		LayoutComponent master = getMaster();
		Object model = master == null ? null : master.getModel();
		return model instanceof Wrapper ? (Wrapper) model : null;
	}

	/**
	 * Called after the object has been created; the form is reset for the next creation.
	 */
	public void handleNew(Object newObject) {
		removeFormContext();
	}
}
