// Stand-in for the host framework: a command that deletes the model of its component.
package com.cyrarix.layout.form.component;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLObject;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.error.TopLogicException;

public abstract class AbstractDeleteCommandHandler extends AbstractCommandHandler {

	/**
	 * Configuration of an {@link AbstractDeleteCommandHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {
		// No further properties.
	}

	/**
	 * Creates an {@link AbstractDeleteCommandHandler} from its configuration.
	 */
	public AbstractDeleteCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Deletes the model by {@link #deleteObject(LayoutComponent, Object, Map)}; afterwards the
	 * component has no model.
	 */
	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		HandlerResult result = new HandlerResult();
		try {
			deleteObject(component, model, someArguments);
		} catch (RuntimeException ex) {
			result.setException(ex);
			return result;
		}
		if (component != null && component.getModel() == model) {
			component.setModel(null);
		}
		closeDialog(component);
		return result;
	}

	/**
	 * Closes the dialog the given component is shown in (after the deletion).
	 */
	protected void closeDialog(LayoutComponent component) {
		if (component != null && component.openedAsDialog()) {
			component.closeDialog();
		}
	}

	/**
	 * Deletes the given model; by default a model object is deleted, anything else can't be.
	 */
	protected void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
		if (!(model instanceof TLObject)) {
			throw failCannotDelete();
		}
		((TLObject) model).tDelete();
	}

	/**
	 * The exception telling that the model can't be deleted.
	 */
	protected RuntimeException failCannotDelete() {
		return new TopLogicException(AbstractDeleteCommandHandler.class, "cannotDelete", new Object[0]);
	}
}
