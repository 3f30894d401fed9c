/*
 * Builds display labels for stored report settings. The label from the superclass is kept
 * unchanged for settings of the person passed to the constructor. Settings owned by anyone else
 * get a marker prefix and their owner's name appended.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.contact.layout.PersonContactLabelProvider;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.project.pos.model.BusinessReportSetting;

/**
 * Label provider for business report settings.
 * 
 * As user interface for business report is used by multiple persons, settings are stored with a
 * relation to a person. Settings of other persons are marked and labeled with their owner, the
 * settings of the current user are not marked.
 */
public class BusinessReportSettingLabelProvider extends MetaResourceProvider {

	private static final String PUBLISHED_MARKER = "* ";

	private Person _user;

	/**
	 * Constructor.
	 * 
	 * @param user
	 *        The user which is currently logged in and the label is created for.
	 */
	public BusinessReportSettingLabelProvider(Person user) {
		_user = user;
	}

	@Override
	public String getLabel(Object anObject) {
		String label = super.getLabel(anObject);
		if (anObject instanceof BusinessReportSetting) {
			Person settingOwner = ((BusinessReportSetting) anObject).getPerson();
			// Owners are compared by identity with the person given to the constructor, not by
			// equals. Example: a setting labelled "Q3" that belongs to another person becomes "*
			// Q3 (owner label)", where the owner label comes from PersonContactLabelProvider.
			if (settingOwner != _user) {
				String settingOwnerName = PersonContactLabelProvider.INSTANCE.getLabel(settingOwner);
				label = PUBLISHED_MARKER + label + " (" + settingOwnerName + ")";
			}
		}
		return label;
	}

}
