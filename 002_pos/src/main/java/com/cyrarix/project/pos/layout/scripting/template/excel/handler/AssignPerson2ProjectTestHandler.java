/*
 * Assigns a person to a project element as one committed script action. The element is looked up
 * in the global variable store under the context cell's single value, and the person under the
 * parameter name. The "funktion" parameter is mapped to an attribute name, and the person is
 * written to that attribute. The "applyResourceAssignment" command handler then recalculates the
 * element's resources, and the action returns "OK".
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.project.pos.layout.project.POSApplyResourceAssignmentCommandHandler;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.ResourceResolver;

import java.util.List;
import java.util.Map;

/**
 * Special {@link CommittingExcelActionOp action} to assign a person to a {@link AbstractProjectElement project}.
 * 
 */
public class AssignPerson2ProjectTestHandler<C extends AssignPerson2ProjectTestHandler.ProjectConfig> extends CommittingExcelActionOp<C> {

	/**
	 * Narrows the "Parameter" entry to AssignPersonRef, so getParameters also yields the function
	 * next to the inherited name.
	 */
	public interface ProjectConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {
		@Override
		@Name("Parameter")
		AssignPersonRef getParameters();
	}
	
	/**
	 * Parameter row of the assignment: the inherited name is the variable-store key of the person,
	 * and "funktion" selects the target attribute.
	 */
	public interface AssignPersonRef extends AbstractCreateStructuredElementTestHandler.CreateRef {
		@Name("funktion")
		String getFunction();
	}
	
	/**
	 * Creates a {@link AssignPerson2ProjectTestHandler}.
	 *
	 * @param context
	 *        The context for instantiation.
	 * @param config
	 *        The configuration.
	 */
	public AssignPerson2ProjectTestHandler(InstantiationContext context, C config) {
		super(context, config);
	}

	/**
	 * Resolves the context value to the target element. A key that is absent or maps to null
	 * throws IllegalArgumentException before anything is assigned. A value of another type fails
	 * the cast with ClassCastException.
	 */
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		CustomExcelContext singleValueRef = new CustomExcelContext(getConfig().getContext());
		Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
		String theContext = singleValueRef.getSingleValue();
		AbstractProjectElement theElement = (AbstractProjectElement) mappings.get(theContext);
		if (theElement != null) {
			AssignPersonRef theParam = getConfig().getParameters();
			return assignPerson(theElement, theParam, mappings);
		}
		throw new IllegalArgumentException("Failed to find order named '" + theContext + "'!");
	}
	
	/**
	 * Resolves the person first and the attribute name second, both before the element is touched,
	 * so an unknown function throws without modifying the element.
	 */
	protected Object assignPerson(AbstractProjectElement anElement, AssignPersonRef aPersonRef, Map<String, Object> someObjects) throws Exception{
		PersonContact thePerson = getPerson(aPersonRef.getName(), someObjects);
		String theFunction = aPersonRef.getFunction();
		return assignPerson(anElement, thePerson, getAttributeName(theFunction));
	}
	
	/**
	 * Compares case-insensitively: "Mitarbeiter" gives "staff", "MANAGER" gives "managers" and
	 * "stellvertreter" gives "secondResponsible". Null or any other text matches none of these and
	 * throws.
	 */
	private String getAttributeName(String aFunction) {
		if ("mitarbeiter".equalsIgnoreCase(aFunction)) {
			return "staff";
		}
		if ("manager".equalsIgnoreCase(aFunction)) {
			return "managers";
		}
		if ("stellvertreter".equalsIgnoreCase(aFunction)) {
			return "secondResponsible";
		}
		throw new IllegalArgumentException("Function '" + aFunction + "' is unknown.");
	}

	/**
	 * Accepts either a Person, which is converted to its contact through ContactFactory, or a
	 * value that already is a PersonContact. For a missing key both checks fall through, and null
	 * is returned and assigned.
	 */
	private PersonContact getPerson(String aKey, Map<String, Object> someObjects) {
		Object object = someObjects.get(aKey);
		if (object instanceof Person) {
			return ContactFactory.getInstance().getContactForPerson(((Person)object));
		}else {
			return (PersonContact)object;
		}
	}

	/**
	 * Reads the element's resource list before the attribute changes, then passes that list
	 * together with the updated element to recalculateResources.
	 */
	private Object assignPerson(AbstractProjectElement anElement, PersonContact aPerson, String aKey) throws Exception{
		POSApplyResourceAssignmentCommandHandler theHandler = (POSApplyResourceAssignmentCommandHandler) getCommandHandler("applyResourceAssignment");
		ResourceResolver theResolver = ResourceResolver.getInstance();
		List<Resource> theResources = theResolver.getPersonsFor(anElement);
		// "secondResponsible" is set as a single value. The other attributes get the person added
		// to their existing values through AttributeOperations.addValue.
		if ("secondResponsible".equals(aKey)) {
			anElement.setValue(aKey, aPerson);
		}else {
			AttributeOperations.addValue(anElement, aKey, aPerson);
		}
		
		theHandler.recalculateResources(anElement, theResolver, theResources);
		return "OK";
	}
}
