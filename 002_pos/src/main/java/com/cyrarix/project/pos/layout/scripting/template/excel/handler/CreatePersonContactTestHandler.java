/*
 * Creates a person and its contact from one scripted row, then fills in mail, phone and org unit
 * membership. executeWithCommit reads the row's parameters and the global variable store's
 * mappings and passes both to createPersonContact. That method creates the Person through the
 * "newPerson" command handler, fetches the matching PersonContact and passes it to
 * fillPersonContact. The org unit is given by name and resolved through the mappings. Empty
 * strings are skipped when attributes are written, so blank columns leave the new user's
 * attributes unchanged. The protected hooks let subclasses change how values are resolved and
 * filled.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.knowledge.gui.layout.person.NewPersonCommandHandler;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.util.error.TopLogicException;

import java.util.Map;

/**
 * The class {@link CreatePersonContactTestHandler} is the handler for creating persons.
 * 
 */
public class CreatePersonContactTestHandler<C extends CreatePersonContactTestHandler.PersonConfig> extends CommittingExcelActionOp<C> {
	
	/**
	 * Configuration of this action, which narrows the parameters read under "Parameter" to a
	 * PersonRef.
	 */
	public interface PersonConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {
		
		@Override
		@Name("Parameter")
		PersonRef getParameters();

	}
	
	/**
	 * Parameter row for one new person. All values are plain strings, and "org" holds the name of
	 * a variable in the global store, not an org unit object.
	 */
	public interface PersonRef extends AbstractCreateStructuredElementTestHandler.CreateRef {
		
		@Name("vorname")
		String getFirstName();
		
		@Name("nachname")
		String getLastName();
		
		@Name("titel")
		String getTitle();
		
		@Name("phone")
		String getPhone();
		
		@Name("mail")
		String getMail();
		
		@Name("org")
		String getOrgUnit();
		
	}

	/**
	 * Creates a {@link CreatePersonContactTestHandler} from a {@link TypedConfiguration}.
	 */
	public CreatePersonContactTestHandler(InstantiationContext aContext, C aConfig) {
	
		super(aContext, aConfig);
		
	}

	/**
	 * @see com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp#executeWithCommit(com.cyrarix.layout.scripting.runtime.ActionContext)
	 */
	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		
		// The global mappings are the only source for named objects such as the org unit. The
		// filled contact is returned as the action's result.
		return createPersonContact(getConfig().getParameters(),
			actionContext.getGlobalVariableStore().getMappings()); 

	}
	
	/**
	 * Looks up the name from the "org" column in someObjects. Returns null when the column is
	 * empty or nothing is bound under that name. A bound object that is not a POSOrgUnit makes the
	 * cast throw ClassCastException.
	 */
	protected Object getOrgUnit(PersonRef aCreateRef, Map<String, Object> someObjects) {
		
		Object theOrgUnit = null;
		String theName    = aCreateRef.getOrgUnit();
		
		if(!StringServices.isEmpty(theName)) {
			
			theOrgUnit = (POSOrgUnit)someObjects.get(theName);
			
		}
		
		return theOrgUnit;
		
	}
	
	protected void fillPersonContact(PersonContact aContact, PersonRef aCreateRef, Map<String, Object> someObjects) {
		
		Person thePerson = aContact.getPerson();
		
		// Mail and phone are written to the person's user object, not to the contact.
		this.setValue(thePerson, "mail", aCreateRef.getMail());
		this.setValue(thePerson, "telephoneNumber", aCreateRef.getPhone());
		
		Object theOrgUnit = this.getOrgUnit(aCreateRef, someObjects);
		
		// The instanceof check also rejects null, so a row without an org unit simply leaves out
		// the membership step.
		if(theOrgUnit instanceof POSOrgUnit) {
			
			// It is the contact, not the Person, that is added to the org unit's "member"
			// attribute.
			AttributeOperations.addValue(((POSOrgUnit)theOrgUnit), "member", aContact);
			
		}
		
	}

	private PersonContact createPersonContact(PersonRef aCreateRef, Map<String, Object> someObjects) throws Exception {
	
		NewPersonCommandHandler theHandler =
			(NewPersonCommandHandler) getCommandHandler("newPerson");
		
		// The login name comes from the inherited name parameter. The two "dbSecurity" arguments
		// and Boolean.FALSE are the same for every row.
		Person thePerson = 
			theHandler.createPerson(
				aCreateRef.getName(), 
				aCreateRef.getFirstName(), aCreateRef.getLastName(), aCreateRef.getTitle(), 
				"dbSecurity", "dbSecurity", Boolean.FALSE);
		
		// The contact of the newly created person is filled and returned, so callers receive a
		// PersonContact rather than the Person.
		PersonContact theContact = PersonContact.getPersonContact(thePerson);
		
		this.fillPersonContact(theContact, aCreateRef, someObjects);
		
		return(theContact);
		
	}
	
	/**
	 * Writes one attribute on the person's user and skips null or empty values entirely. Any
	 * failure is rethrown as a TopLogicException with the key "value.set", the attribute key and
	 * value as arguments, and the original exception as its cause.
	 */
	protected void setValue(Person aPerson, String aKey, String aValue) {
		
		if (! StringServices.isEmpty(aValue)) {
			try {
				aPerson.getUser().setAttributeValue(aKey, aValue);
			} catch (Exception ex) {
				throw new TopLogicException(CreatePersonContactTestHandler.class, "value.set", 
					new Object[] {aKey, aValue}, ex);
			}
		}
		
	}

}
