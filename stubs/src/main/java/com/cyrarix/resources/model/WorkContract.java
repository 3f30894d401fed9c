// Stand-in for the host framework: the work contract of a person (employee, period, weekly hours).
package com.cyrarix.resources.model;

import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.Wrapper;

public interface WorkContract extends Wrapper {

	/** Attribute holding the employee. */
	String EMPLOYEE = "employee";

	/** Attribute holding the first day of the contract (none: open). */
	String START_DATE = "startDate";

	/** Attribute holding the last day of the contract (none: open). */
	String END_DATE = "endDate";

	/** Attribute holding the working hours per week, spread over the work days (Monday to Friday). */
	String HOURS_PER_WEEK = "hoursPerWeek";

	/** The person employed by this contract. */
	PersonContact getEmployee();
}
