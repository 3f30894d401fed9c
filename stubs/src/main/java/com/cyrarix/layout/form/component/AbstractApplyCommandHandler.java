// Stand-in for the host framework: a command that checks the form of its component and stores the changes.
package com.cyrarix.layout.form.component;

import java.util.Iterator;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormHandler;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.error.TopLogicException;

public abstract class AbstractApplyCommandHandler extends AbstractCommandHandler {

	/**
	 * Configuration of an {@link AbstractApplyCommandHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {
		// No further properties.
	}

	/**
	 * Creates an {@link AbstractApplyCommandHandler} from its configuration.
	 */
	public AbstractApplyCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Checks the form of the component; if it is valid, stores the changes by
	 * {@link #storeChanges(LayoutComponent, FormContext, Object)} in a transaction that is
	 * committed by {@link #commit(Transaction, Object)} if something changed, and updates the
	 * component by {@link #updateComponent(LayoutComponent, FormContext, Object)}.
	 */
	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		HandlerResult result = new HandlerResult();
		if (!supportsModel(model)) {
			result.addErrorMessage(ResKey.legacy(AbstractApplyCommandHandler.class.getName() + ".noModel"));
			return result;
		}
		FormContext formContext =
			component instanceof FormHandler ? ((FormHandler) component).getFormContext() : null;
		if (formContext != null && !formContext.checkAll()) {
			fillHandlerResultWithErrors(formContext, result);
			return result;
		}
		try (Transaction tx = beginTransaction(model)) {
			if (storeChanges(component, formContext, model)) {
				commit(tx, model);
				if (formContext != null) {
					// The stored values are the form's values from now on.
					for (FormMember changed : formContext.getChangedMembers()) {
						((FormField) changed).initializeField(((FormField) changed).getValue());
					}
				}
			}
		} catch (RuntimeException ex) {
			result.setException(ex);
			return result;
		}
		updateComponent(component, formContext, model);
		return result;
	}

	/**
	 * Whether the changes can be stored into the given model; by default any model that is not
	 * null.
	 */
	protected boolean supportsModel(Object model) {
		return model != null;
	}

	/**
	 * Begins the transaction in which the changes of the given model are stored.
	 */
	protected Transaction beginTransaction(Object model) {
		return PersistencyLayer.getKnowledgeBase().beginTransaction();
	}

	/**
	 * Commits the transaction in which the changes of the given model were stored.
	 */
	public void commit(Transaction tx, Object model) {
		tx.commit();
	}

	/**
	 * Updates the component after the changes were stored: a save command switches an edit
	 * component to view mode.
	 */
	protected void updateComponent(LayoutComponent component, FormContext formContext, Object model) {
		if (isSaveCommmand() && component instanceof EditComponent) {
			((EditComponent) component).setViewMode();
		}
	}

	/**
	 * Stores the values of the given form into the given model.
	 *
	 * @return Whether something was changed.
	 */
	protected abstract boolean storeChanges(LayoutComponent component, FormContext formContext, Object model);

	/**
	 * Whether the component switches to view mode after the changes were stored.
	 */
	protected boolean isSaveCommmand() {
		return false;
	}

	/**
	 * The exception to throw for the given problem found while storing.
	 */
	protected RuntimeException reportProblem(Throwable problem) {
		return new TopLogicException(getClass(), "storeChanges", problem);
	}

	/**
	 * Adds the errors of the fields of the given form (found by its last check) to the given
	 * result.
	 */
	public static void fillHandlerResultWithErrors(FormContext formContext, HandlerResult result) {
		fillHandlerResultWithErrors(null, formContext, result);
	}

	/**
	 * Adds the given message (if not null) and the errors of the fields of the given form (found by
	 * its last check) to the given result.
	 */
	public static void fillHandlerResultWithErrors(ResKey errorKey, FormContext formContext, HandlerResult result) {
		if (errorKey != null) {
			result.addErrorMessage(errorKey);
		}
		for (Iterator<? extends FormField> it = formContext.getDescendantFields(); it.hasNext();) {
			FormField field = it.next();
			if (field.hasError()) {
				result.addErrorText(field.getLabel() + ": " + field.getError());
			}
		}
	}

	/**
	 * A result holding the errors of the fields of the given form (found by its last check).
	 */
	public static HandlerResult createErrorResult(FormContext formContext) {
		HandlerResult result = new HandlerResult();
		fillHandlerResultWithErrors(formContext, result);
		return result;
	}
}
