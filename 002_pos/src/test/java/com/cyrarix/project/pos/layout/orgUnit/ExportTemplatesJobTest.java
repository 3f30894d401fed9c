/*
 * Drives the export-template editor of an org unit through its form fields and its configured
 * apply command, then reads the templates stored on the unit. Each test creates its own child of
 * the root org unit, so the templates of one test never reach another. The helpers open the
 * editExportTemplates layout, bind it to the unit in edit mode, and reach into the per-key form
 * group for the template field and the placeholder table. Setting a file on the template field is
 * what unlocks the placeholder table, and nothing is stored until apply runs.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.DataField;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.messagebox.MessageBox;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.model.ExportTemplate;
import com.cyrarix.project.pos.model.ExportTemplatePlaceholder;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.CommandHandlerUtil;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "PPT template management per org unit": an org unit gets its own PowerPoint templates with
 * the sizes of their placeholders; without one it shows the shipped default, a sub unit shows the
 * template of its parent read-only.
 */
@DisplayName("Job: PPT template management per org unit")
class ExportTemplatesJobTest {

	/**
	 * The template key that all tests edit: the form nests this template's field in the group KEY
	 * + "_Group" and names the field itself KEY.
	 */
	private static final String KEY = EditExportTemplatesPPTX.PROJECT_BASED_REPORT_TEMPLATE_DE;

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test of the class; every test below depends on the started
		// application for its layouts, factories and display context.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("an uploaded template is stored with the default placeholders and the sizes of its table")
	void uploadAndApply() {
		POSOrgUnit unit = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Templates", "OrgUnit");
		EditExportTemplatesPPTX editor = editor(unit);
		// A unit without its own template must still show a file for every default key, the
		// shipped default; the key doubles as the failure message.
		for (String key : EditExportTemplatesPPTX.TEMPLATE_FIELD_NAME_DEFAULTS.keySet()) {
			assertNotNull(templateField(editor, key).getDataItem(), key);
		}
		assertEquals("ProjectBasedReportsTemplate_de.pptx", templateField(editor, KEY).getDataItem().getName());
		// While the default is shown, its placeholder sizes are locked.
		assertTrue(placeholders(editor, KEY).isImmutable());

		// A file with a different name counts as the unit's own template, which unlocks the table
		// so that the column count of row 0 can be set.
		templateField(editor, KEY).setValue(file("x.pptx"));
		assertFalse(placeholders(editor, KEY).isImmutable());
		((FormField) placeholders(editor, KEY).getMember("field_column_cols0")).setValue(20);

		// Apply stores exactly one template on the unit, named after the key and carrying the
		// uploaded file name.
		assertTrue(apply(editor).isSuccess());
		ExportTemplate template = onlyTemplate(unit);
		assertEquals(KEY, template.getName());
		assertEquals("x.pptx", template.getTemplateName());
		List<ExportTemplatePlaceholder> placeholders = template.getPlaceholders();
		// The stored placeholders follow the defaults: nine entries, the first VALUE_TITLE with 1
		// row and the 20 columns set above; entry 4, VALUE_DATE_OF_EXPORT, has no column count.
		assertEquals(9, placeholders.size());
		assertEquals("VALUE_TITLE", placeholders.get(0).getName());
		assertEquals(Integer.valueOf(1), placeholders.get(0).getRows());
		assertEquals(Integer.valueOf(20), placeholders.get(0).getCols());
		assertEquals("VALUE_DATE_OF_EXPORT", placeholders.get(4).getName());
		assertNull(placeholders.get(4).getCols());
	}

	@Test
	@DisplayName("a sub unit shows the parent's template read-only; the owner edits its sizes and, confirmed, clears it")
	void inheritEditClear() {
		POSOrgUnit unit = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Owner", "OrgUnit");
		EditExportTemplatesPPTX editor = editor(unit);
		// The owner gets its own template first, so the sub unit created below has one to inherit.
		templateField(editor, KEY).setValue(file("own.pptx"));
		assertTrue(apply(editor).isSuccess());
		ExportTemplate template = onlyTemplate(unit);

		POSOrgUnit team = (POSOrgUnit) unit.createChild("Owner team", "OrgUnit");
		EditExportTemplatesPPTX teamEditor = editor(team);
		// The sub unit's editor shows the parent's file but keeps its placeholder sizes locked.
		assertEquals("own.pptx", templateField(teamEditor, KEY).getDataItem().getName());
		assertTrue(placeholders(teamEditor, KEY).isImmutable());

		editor = editor(unit);
		// A fresh editor on the owner shows the owner's own template, so its sizes are editable.
		assertFalse(placeholders(editor, KEY).isImmutable());
		((FormField) placeholders(editor, KEY).getMember("field_column_rows1")).setValue(2);
		assertTrue(apply(editor).isSuccess());
		// The object read before this apply now shows rows 2 and still 50 columns, so apply
		// changed the existing template in place.
		assertEquals(Integer.valueOf(2), template.getPlaceholders().get(1).getRows());
		assertEquals(Integer.valueOf(50), template.getPlaceholders().get(1).getCols());

		// Clearing the field does not delete the template at once: apply opens a confirmation
		// dialog, and the template stays until the dialog is confirmed.
		templateField(editor, KEY).setValue(null);
		DisplayContext context = DefaultDisplayContext.getDisplayContext();
		// The number of dialogs open before apply gives the index of the confirmation dialog that
		// apply adds.
		int open = context.getWindowScope().getDialogs().size();
		apply(editor);
		assertEquals(1, templates(unit).size());
		MessageBox.Dialog dialog = (MessageBox.Dialog) context.getWindowScope().getDialogs().get(open);
		// Button 0 is the confirming button; executing it removes the template from the unit and
		// invalidates the stored object.
		MessageBox.Button yes = (MessageBox.Button) dialog.getButtons().get(0);
		assertTrue(yes.executeCommand(context).isSuccess());
		assertTrue(templates(unit).isEmpty());
		assertFalse(template.tValid());
	}

	@Test
	@DisplayName("uploading the default's file locks its placeholders again; only .pptx files are taken")
	void uploadRules() {
		POSOrgUnit unit = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Uploads", "OrgUnit");
		EditExportTemplatesPPTX editor = editor(unit);
		templateField(editor, KEY).setValue(file("mine.pptx"));
		assertFalse(placeholders(editor, KEY).isImmutable());
		// A file named like the shipped default counts as the default again and relocks the table.
		templateField(editor, KEY).setValue(file("ProjectBasedReportsTemplate_de.pptx"));
		assertTrue(placeholders(editor, KEY).isImmutable());

		// checkFileName returns null for an accepted name and an error otherwise; "Deck.PPTX"
		// passing shows that the extension check ignores case.
		assertNull(editor.checkFileName("Deck.PPTX"));
		assertNotNull(editor.checkFileName("a.docx"));
	}

	private static EditExportTemplatesPPTX editor(POSOrgUnit unit) {
		// Opens the layout, binds it to the unit and switches it to edit mode so its fields accept
		// values.
		EditExportTemplatesPPTX editor = (EditExportTemplatesPPTX) LayoutStorage.open("editExportTemplates");
		editor.setModel(unit);
		editor.setEditMode();
		return editor;
	}

	private static HandlerResult apply(EditExportTemplatesPPTX editor) {
		// The id of the apply command comes from the editor's config, and the factory maps that id
		// to its handler; the handler runs with an empty argument map.
		CommandHandler handler = CommandHandlerFactory.getInstance()
			.getHandler(((EditExportTemplatesPPTX.Config) editor.getConfig()).getApplyCommand());
		return CommandHandlerUtil.handleCommand(handler, DefaultDisplayContext.getDisplayContext(), editor, Collections.emptyMap());
	}

	private static DataField templateField(EditExportTemplatesPPTX editor, String key) {
		return (DataField) ((FormGroup) editor.getFormContext().getMember(key + "_Group")).getMember(key);
	}

	private static FormGroup placeholders(EditExportTemplatesPPTX editor, String key) {
		return (FormGroup) ((FormGroup) editor.getFormContext().getMember(key + "_Group"))
			.getMember(EditExportTemplatesPPTX.PLACEHOLDER_TABLE_GROUP + key);
	}

	private static BinaryData file(String name) {
		// A two-byte payload with the pptx MIME type; the tests check only its name.
		return new BinaryData(name, "application/vnd.openxmlformats-officedocument.presentationml.presentation", new byte[] { 1, 2 });
	}

	@SuppressWarnings("unchecked")
	private static List<ExportTemplate> templates(POSOrgUnit unit) {
		// The templates value is null on a unit that has never stored one, so null becomes an
		// empty list; the copy lets callers index it without touching the unit's collection.
		Object templates = unit.getValue("templates");
		return templates == null ? Collections.emptyList() : new ArrayList<>((Collection<ExportTemplate>) templates);
	}

	private static ExportTemplate onlyTemplate(POSOrgUnit unit) {
		List<ExportTemplate> templates = templates(unit);
		// Fails the test unless the unit holds exactly one template.
		assertEquals(1, templates.size());
		return templates.get(0);
	}
}
