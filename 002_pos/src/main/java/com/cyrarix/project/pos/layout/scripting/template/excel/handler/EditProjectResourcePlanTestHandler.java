/*
 * Plans one value for a person on a project element, month by month. executeWithCommit resolves
 * both the element and the person from the global variable store, using the context cell and the
 * parameter's name. A Person found there is first turned into its PersonContact. planResource then
 * uses the "applyResourcePlanning" command handler to store the same value for each month from the
 * start date up to the month of the end date.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.project.pos.layout.resources.ResourcePlanningApplyCommandHandler;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.storage.ResourceStorage;

import java.util.Date;
import java.util.Map;

/**
 * Editing project resource plans .
 * 
 */
public class EditProjectResourcePlanTestHandler<C extends EditProjectResourcePlanTestHandler.ProjectConfig> extends CommittingExcelActionOp<C> {

	/**
	 * Configuration whose "Parameter" entry is read as ResourcePlanRef.
	 */
	public interface ProjectConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {

		@Override
		@Name("Parameter")
		ResourcePlanRef getParameters();

	}

	/**
	 * Row values: start and end dates through FlexibleDateFormat plus the value stored per month;
	 * the inherited name identifies the person.
	 */
	public interface ResourcePlanRef extends AbstractCreateStructuredElementTestHandler.CreateRef {

		@Format(value = FlexibleDateFormat.class)
		@Name("start")
		Date getStart();

		@Format(value = FlexibleDateFormat.class)
		@Name("ende")
		Date getEnd();

		@Name("wert")
		Double getValue();

	}

    /**
	 * Creates a {@link EditProjectResourcePlanTestHandler}.
	 */
	public EditProjectResourcePlanTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();
		
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
        Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
        String theContext = singleValueRef.getSingleValue();
        AbstractProjectElement theElement = (AbstractProjectElement) mappings.get(theContext);
		if (theElement != null) {
			ResourcePlanRef theParam = actionConfig.getParameters();
            String theID = theParam.getName();
			// The name column here names a variable holding the person, not an object to create.
			Object object = mappings.get(theID);
			
			PersonContact thePerson = null;
			// A Person is mapped to its contact through ContactFactory; any other object is cast
			// directly, so it must be a PersonContact or null.
			if (object instanceof Person) {
				thePerson = ContactFactory.getInstance().getContactForPerson((Person) object);
			} else {
				thePerson = (PersonContact) object;
			}
			if (thePerson != null) {
				return planResource(theElement, thePerson, theParam);
			}

			// Reached when the person variable is unset or the contact lookup yields null.
			throw new IllegalArgumentException("Failed to find person named '" + theID + "'!");
		}
		
        // Reached when the context cell names no element in the store.
        throw new IllegalArgumentException("Failed to find order named '" + theContext + "'!");
	}

	protected Object planResource(AbstractProjectElement anElement, PersonContact aPerson, ResourcePlanRef aResourceRef) throws Exception {
		ResourcePlanningApplyCommandHandler theHandler = 
			(ResourcePlanningApplyCommandHandler) getCommandHandler("applyResourcePlanning");
		// The contact is cast to Resource, so the person contact must also be a resource.
		Resource theResource = (Resource) aPerson;
		Date theStart = aResourceRef.getStart();
		Date theEnd = aResourceRef.getEnd();
		// The loop bound is the end date moved by adjustDateToMonthEnd, so the month holding the
		// end date is still included.
		Date theMonthEnd = DateUtil.adjustDateToMonthEnd(theEnd);
		Double theValue = aResourceRef.getValue();
		Date theDate = theStart;
		// The resource storage is begun on the element's knowledge base before the first month is
		// stored.
		ResourceStorage.getInstance().begin((CommitHandler) anElement.getKnowledgeBase());
		// Example: start 15 Jan and end 10 Mar give a bound at the end of March, so months are
		// stored from 15 Jan, 15 Feb and 15 Mar as nextMonth steps on; if the start is not before
		// the bound, nothing is stored.
		while (theDate.before(theMonthEnd)) {
			theHandler.storeMonth(anElement, theResource, theDate, false, theValue);
			theDate = DateUtil.nextMonth(theDate);
		}

		// The result is the fixed string "OK", however many months were stored.
		return "OK";
	}
}
