// Stand-in for the host framework: a command that checks the form of its component and creates an object from it.
package com.cyrarix.layout.form.component;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public abstract class AbstractCreateCommandHandler extends AbstractCommandHandler {

	/**
	 * Configuration of an {@link AbstractCreateCommandHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {
		// No further properties.
	}

	/**
	 * Creates an {@link AbstractCreateCommandHandler} from its configuration.
	 */
	public AbstractCreateCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Checks the form of the component; if it is valid, creates the object by
	 * {@link #createObject(LayoutComponent, Object, FormContainer, Map)} in a transaction (rolled
	 * back if the creation fails) and hands it to the component.
	 */
	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		HandlerResult result = new HandlerResult();
		FormContext formContext =
			component instanceof FormHandler ? ((FormHandler) component).getFormContext() : null;
		if (formContext != null && !formContext.checkAll()) {
			AbstractApplyCommandHandler.fillHandlerResultWithErrors(formContext, result);
			return result;
		}
		Object newObject;
		Transaction tx = PersistencyLayer.getKnowledgeBase().beginTransaction();
		try {
			newObject = createObject(component, model, formContext, someArguments);
			tx.commit();
		} catch (RuntimeException ex) {
			tx.rollback();
			result.setException(ex);
			return result;
		}
		if (component instanceof AbstractCreateComponent) {
			((AbstractCreateComponent) component).handleNew(newObject);
		}
		return result;
	}

	/**
	 * Creates the new object from the values of the given form.
	 *
	 * @param createContext
	 *        The model of the component.
	 */
	public abstract Object createObject(LayoutComponent component, Object createContext, FormContainer formContainer,
			Map<String, Object> arguments);
}
