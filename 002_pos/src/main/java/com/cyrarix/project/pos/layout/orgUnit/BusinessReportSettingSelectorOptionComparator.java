/*
 * Orders settings so that those owned by the given user, compared by identity, come before all
 * others.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.col.ComparableComparator;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.project.pos.model.BusinessReportSetting;

import java.util.Comparator;

/**
 * Compares {@link BusinessReportSetting} options by putting settings of current user first.
 */
public class BusinessReportSettingSelectorOptionComparator implements Comparator<BusinessReportSetting> {

	private Person _user;

	/**
	 * Constructor.
	 * 
	 * @param user
	 *        The user, who is currently logged in.
	 */
	public BusinessReportSettingSelectorOptionComparator(Person user) {
		_user = user;
	}

	@Override
	public int compare(BusinessReportSetting setting1, BusinessReportSetting setting2) {
		Person person1 = setting1.getPerson();
		Person person2 = setting2.getPerson();
		// Example: own against foreign gives -1, and foreign against own gives 1. Two settings in
		// the same group fall through to their natural order via ComparableComparator.
		if (person1 == _user && person2 != _user) {
			return -1;
		} else if (person1 != _user && person2 == _user) {
			return 1;
		} else {
			return ComparableComparator.INSTANCE.compare(setting1, setting2);
		}
	}

}
