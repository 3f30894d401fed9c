/*
 * Excel-driven test action that creates a risk item under a holder named by the action's context.
 * executeWithCommit reads the holder name through CustomExcelContext and looks the holder up in
 * the global variable store. It then builds a value map from the "Parameter" settings (name,
 * responsible contact, description, opening date, milestone) and passes it to the subclass's
 * create handler. The responsible person and the milestone are named by text and resolved against
 * objects that earlier actions stored in the same variable store.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.PersonContactFormat;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for Excel test actions creating a risk item.
 */
public abstract class AbstractCreateRiskItemTestHandler<C extends AbstractCreateRiskItemTestHandler.ProjectConfig> extends CommittingExcelActionOp<C> {

	/**
	 * Configuration interface for {@link AbstractCreateRiskItemTestHandler}
	 */
	public interface ProjectConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {

		/**
		 * Narrows the parameter type so the risk-item columns are read under the "Parameter"
		 * entry.
		 */
		@Override
		@Name("Parameter")
		CreateRiskItemRef getParameters();
	}

	/**
	 * Configuration interface for {@link AbstractCreateRiskItemTestHandler}
	 */
	public interface CreateRiskItemRef extends AbstractCreateStructuredElementTestHandler.CreateRef  {

		/**
		 * @return String of the responsible.
		 */
		@Name("verantwortlicher")
		String getResponsible();
		
		/**
		 * @return Date when the risk item got opened.
		 */
		@Name("geöffnet")
		@Format(FlexibleDateFormat.class)
		Date getDateOpened();

		/**
		 * @return Description of the RiskItem.
		 */
		@Name("beschreibung")
		String getDescription();
		
		/**
		 * @return String of the milestone.
		 */
		@Name("ms")
		String getMilestone();
	}

	/**
	 * Creates a new {@link AbstractCreateRiskItemTestHandler} from given type and configuration
	 */
	public AbstractCreateRiskItemTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	/**
	 * @return create handler for new values.
	 */
	protected abstract AbstractCreateAttributedCommandHandler getCreateHandler();

	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		// The context setting must name exactly one stored object, the holder, which
		// CustomExcelContext reduces to a single value.
		CustomExcelContext singleValueRef = new CustomExcelContext(((ProjectConfig) getConfig()).getContext());
		Map<String, Object> someObjects = actionContext.getGlobalVariableStore().getMappings();
		String theContext = singleValueRef.getSingleValue();
		// getHolder can be overridden. The default casts the store entry, so an entry of another
		// type under that name raises ClassCastException.
		RiskItemHolder theElement = this.getHolder(someObjects, theContext);
		
		if (theElement != null) {
			return createRiskItem(theElement, ((ProjectConfig) getConfig()).getParameters(), someObjects);
		}
		// A missing holder ends the action with the context name in the message, and nothing is
		// created.
		throw new IllegalArgumentException("Failed to find order named '" + theContext + "'!");
	}

	protected RiskItemHolder getHolder(Map<String, Object> someObjects, String theContext) {
		RiskItemHolder holder = (RiskItemHolder) someObjects.get(theContext);
		return holder;
	}

	/**
	 * Subclasses can extend this map. Its keys are the attribute names the create handler
	 * receives.
	 */
	protected Map<String, Object> createValueMap(RiskItemHolder anElement, CreateRiskItemRef aCreateRef, Map<String, Object> someObjects) throws Exception {
		Map<String, Object> theMap = new HashMap<>();
		theMap.put("name", aCreateRef.getName());
		theMap.put("responsible", getResponsible(someObjects, aCreateRef));
		theMap.put("description", aCreateRef.getDescription());
		theMap.put("dateOpened", aCreateRef.getDateOpened());
		theMap.put("milestone", getMilestone(aCreateRef, someObjects));
		return theMap;
	}

	/**
	 * Gets the milestone
	 * 
	 * @param aCreateRef
	 *            The reference.
	 * @param someObjects
	 *            Needed for getting the {@link Milestone}.
	 */
	protected Milestone getMilestone(CreateRiskItemRef aCreateRef, Map<String, Object> someObjects) {
		String theName = aCreateRef.getMilestone();

		// A null or empty milestone name gives null. A name not found in the store also gives
		// null, with no error.
		if (StringServices.isEmpty(theName) == false) {
			return (Milestone) someObjects.get(theName);
		}
		
		return null;
	}

	/**
	 * Creates a new risk item with the create handler.
	 */
	private RiskItem createRiskItem(RiskItemHolder anElement, CreateRiskItemRef aCreateRef, Map<String, Object> someObjects) throws Exception {
		Map<String, Object> theValues = createValueMap(anElement, aCreateRef, someObjects);
		
		// The holder is passed to the create handler together with the values, and the created
		// object is cast to RiskItem.
		return (RiskItem) getCreateHandler().createNewObjectFromMap(theValues, anElement);
	}

	/**
	 * Gets the responsible.
	 * 
	 * @param someObjects
	 *            Needed for getting the {@link PersonContact} from the text reference.
	 * @param aCreateRef
	 *            The reference.
	 * @return The contact of the responsible person.
	 */
	private PersonContact getResponsible(Map<String, Object> someObjects, CreateRiskItemRef aCreateRef) {
		// The text of the responsible column is resolved to a contact by PersonContactFormat,
		// using the stored objects.
		return PersonContactFormat.getPersonContact(aCreateRef.getResponsible(), someObjects);
	}
}
