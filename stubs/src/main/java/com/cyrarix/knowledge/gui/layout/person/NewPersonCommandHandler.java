// Stand-in for the host framework: the command creating a new person with its user data.
package com.cyrarix.knowledge.gui.layout.person;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.dob.DataObject;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public class NewPersonCommandHandler extends AbstractCommandHandler {

	/** The attribute of a person holding the name of the data source of its user data. */
	public static final String DATA_DEVICE = "dataDeviceID";

	/** The attribute of a person holding the name of the device that checks its password. */
	public static final String AUTHENTICATION_DEVICE = "authDeviceID";

	/** The attribute of a person telling whether it is a restricted user. */
	public static final String RESTRICTED_USER = "restrictedUser";

	public NewPersonCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Creates a person from the arguments "name", "firstname", "sn", "title", "dataDeviceID",
	 * "authDeviceID" and "restrictedUser".
	 */
	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		createPerson((String) someArguments.get("name"), (String) someArguments.get(Person.FIRST_NAME),
			(String) someArguments.get(Person.LAST_NAME), (String) someArguments.get(Person.TITLE),
			(String) someArguments.get(DATA_DEVICE), (String) someArguments.get(AUTHENTICATION_DEVICE),
			(Boolean) someArguments.get(RESTRICTED_USER));
		return HandlerResult.DEFAULT_RESULT;
	}

	/** Creates a person with the given login name and user data, and the person's contact. */
	public Person createPerson(String loginName, String firstName, String lastName, String title,
			String dataDevice, String authenticationDevice, Boolean restrictedUser) {
		Person result = PersonManager.getManager().createPerson(loginName);
		DataObject user = result.getUser();
		user.setAttributeValue(Person.FIRST_NAME, firstName);
		user.setAttributeValue(Person.LAST_NAME, lastName);
		user.setAttributeValue(Person.TITLE, title);
		result.setValue(DATA_DEVICE, dataDevice);
		result.setValue(AUTHENTICATION_DEVICE, authenticationDevice);
		result.setValue(RESTRICTED_USER, restrictedUser);
		PersonContact contact = (PersonContact) ContactFactory.getInstance().createNewContact(lastName, "PersonContact");
		contact.setValue(PersonContact.PERSON, result);
		contact.setValue(PersonContact.FIRST_NAME, firstName);
		return result;
	}

}
