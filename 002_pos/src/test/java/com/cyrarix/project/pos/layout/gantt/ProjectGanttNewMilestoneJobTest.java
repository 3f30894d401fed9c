/*
 * Checks milestone creation from the Gantt chart. The new-milestone link of a project is turned
 * into a command and executed. A ProjectGanttNewMilestoneDialog is then built on a popup of the
 * dialog's own size, and its OK button is run with a 41-character name and then with "M1".
 * Super-user mode is on only around the creation and is switched off in finally. The second test
 * runs without it and expects the OK button to be disabled.
 */
package com.cyrarix.project.pos.layout.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.LinkGenerator;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.structure.DefaultLayoutData;
import com.cyrarix.layout.structure.DefaultPopupDialogModel;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.TLContext;

/**
 * Job "create milestone from the Gantt chart": the new-milestone link of a row opens a popup whose
 * OK button creates a milestone of the given name and date in the row's element.
 */
@DisplayName("Job: Create milestone from the Gantt chart")
class ProjectGanttNewMilestoneJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the link opens the popup; a name of 41 characters is refused, \"M1\" is created")
	void createMilestone() {
		AbstractProjectElement project = PosElements.project("With milestone", 100);
		// The milestone date lies 10 days after the project start.
		Date date = new Date(project.getStartDate().getTime() + 10 * DAY);
		DisplayContext context = DefaultDisplayContext.getDisplayContext();
		// Only checks that the link's command runs; the dialog is then built directly on a fresh
		// popup.
		assertTrue(LinkGenerator.getCommand(ProjectGanttNewMilestoneLinkResourceProvider.INSTANCE.getLink(context, project))
			.executeCommand(context).isSuccess());
		// Super-user mode is needed here; the finally block resets it so it does not leak into
		// other tests.
		TLContext.getContext().setSuperUser(true);
		try {
			DefaultPopupDialogModel popup = popup();
			ProjectGanttNewMilestoneDialog dialog = new ProjectGanttNewMilestoneDialog(project, popup);
			FormContext form = dialog.getFormContext();
			// A name of 41 characters: OK must fail and add no milestone.
			form.getField("name").setValue("M1234567890123456789012345678901234567890");
			form.getField("date").setValue(date);

			assertFalse(ok(dialog).executeCommand(context).isSuccess());
			// names() leaves out the start and end milestones, so an empty list means nothing was
			// added.
			assertTrue(names(project).isEmpty());
			form.getField("name").setValue("M1");
			HandlerResult result = ok(dialog).executeCommand(context);

			assertTrue(result.isSuccess(), result::toString);
			assertEquals(List.of("M1"), names(project));
		} finally {
			TLContext.getContext().setSuperUser(false);
		}
	}

	@Test
	@DisplayName("without the write roles of the milestone table the OK button is disabled")
	void noRights() {
		AbstractProjectElement project = PosElements.project("Without rights", 100);

		// No super-user mode here, so the button must be disabled.
		assertTrue(ok(new ProjectGanttNewMilestoneDialog(project, popup())).isDisabled());
	}

	/** The popup as the link opens it. */
	private static DefaultPopupDialogModel popup() {
		// The popup gets the dialog's own width and height, as when the link opens it.
		return new DefaultPopupDialogModel(DefaultLayoutData.newLayoutData(ProjectGanttNewMilestoneDialog.width(),
			ProjectGanttNewMilestoneDialog.height()));
	}

	private static CommandField ok(ProjectGanttNewMilestoneDialog dialog) {
		// The OK button sits inside the "buttonGroup" form group.
		return (CommandField) ((FormGroup) dialog.getFormContext().getMember("buttonGroup")).getMember("OK");
	}

	/** The names of the milestones of the given element other than its start and end. */
	private static List<String> names(AbstractProjectElement element) {
		// Start and end milestones are left out by identity, so only added milestones remain.
		return element.getMilestones().stream()
			.filter(milestone -> milestone != element.getStartMilestone() && milestone != element.getEndMilestone())
			.map(Milestone::getName).collect(Collectors.toList());
	}
}
