package com.cyrarix.project.pos.layout.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.layout.ListModelFilterConfiguration;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.util.I18NConstants;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.risk.export.ContextStreamingExcelExportHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;

/**
 * Job "POS Excel/PPT export support": as the application's export support it writes the context
 * element and its responsible person as the title rows of an Excel export of a filtered list, and
 * the title values of a PowerPoint export name the project, the current element, the date and the
 * user.
 */
@DisplayName("Job: POS Excel/PPT export support")
class ExportSupportJobTest {

	private Person _formerUser;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@BeforeEach
	void user() {
		_formerUser = TLContext.getContext().getCurrentPersonWrapper();
	}

	@AfterEach
	void formerUser() {
		TLContext.getContext().setCurrentPersonWrapper(_formerUser);
	}

	@Test
	@DisplayName("an Excel export of a list filtered on a program starts with the program and its responsible")
	void excelTitleRowsOfFilteredProgram() throws Exception {
		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		program.setValue("name", "Exported program");
		PersonContact ann = (PersonContact) ContactFactory.getInstance().createNewContact("D1 Ann", "PersonContact");
		program.setValue(ProjectProgram.ATTRIBUTE_RESPONSIBLE, ann);
		PolymorphicConfiguration<?> config = TypedConfiguration.createConfigItemForImplementationClass(LayoutComponent.class);
		((ConfigurationItem) config).update(config.descriptor().getProperty("name"), ComponentName.newName("programList"));
		LayoutComponent list = (LayoutComponent) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		list.setModel(new ListModelFilterConfiguration(program));
		ContextStreamingExcelExportHandler export = (ContextStreamingExcelExportHandler) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
			.getInstance(TypedConfiguration.createConfigItemForImplementationClass(ContextStreamingExcelExportHandler.class));

		HandlerResult result = export.handleCommand(DefaultDisplayContext.getDisplayContext(), list, list.getModel(), new HashMap<>());

		assertTrue(result.isSuccess(), result::toString);
		File file = new File(new File(Settings.getInstance().getTempDir(), "downloads"), "programList.xlsx");
		try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
			Resources res = Resources.getInstance();
			assertEquals(res.getString(I18NConstants.CONTEXT_ELT) + ": Exported program",
				sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals(res.getString(I18NConstants.RESPONSIBLE) + ": D1 Ann", sheet.getRow(1).getCell(0).getStringCellValue());
		}
	}

	@Test
	@DisplayName("PowerPoint title values: the project as main element, a subelement as current element, date and user")
	void pptTitleValues() {
		Person user = PersonManager.getManager().createPerson("d1user" + System.nanoTime());
		TLContext.getContext().setCurrentPersonWrapper(user);
		Project project = PosElements.project("PPT main", 30);
		AbstractProjectElement sub = PosElements.child(project, "Subproject", "PPT current");
		POSExportSupport support = POSExportSupport.getInstance();

		Map<String, Object> ofSub = new HashMap<>();
		support.exportAdditionalPPTContextValues(ofSub, sub);
		assertEquals("PPT main", ofSub.get(POSExportSupport.EXPORT_PLACEHOLDER_MAIN_TYPE));
		assertEquals("PPT current", ofSub.get(POSExportSupport.EXPORT_PLACEHOLDER_CURRENT_ELT_TYPE));
		assertTrue(((String) ofSub.get(POSExportSupport.EXPORT_PLACEHOLDER_LABEL_CURRENT_ELT_TYPE)).endsWith(":"));
		assertEquals(HTMLFormatter.getInstance().getDateFormat().format(new Date()), ofSub.get(POSExportSupport.EXPORT_PLACEHOLDER_DATE_OF_EXPORT));
		assertEquals(user.getName(), ofSub.get(POSExportSupport.EXPORT_PLACEHOLDER_CURRENT_USER));

		Map<String, Object> ofProject = new HashMap<>();
		support.exportAdditionalPPTContextValues(ofProject, project);
		assertEquals("PPT main", ofProject.get(POSExportSupport.EXPORT_PLACEHOLDER_MAIN_TYPE));
		assertFalse(ofProject.containsKey(POSExportSupport.EXPORT_PLACEHOLDER_CURRENT_ELT_TYPE));
	}
}
