package com.cyrarix.project.stem.layout.statusReport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.kpi.KpiFixture;
import com.cyrarix.project.stem.layout.statusReport.commands.ApplyStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.CreateStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.FinishStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.I18NConstants;
import com.cyrarix.project.stem.layout.statusReport.commands.RefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.ReopenStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.StatusReportDeleteHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.StatusReportSwitchEditCommand;
import com.cyrarix.project.stem.layout.statusReport.provider.StatusReportDetailManagerTime;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.project.SubElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "status report screen and commands": reports are created, edited, finished, reopened and
 * deleted through the commands of the status report screen.
 */
@DisplayName("Job: status report screen and commands")
class StatusReportScreenJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	/** The screen as a part configures it (the screens of the plug-in are in its upper parts). */
	public static class ReportScreen extends StatusReportComponent {

		/** Creates the screen from its configuration. */
		public ReportScreen(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		protected AbstractCloseMessageProducer getCloseMessageProducer() {
			return null;
		}
	}

	private static <T> T create(Class<T> type) {
		return type.cast(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
			.getInstance(TypedConfiguration.createConfigItemForImplementationClass(type)));
	}

	/** A project that started a month ago, with a report-relevant end milestone. */
	private static Project newProject(String name) {
		Date start = new Date(System.currentTimeMillis() - 30 * DAY);
		Project project = ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 90 * DAY));
		project.getEndMilestone().setValue("reportRelevant", Boolean.TRUE);
		return project;
	}

	private static ReportScreen screen(StatusReport report, boolean edit) {
		ReportScreen screen = create(ReportScreen.class);
		screen.setModel(report);
		screen.setEditMode(edit);
		return screen;
	}

	private static FormField milestoneCell(ReportScreen screen, Milestone milestone, String column) {
		TableField table = (TableField) screen.getFormContext().getField(StatusReportDetailManagerTime.FIELD_MILESTONE_TABLE);
		return (FormField) ((FormTableModel) table.getTableModel()).getValueAt(milestone, column);
	}

	@Test
	@DisplayName("finish stores the form and the milestone table and closes the report; the next report takes over its comments")
	void finish() {
		Project project = newProject("Eta");
		StatusReport report = project.createStatusReport();
		ReportScreen screen = screen(report, true);
		FormContext form = screen.getFormContext();
		form.getField(screen.getMetaAttributeID("summary")).setValue("on track");
		Milestone end = project.getEndMilestone();
		milestoneCell(screen, end, "comment").setValue("late");
		SelectField state = (SelectField) milestoneCell(screen, end, "state");
		state.setAsSingleSelection(state.getOptions().get(state.getOptions().size() - 1));

		HandlerResult result = create(FinishStatusReportCommandHandler.class)
			.handleCommand(null, screen, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertEquals("on track", report.getValue("summary"));
		assertEquals("late", end.getValue("comment"));
		assertEquals(3L, end.getValue("state"));
		assertNotNull(report.getValue(StatusReport.ATTRIBUTE_TAG));
		assertFalse(report.isWorkInProgress());
		assertEquals("on track", project.createStatusReport().getValue("summary"));
	}

	@Test
	@DisplayName("choosing no beacon for a milestone clears its state")
	void noBeacon() {
		Project project = newProject("Theta");
		Milestone end = project.getEndMilestone();
		end.setValue("state", 2L);
		StatusReport report = project.createStatusReport();
		ReportScreen screen = screen(report, true);
		((SelectField) milestoneCell(screen, end, "state")).setAsSingleSelection("noBeaconValue");

		HandlerResult result = create(ApplyStatusReportCommandHandler.class)
			.handleCommand(null, screen, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertNull(end.getValue("state"));
	}

	@Test
	@DisplayName("reopen of the final report resets the end milestone and opens a new report")
	void reopen() {
		Project project = newProject("Iota");
		StatusReport report = project.createStatusReport();
		report.setWorkInProgress(false);
		project.getEndMilestone().setReached(true);

		HandlerResult result = create(ReopenStatusReportCommandHandler.class)
			.handleCommand(null, screen(report, false), report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		StatusReport reopened = project.getStatusReportInProgress();
		assertNotNull(reopened);
		assertNotSame(report, reopened);
		assertFalse(project.getEndMilestone().isReached());
	}

	@Test
	@DisplayName("create opens a report for the owner; it is hidden while a report is in progress")
	void create() {
		Project project = newProject("Kappa");
		StatusReport first = project.createStatusReport();
		first.setWorkInProgress(false);
		CreateStatusReportCommandHandler handler = create(CreateStatusReportCommandHandler.class);
		ReportScreen screen = screen(first, false);
		assertTrue(handler.createExecutabilityRule().isExecutable(screen, first, Collections.emptyMap()).isExecutable());
		FormComponent dialog = create(FormComponent.class);
		Date date = new Date();
		dialog.getFormContext().addMember(FormFactory.newDateField(CreateStatusReportCommandHandler.DATE_ATTR, date, false));
		dialog.getFormContext().addMember(FormFactory.newHiddenField(CreateStatusReportCommandHandler.MODEL_ATTR, project));

		HandlerResult result = handler.handleCommand(null, dialog, null, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		StatusReport created = project.getStatusReportInProgress();
		assertNotNull(created);
		assertSame(first, project.getStatusReportLastClosed());
		assertTrue(handler.createExecutabilityRule().isExecutable(screen, first, Collections.emptyMap()).isHidden());
	}

	@Test
	@DisplayName("delete is offered for the report in second place only and removes it")
	void delete() {
		Project project = newProject("Lambda");
		StatusReport closed = project.createStatusReport();
		closed.setWorkInProgress(false);
		StatusReport current = project.createStatusReport();
		StatusReportDeleteHandler handler = create(StatusReportDeleteHandler.class);
		assertTrue(handler.createExecutabilityRule().isExecutable(screen(current, false), current, Collections.emptyMap()).isHidden());
		ReportScreen screen = screen(closed, false);
		assertTrue(handler.createExecutabilityRule().isExecutable(screen, closed, Collections.emptyMap()).isExecutable());

		HandlerResult result = handler.handleCommand(null, screen, closed, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertEquals(List.of(current), List.copyOf(project.getStatusReports()));
	}

	@Test
	@DisplayName("edit switches to edit mode for a report in progress only")
	void switchEdit() {
		Project project = newProject("Mu");
		StatusReport report = project.createStatusReport();
		StatusReportSwitchEditCommand handler = create(StatusReportSwitchEditCommand.class);
		ReportScreen screen = screen(report, false);
		assertTrue(handler.createExecutabilityRule().isExecutable(screen, report, Collections.emptyMap()).isExecutable());

		handler.handleCommand(null, screen, report, Collections.emptyMap());

		assertTrue(screen.isInEditMode());
		report.setWorkInProgress(false);
		assertTrue(handler.createExecutabilityRule().isExecutable(screen(report, false), report, Collections.emptyMap()).isDisabled());
	}

	/** Enters the value of the given KPI at the given element (no risk item). */
	private static void rate(AbstractProjectElement anElement, KPNumeric aKPI, double aValue) {
		DefaultRiskItemRating rating = new DefaultRiskItemRating();
		rating.setAssignedGoalHolder(anElement);
		rating.setKPI(aKPI);
		rating.setNoRiskItem();
		rating.setValue(aValue);
		RiskItemStorage.getInstance().storeRiskItemRating(rating);
	}

	private static RefreshStatusReportCommandHandler refreshHandler(boolean hierarchical) {
		RefreshStatusReportCommandHandler.Config config =
			TypedConfiguration.newConfigItem(RefreshStatusReportCommandHandler.Config.class);
		config.update(config.descriptor().getProperty("hierarchical"), hierarchical);
		return (RefreshStatusReportCommandHandler) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
			.getInstance(config);
	}

	@Test
	@DisplayName("refresh computes the KPI details of the report; a hierarchical one those of the children as well")
	void refresh() {
		Project project = newProject("Xi");
		SubElement child = project.createSubProject("Xi 1");
		StatusReport report = project.createStatusReport();
		StatusReport childReport = child.createStatusReport();
		KPNumeric kpi = KpiFixture.newKPI(null, KPNumeric.class, "Scope", "riskBased");
		AssignedGoal goal = project.addAssignedGoalFor(kpi);
		AssignedGoal childGoal = child.addAssignedGoalFor(kpi);
		rate(project, kpi, 7.0);
		rate(child, kpi, 3.0);

		HandlerResult result = refreshHandler(false).handleCommand(null, screen(report, false), report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertEquals(7.0, report.getDetail(goal).getValue("currentActualValue"));
		assertNull(childReport.getDetail(childGoal).getValue("currentActualValue"));
		refreshHandler(true).handleCommand(null, screen(report, false), report, Collections.emptyMap());
		assertEquals(3.0, childReport.getDetail(childGoal).getValue("currentActualValue"));
		assertFalse(RefreshStatusReportCommandHandler.isRefreshActive());
	}

	@Test
	@DisplayName("a refresh that fails reports its error and ends the refresh mode")
	void refreshFails() {
		Project project = newProject("Omicron");
		StatusReport report = project.createStatusReport();
		report.getKnowledgeBase().beginTransaction().commit();
		Revision revision = WrapperHistoryUtils.getLastUpdate(report);
		StatusReport historic = WrapperHistoryUtils.getWrapper(revision, report);

		HandlerResult result = refreshHandler(false).handleCommand(null, screen(report, false), historic, Collections.emptyMap());

		assertEquals(List.of(I18NConstants.REFRESH.suffix(".failed")), result.getEncodedErrors());
		assertFalse(RefreshStatusReportCommandHandler.isRefreshActive());
	}
}
