/*
 * Resolves two derived table properties for a person contact, its org unit and its localized
 * function within that unit, and hands every other property or object to WrapperAccessor. Both
 * properties run the same lookup through getOrgUnitForPersonAndAttribute on the OrgUnit.base type,
 * trying the roles in a fixed order: boss, then second boss, then member. The first role that
 * yields an org unit decides the answer. A missing role attribute is logged and that role is
 * skipped. Writing values is not supported.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.util.Resources;

/**
 * {@link Accessor} for org units and their members.
 */
public class POSOrgUnitMembersAccessor implements Accessor<Object> {

	/** Singleton {@link POSOrgUnitMembersAccessor} instance */
	public static POSOrgUnitMembersAccessor INSTANCE = new POSOrgUnitMembersAccessor();

	/**
	 * Prefix for the resource keys "boss", "secondBoss" and "member", which are used as the
	 * localized function labels.
	 */
	private static final ResPrefix resPrefix = I18NConstants.BASE;

	/**
	 * Return the related org unit for the given {@link PersonContact} (property "orgUnit").
	 * 
	 * Return the localized function (boss, second boss or member) of the given
	 * {@link PersonContact} (property "function").
	 */
	@Override
	public Object getValue(Object object, String property) {
		// Because the roles are tried in a fixed order, a person who is boss of one unit and
		// member of another resolves to the unit where they are boss. If no role yields a unit,
		// control passes the function branch, which cannot match this property, and ends at
		// WrapperAccessor.
		if ("orgUnit".equals(property) && object instanceof PersonContact) {
			// fetch the single related OrgUnit
			TLClass theMetaElement = MetaElementUtil.getMetaElement("OrgUnit.base");
			// Each role has its own try block, so a missing attribute for one role skips only that
			// role and the later roles are still tried.
			try {
				Object orgUnitFoundAsBoss = getOrgUnitForPersonAndAttribute(theMetaElement, "boss", (PersonContact) object);
				if (orgUnitFoundAsBoss != null) {
					return orgUnitFoundAsBoss;
				}
			} catch (NoSuchAttributeException e) {
				Logger.error("Unable to get attribute " + "boss" + " for type " + theMetaElement, e, this);
			}
			try {
				Object orgUnitFoundAsSecondBoss = getOrgUnitForPersonAndAttribute(theMetaElement, "secondBoss", (PersonContact) object);
				if (orgUnitFoundAsSecondBoss != null) {
					return orgUnitFoundAsSecondBoss;
				}
			} catch (NoSuchAttributeException e) {
				Logger.error("Unable to get attribute " + "secondBoss" + " for type " + theMetaElement, e, this);
			}
			try {
				Object orgUnitFoundAsMember = getOrgUnitForPersonAndAttribute(theMetaElement, "member", (PersonContact) object);
				if (orgUnitFoundAsMember != null) {
					return orgUnitFoundAsMember;
				}
			} catch (NoSuchAttributeException e) {
				Logger.error("Unable to get attribute " + "member" + " for type " + theMetaElement, e, this);
			}
		}
		// Uses the same role order as the org unit branch, so the returned label always names the
		// role under which the orgUnit property finds its unit; a person in no role falls through
		// to WrapperAccessor.
		if ("function".equals(property) && object instanceof PersonContact) {
			Resources theResources = Resources.getInstance();
			TLClass theMetaElement = MetaElementUtil.getMetaElement("OrgUnit.base");
			try {
				if (getOrgUnitForPersonAndAttribute(theMetaElement, "boss", (PersonContact) object) != null) {
					return theResources.getString(resPrefix.key("boss"));
				}
			} catch (NoSuchAttributeException e) {
				Logger.error("Unable to get attribute " + "boss" + " for type " + theMetaElement, e, this);
			}
			try {
				if (getOrgUnitForPersonAndAttribute(theMetaElement, "secondBoss", (PersonContact) object) != null) {
					return theResources.getString(resPrefix.key("secondBoss"));
				}
			} catch (NoSuchAttributeException e) {
				Logger.error("Unable to get attribute " + "secondBoss" + " for type " + theMetaElement, e, this);
			}
			try {
				if (getOrgUnitForPersonAndAttribute(theMetaElement, "member", (PersonContact) object) != null) {
					return theResources.getString(resPrefix.key("member"));
				}
			} catch (NoSuchAttributeException e) {
				Logger.error("Unable to get attribute " + "member" + " for type " + theMetaElement, e, this);
			}
		}
		// Reached for any object that is not a PersonContact, for properties other than the two
		// above, and for persons found in no role.
		return WrapperAccessor.INSTANCE.getValue(object, property);
	}

	/**
	 * Returns the org unit that has thePerson set into the attribute theAttributeName.
	 * 
	 * @param theMetaElement
	 *        the meta element where to search the attribute
	 * @param theAttributeName
	 *        the name of the attribute to look for that references thePerson
	 * @param thePerson
	 *        the person to look for
	 * @throws NoSuchAttributeException
	 *         If the attribute theAttributeName was not found in meta element theMetaElement
	 */
	private Object getOrgUnitForPersonAndAttribute(TLClass theMetaElement, String theAttributeName, PersonContact thePerson) throws NoSuchAttributeException {
		// Looks the attribute up only on the given type itself through getLocalMetaAttribute; the
		// exception goes to the caller, which logs it and moves on.
		TLStructuredTypePart theMetaAttribute = MetaElementUtil.getLocalMetaAttribute(theMetaElement, theAttributeName);
		// Takes only the first referring object, so when several org units reference the person in
		// the same attribute, the choice depends on the order of the referer collection; the
		// callers treat null as no unit found.
		Object orgUnitFoundAsBoss = CollectionUtil.getFirst(AttributeOperations.getReferers(thePerson, theMetaAttribute));
		if (orgUnitFoundAsBoss != null) {
			return orgUnitFoundAsBoss;
		}
		return null;
	}

	@Override
	public void setValue(Object object, String property, Object value) {
		// nothing to do here
	}

}
