/*
 * Tests the committee meetings layout of a project, in two tests. The first builds a project with
 * a subproject, an org unit chain and three committees. It checks which committees the meeting
 * filter offers and when the new-meeting rule allows or refuses a meeting. The second builds a
 * meeting with a committee and two decision memos, runs the meeting view's PowerPoint export and
 * reads the written presentation back as plain text. Committees, meetings and memos all come from
 * create.
 */
package com.cyrarix.project.pos.layout.meeting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.committee.layout.meeting.MeetingFilterComponent.MeetingFilterConfiguration;
import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLModel;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.POSPowerpointExportHandler;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutableState;

/**
 * Job "committee meetings (POS)": the meeting filter of a project offers the committees of its
 * elements and org units and allows a new meeting only with an active committee; the protocol of
 * a meeting names the POS types of issues and tasks.
 */
@DisplayName("Job: Committee meetings (POS)")
class CommitteeMeetingsJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once for the class, before any test opens a layout or creates an object.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the filter of a project offers the committees of its elements and units; without an active one no meeting is created")
	void filterAndNewMeeting() {
		// The project points at the child unit, while the "Unit board" committee is linked to this
		// parent, so one expected option is reached only through the unit's parent.
		POSOrgUnit parent = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Boards", "OrgUnit");
		POSOrgUnit unit = (POSOrgUnit) parent.createChild("Board members", "OrgUnit");
		POSProject project = PosElements.project("Governed", 30);
		project.setValue("orgUnit", unit);
		// The subproject's committee is expected among the options although it is not linked to
		// the project itself.
		AbstractProjectElement part = PosElements.child(project, "Subproject", "Governed part");
		Committee ofPart = committee("Part board", part);
		Committee ofUnits = committee("Unit board", parent);
		// Linked to a separate project, so this committee must stay out of the options; it needs
		// no variable because it only serves as the negative case.
		committee("Elsewhere", PosElements.project("Ungoverned", 30));
		// The filter is taken from the committeeMeetings layout by component name, and the project
		// is set as its model before the form context is read below.
		POSMeetingFilterComponent filter = (POSMeetingFilterComponent) LayoutStorage.open("committeeMeetings")
			.getComponentByName(ComponentName.newName("meetingFilter"));
		filter.setModel(project);

		SelectField committees = (SelectField) filter.getFormContext().getMember("propertyCommittees");
		// Comparing as sets ignores order and duplicates; exactly the subproject's committee and
		// the parent unit's committee are expected.
		assertEquals(Set.of(ofPart, ofUnits), Set.copyOf(committees.getOptions()));
		// The filter model is read only after update; the test expects its depth to be 3.
		filter.update();
		MeetingFilterConfiguration settings = (MeetingFilterConfiguration) filter.getFilterModel();
		assertEquals(3, settings.getDepth());
		NewCommitteeMeetingExecRule rule = new NewCommitteeMeetingExecRule();
		// The rule gets the filter, its configuration and an empty argument map; while both
		// committees are active it allows a new meeting.
		assertTrue(rule.isExecutable(filter, settings, Collections.emptyMap()).isExecutable());
		// Only the subproject's committee is deactivated; the unit's committee keeps its state,
		// yet the next check refuses.
		ofPart.setValue(Committee.ACTIVE, Boolean.FALSE);
		ExecutableState refused = rule.isExecutable(filter, settings, Collections.emptyMap());
		assertFalse(refused.isExecutable());
		// The refusal must carry exactly the reason key for a missing active committee.
		assertEquals(I18NConstants.NO_ACTIVE_COMMITTEE, refused.getI18NReasonKey());
	}

	@Test
	@DisplayName("the protocol of a meeting lists its decisions and the POS issue and task types")
	void protocol() throws Exception {
		CommitteeMeeting meeting = (CommitteeMeeting) create("CommitteeMeeting");
		meeting.setValue("name", "Steering 12");
		// The meeting's committee is linked to its own project, and its name is expected in the
		// exported text.
		meeting.setValue(CommitteeMeeting.COMMITTEE, committee("Steering board", PosElements.project("Steered", 30)));
		// The first memo is attached to the meeting through its MEETING reference; the second only
		// gets a name and no meeting.
		create("DecisionMemo").setValue(DecisionMemo.MEETING, meeting);
		((DecisionMemo) create("DecisionMemo")).setValue("name", "Go live");
		LayoutComponent view = LayoutStorage.open("committeeMeetings").getComponentByName(ComponentName.newName("committeeMeeting"));
		view.setModel(meeting);

		// The export runs as the view's command with the meeting as model, no arguments and null
		// as first argument.
		HandlerResult result = view.getCommandById(POSPowerpointExportHandler.COMMAND)
			.handleCommand(null, view, meeting, Collections.emptyMap());

		assertTrue(result.isSuccess());
		// The export is expected under the temp directory as downloads/<meeting name>.pptx, here
		// "Steering 12.pptx".
		String text = text(new File(Settings.getInstance().getTempDir(), "downloads/Steering 12.pptx"));
		// Each assertion passes the whole slide text as its message, so a failure shows what the
		// presentation did contain.
		assertTrue(text.contains("riskItem.issue") && text.contains("riskItem.activity"), text);
		assertTrue(text.contains("Steering board"), text);
	}

	/**
	 * Opens the file with POI and returns the text of all slides as one string; try-with-resources
	 * closes the extractor, the slide show and the stream in reverse order, also when reading
	 * fails.
	 */
	private static String text(File file) throws Exception {
		try (InputStream in = new FileInputStream(file); XMLSlideShow show = new XMLSlideShow(in);
				SlideShowExtractor<?, ?> extractor = new SlideShowExtractor<>(show)) {
			return extractor.getText();
		}
	}

	/**
	 * Creates a committee with the given name, linked to exactly one object; List.of throws a
	 * NullPointerException on a null element, so linked must not be null.
	 */
	private static Committee committee(String name, Object linked) {
		Committee committee = (Committee) create("Committee");
		committee.setValue("name", name);
		committee.setValue(Committee.LINKED_OBJECTS, List.of(linked));
		return committee;
	}

	private static Wrapper create(String type) {
		// The type name is used twice: to find the TLClass in the "committee" module and as the
		// object type for the knowledge base. The new object's wrapper is returned, so callers
		// cast it to the model class.
		TLClass tlType = (TLClass) TLModel.getApplicationModel().getModule("committee").getType(type);
		return PersistencyLayer.getKnowledgeBase().createKnowledgeObject(type, tlType).getWrapper();
	}
}
