/*
 * Builds a main contact, a contact to merge, a bystander and a contact tied to a person, and
 * connects them through a link and a project's two responsible attributes. It then fills the merge
 * dialog's form and runs its merge command directly. Each effect is checked on the live objects:
 * the main contact's mail, the association's source, which contacts are still valid and the
 * project's references. The setup is committed before the dialog opens, and the static helper
 * creates every contact the same way, with an optional mail.
 */
package com.cyrarix.project.pos.layout.admin.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.admin.component.MergePersonContactsDialog.MergePersonContactsCommandHandler;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.TLUtil;

/**
 * Job "merge person contacts": the dialog's merge command moves links and references of the merged
 * contacts to the main contact, fills its empty attributes and deletes the merged contacts.
 */
@DisplayName("Job: Merge person contacts")
class MergePersonContactsJobTest {

	/**
	 * Runs once for the class; the POS application must be started before any factory, layout or
	 * knowledge base call below.
	 */
	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("B merged into A: A gets B's mail, link and references; B is gone; a contact of a person stays")
	void merge() {
		// Main has no mail, so the assertion on its mail can only pass if the merge copies the
		// merged contact's address into the empty attribute.
		PersonContact main = contact("Main", null);
		PersonContact merged = contact("Merged", "merged@example.org");
		PersonContact other = contact("Other", null);
		PersonContact ofPerson = contact("OfPerson", null);
		// System.nanoTime makes the person name differ between calls; this contact is offered for
		// merging below, yet it is expected to stay valid.
		ofPerson.setValue(PersonContact.PERSON, PersonManager.getManager().createPerson("merge" + System.nanoTime()));
		// The link runs from merged to other; its source is asserted to become main after the
		// merge.
		KnowledgeAssociation link = TLUtil.createKnowledgeAssociation("contactLink", merged.tHandle(), other.tHandle());
		POSProject project = PosElements.project("Merge", 30);
		// Merged is responsible and other is second responsible: only the reference to merged is
		// expected to move to main, the other is left as it is.
		project.setValue("responsible", merged);
		project.setValue("secondResponsible", other);
		PersistencyLayer.getKnowledgeBase().commit();

		// The dialog is looked up inside the opened layout and opened before its form is read; the
		// merge command is expected to close it again.
		LayoutComponent dialog = LayoutStorage.open("mergePersonContacts").getDialog("mergePersonContactsDialog");
		dialog.openDialog();
		FormContext form = ((MergePersonContactsDialog) dialog).getFormContext();
		((SelectField) form.getField(MergePersonContactsDialog.MAIN_CONTACT)).setAsSingleSelection(main);
		// Both merged and ofPerson are offered for merging, but only merged is expected to be
		// deleted.
		form.getField(MergePersonContactsDialog.MERGE_CONTACTS).setValue(List.of(merged, ofPerson));
		// The command is called directly with no context object and an empty argument map.
		HandlerResult result = dialog.getCommandById(MergePersonContactsCommandHandler.COMMAND)
			.handleCommand(null, dialog, null, Collections.emptyMap());

		assertTrue(result.isSuccess());
		assertFalse(dialog.openedAsDialog());
		assertEquals("merged@example.org", main.getMail());
		assertSame(main.tHandle(), link.getSourceObject());
		assertFalse(merged.tValid());
		assertTrue(ofPerson.tValid());
		assertSame(main, project.getResponsible());
		assertSame(other, project.getValue("secondResponsible"));
	}

	/**
	 * Creates a PersonContact through the contact factory and sets its mail, which may be null for
	 * a contact without mail.
	 */
	private static PersonContact contact(String name, String mail) {
		PersonContact result = (PersonContact) ContactFactory.getInstance().createNewContact(name, "PersonContact");
		result.setValue(PersonContact.MAIL, mail);
		return result;
	}
}
