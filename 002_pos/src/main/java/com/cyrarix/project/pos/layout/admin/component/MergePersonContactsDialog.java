/*
 * Builds a dialog for merging person contacts and runs the merge. The form offers all person
 * contacts twice: once as a single, mandatory main contact and once as a multi-selection of
 * contacts to merge. On apply, the command handler moves each selected contact's associations and
 * referrers onto the main contact and fills the main contact's empty attributes and references. It
 * then deletes the merged contact. The configuration registers the merge command as a button, and
 * the form context is dropped whenever the component becomes invisible.
 */
package com.cyrarix.project.pos.layout.admin.component;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.col.CloseableIterator;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.dob.MetaObject;
import com.cyrarix.dob.meta.MOReference;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.dob.util.MetaObjectUtils;
import com.cyrarix.element.meta.kbbased.ConfiguredAttributeImpl;
import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.search.CompiledQuery;
import com.cyrarix.knowledge.search.RevisionQueryArguments;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.FormFieldHelper;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Component for merging PersonContacts.
 * 
 */
public class MergePersonContactsDialog extends FormComponent {

	/** The name of the main contact field. */
	public static final String MAIN_CONTACT = "mainContact";

	/** The name of the field of the contacts to be merged (into the main contact). */
	public static final String MERGE_CONTACTS = "mergeContacts";

	/**
	 * Create a {@link MergePersonContactsDialog} for the given configuration.
	 */
	public MergePersonContactsDialog(InstantiationContext context, Config aAtts) throws ConfigurationException {
		super(context, aAtts);
	}

	@Override
	public FormContext createFormContext() {
		FormContext theContext = new FormContext(this);
		// Raw lists are used because the factory call is untyped. Every element is cast to
		// PersonContact below, so a non-PersonContact entry would fail with a ClassCastException.
		List theContacts = ContactFactory.getInstance().getAllContactsUnsorted("PersonContact");
		List fixedContacts = new ArrayList<>();
		Iterator it = theContacts.iterator();
		while (it.hasNext()) {
			PersonContact theContact = (PersonContact) it.next();
			// Contacts tied to a person are collected separately because the merge refuses to
			// delete them.
			if (theContact.getPerson() != null) {
				fixedContacts.add(theContact);
			}
		}
		LabelProvider labelProvider = new MergePersonContactsLabelProvider();
		// Both fields share the same option list and label provider, so a contact looks the same
		// in each.
		SelectField theField = FormFactory.newSelectField(MAIN_CONTACT, theContacts, false, false);
		theField.setMandatory(true);
		theField.setOptionLabelProvider(labelProvider);
		theContext.addMember(theField);

		theField = FormFactory.newSelectField(MERGE_CONTACTS, theContacts, true, false);
		// Contacts of a person are passed as fixed options of the merge field, matching the skip
		// rule in mergePersonContacts.
		theField.setFixedOptions(fixedContacts);
		theField.setOptionLabelProvider(labelProvider);
		theContext.addMember(theField);
		return theContext;
	}

	/**
	 * Labels a PersonContact with name, first name and e-mail; contacts of a person are marked
	 * with "*".
	 */
	public static class MergePersonContactsLabelProvider implements LabelProvider {

		@Override
		public String getLabel(Object aObject) {
			// Assumes every option is a PersonContact. With name "A", first name "B" and no mail,
			// a person's contact is labelled "* A, B".
			PersonContact theContact = (PersonContact) aObject;
			StringBuffer sb = new StringBuffer();
			if (theContact.getPerson() != null) {
				sb.append("* ");
			}
			sb.append(theContact.getValue("name"));
			sb.append(", ");
			sb.append(theContact.getValue("firstname"));
			String email = StringServices.trim(theContact.getMail());
			// The mail part is appended only when the trimmed mail is non-empty, so a blank
			// address leaves no empty brackets.
			if (!StringServices.isEmpty(email)) {
				sb.append(" ( ");
				sb.append(email);
				sb.append(" )");
			}
			return sb.toString();
		}
	}

	/**
	 * Command handler to perform the merge of the PersonContacts.
	 */
	public static class MergePersonContactsCommandHandler extends AbstractApplyCommandHandler {

		/** The command name. */
		public static final String COMMAND = "MergePersonContacts";

		/** Types of outgoing associations that are not moved to the main contact. */
		private static final String[] OUTGOING_KAS_TO_EXCLUDE = new String[] { "hasWrapperAttValue" };

		/** Types of incoming associations that are not moved to the main contact. */
		private static final String[] INCOMING_KAS_TO_EXCLUDE = new String[] {};

		/**
		 * Create a {@link MergePersonContactsCommandHandler} for the given configuration.
		 */
		public MergePersonContactsCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}


		@Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent,
				Object model, Map<String, Object> someArguments) {
			// The superclass runs the apply, which reaches storeChanges. The dialog closes only on
			// success, so a failed merge stays open for correction.
			HandlerResult theResult = super.handleCommand(aContext, aComponent, model, someArguments);
			if (theResult.isSuccess()) {
				if (aComponent.openedAsDialog()) {
					aComponent.closeDialog();
				}
			}
			return theResult;
		}

		@Override
		protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
			// The main contact field is mandatory, so a single value is expected here.
			PersonContact mainContact =
				(PersonContact) FormFieldHelper.getSingleProperValue(formContext.getField(MAIN_CONTACT));
			List mergeContacts =
				CollectionUtil.toList((Collection) FormFieldHelper.getProperValue(formContext.getField(MERGE_CONTACTS)));
			return mergePersonContacts(mainContact, mergeContacts);
		}

		@Override
		protected boolean supportsModel(Object model) {
			// Every model is accepted because the merge reads only the form fields and ignores the
			// model.
			return true;
		}

		/**
		 * Merges the given PersonContacts into main PersonContact. This means that all references
		 * and associations, attributes of the given contacts that are not <code>null</code> are all
		 * copied to the main contact where the attribute of the main contact itself is
		 * <code>null</code>. At the end the merged contacts are deleted.
		 * <p>
		 * Contacts assigned to a person are not merged.
		 * </p>
		 */
		@SuppressWarnings("unchecked")
		public static boolean mergePersonContacts(PersonContact mainContact, List mergeContacts) {

			// mainContact must not be null, since tValid is called on it. A null merge list or an
			// invalid main contact returns false with nothing changed.
			if ((mainContact.tValid() == true) && (mergeContacts != null)) {
				boolean changed = false;
				ContactFactory factory = ContactFactory.getInstance();
				// Copy all associations and attributes of contact
				for (Iterator<?> contactIt = mergeContacts.iterator(); contactIt.hasNext();) {
					PersonContact contact = (PersonContact) contactIt.next();

					// Selecting the main contact among the merge contacts is ignored, so it is
					// never deleted.
					if (contact.equals(mainContact)) {
						continue;
					}

					if (contact.getPerson() != null) {
						Logger.error("The contact '" + contact.getName()
							+ "' is assigned to a person and can't get removed.",
								MergePersonContactsCommandHandler.class);
						continue;
					}
					// The result is true as soon as one contact is actually merged. If every
					// selected contact is skipped, the method returns false.
					changed = true;

					// Links are moved and values copied before the contact is deleted, so nothing
					// still points at the contact when it goes. Associations move first, then
					// plain attributes, then objects referring to the contact, and last the
					// contact's own references.
					updateAllAssociations(contact, mainContact);

					copyAttributesIfEmpty(contact, mainContact);

					updateAllReferees(contact, mainContact);

					copyReferencesIfEmpty(contact, mainContact);
					
					factory.deleteContact(contact);
				}
				return changed;
			}
			return false;
		}

		private static void updateAllAssociations(PersonContact contact, PersonContact mainContact) {
			// Outgoing associations get the main contact as new source and incoming ones get it as
			// new destination. The outgoing type "hasWrapperAttValue" stays on the merged contact.
			// The incoming exclusion list is empty, so every incoming association moves.
			KnowledgeObject contactKO = contact.tHandle();
			Iterator<?> kaIt;
			KnowledgeAssociation ka;
			kaIt = contactKO.getOutgoingAssociations();
			while (kaIt.hasNext()) {
				ka = (KnowledgeAssociation) kaIt.next();
				if (ArrayUtil.contains(OUTGOING_KAS_TO_EXCLUDE, KBUtils.getKAType(ka))) {
					continue;
				}
				KBUtils.changeSource(ka, mainContact);
			}
			kaIt = contactKO.getIncomingAssociations();
			while (kaIt.hasNext()) {
				ka = (KnowledgeAssociation)kaIt.next();
				if (ArrayUtil.contains(INCOMING_KAS_TO_EXCLUDE, KBUtils.getKAType(ka))) {
					continue;
				}
				KBUtils.changeDestination(ka, mainContact);
			}
		}

		@SuppressWarnings("unchecked")
		private static void copyAttributesIfEmpty(PersonContact contact, PersonContact newContact) {
			// Every part of the contact's type is treated as a ConfiguredAttributeImpl. Derived
			// attributes are skipped because they are not set directly.
			Collection<ConfiguredAttributeImpl> attributes = CollectionUtil.dynamicCastView(
				ConfiguredAttributeImpl.class, contact.tType().getAllParts());
			for (ConfiguredAttributeImpl attribute : attributes) {
				if (attribute.isDerived()) {
					continue;
				}
				String attributeName = attribute.getName();
				Object attributeValue = contact.getValue(attributeName);
				// A null source value is never copied. A non-null value is written only where the
				// main contact's value is empty, so existing data on the main contact always wins.
				if (attributeValue == null) {
					continue;
				}
				Object newAttributeValue = newContact.getValue(attributeName);
				if (isEmpty(newAttributeValue)) {
					newContact.setValue(attributeName, attributeValue);
				}
			}
		}

		private static boolean isEmpty(Object value) {
			// A value counts as empty when StringServices reports it empty or when it is an empty
			// collection. An empty list on the main contact is therefore overwritten by the merged
			// contact's value.
			return StringServices.isEmpty(value)
				|| ((value instanceof Collection) && ((Collection<?>) value).isEmpty());
		}

		private static void copyReferencesIfEmpty(PersonContact contact, PersonContact newContact) {
			KnowledgeObject referredKO = contact.tHandle();
			KnowledgeObject newReferredKO = newContact.tHandle();
			// Works on the stored objects rather than the business wrappers. For each reference of
			// the contact's table, the referenced object is copied only where the main contact's
			// reference is null.
			List<? extends MOReference> references = MetaObjectUtils.getReferences(referredKO.tTable());
			for (MOReference reference : references) {
				String referenceName = reference.getName();
				KnowledgeObject attributeValue =
					(KnowledgeObject) referredKO.getAttributeValue(referenceName);
				if (attributeValue == null) {
					continue;
				}
				KnowledgeObject newAttributeValue =
					(KnowledgeObject) newReferredKO.getAttributeValue(referenceName);
				if (newAttributeValue == null) {
					newReferredKO.setAttributeValue(referenceName, attributeValue);
				}
			}
		}

		private static void updateAllReferees(PersonContact contact, PersonContact newContact) {
			KnowledgeObject contactKO = contact.tHandle();
			KnowledgeObject newContactKO = newContact.tHandle();
			DBKnowledgeBase kb = (DBKnowledgeBase) PersistencyLayer.getKnowledgeBase();
			// Builds one compiled query per referring table for items that reference the contact
			// in the current revision. Each result stream is closed by try-with-resources even if
			// an update fails.
			Map<MetaObject, CompiledQuery<KnowledgeItem>> refereesQuerySingle =
					kb.anyRefereesQuery(
							contactKO.tTable(), null, Boolean.FALSE, KnowledgeItem.class);
			RevisionQueryArguments arguments = kb.anyRefereesArguments(Revision.CURRENT, contactKO);
			for (Map.Entry<MetaObject, CompiledQuery<KnowledgeItem>> entry : refereesQuerySingle.entrySet()) {
				try (CloseableIterator<KnowledgeItem> refereeIt = entry.getValue().searchStream(arguments)) {
					while (refereeIt.hasNext()) {
						KnowledgeItem refereeKO = refereeIt.next();
						updateReferee(refereeKO, contactKO, newContactKO);
					}
				}
			}
		}

		private static void updateReferee(KnowledgeItem refereeKO, KnowledgeObject referredKO, KnowledgeObject newReferredKO) {
			MOStructure refereeKOType = refereeKO.tTable();
			// Association objects are skipped here. Other referrers are checked reference by
			// reference.
			if (!(MetaObjectUtils.isAssociation(refereeKOType))) {
				List<? extends MOReference> references = MetaObjectUtils.getReferences(refereeKOType);
				for (MOReference reference : references) {
					MetaObject referredKOType = reference.getMetaObject();
					String referenceName = reference.getName();
					// Only the references of the referrer that pointed to the merged contact are set
					// to the main contact.
					if (newReferredKO.tTable().isSubtypeOf(referredKOType)
						&& referredKO.equals(refereeKO.getAttributeValue(referenceName))) {
						refereeKO.setAttributeValue(referenceName, newReferredKO);
					}
				}
			}
		}
	}

	/**
	 * The {@link Config} of the {@link MergePersonContactsDialog}
	 */
	public interface Config extends FormComponent.Config {

	    /**
	     * Lookup for calling the default methods of this configuration.
	     */
	    public static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();
	    @Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
        	// Adds the merge command as a button and then keeps the commands registered by the
        	// superclass.
        	registry.registerButton(MergePersonContactsCommandHandler.COMMAND);
    		FormComponent.Config.super.modifyIntrinsicCommands(registry);
        }
    }

	@Override
	protected void becomingInvisible() {
		super.becomingInvisible();

		// Discards the form context, along with its selections, when the component is hidden.
		removeFormContext();
	}

	@Override
	protected boolean isChangeHandlingDefault() {
		return false;
	}
}
