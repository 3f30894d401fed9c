/*
 * For each of four kinds of risk item, the test creates an item on one project, attaches two
 * decision memos to it and runs the delete command with the given id on it. It then checks that
 * both memos and the item are no longer valid and that the item is gone from the project. Each
 * memo names the item as its target, and the item also lists both memos in its decisionMemos
 * value.
 */
package com.cyrarix.project.pos.risk;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLModel;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "delete risk item with its decision memos": each delete command deletes the memos of its item,
 * then the item.
 */
@DisplayName("Job: delete risk item with its decision memos")
class DeleteRiskItemJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("risks, issues, activities and goals are deleted with both their memos")
	void deleteWithMemos() {
		// The project starts one day from now and runs 60 days; the issue, activity and goal are
		// dated at its start.
		Date start = new Date(System.currentTimeMillis() + DAY);
		POSProject project = (POSProject) ProjectRoot.getInstance().createProject("Risky", start, new Date(start.getTime() + 60 * DAY));
		// Each kind is created through the project and passed as a RiskItem together with its own
		// delete command.
		check("POSDeleteRiskCommand", project.createRisk("Flood", "water"), project);
		check("POSDeleteIssueCommand", project.createIssue(start, "Leak", 1), project);
		check("POSDeleteActivityCommand", project.createActivity(start, "Pump"), project);
		check("POSDeleteGoalCommand", project.createGoal(start, "Dry"), project);
	}

	private static void check(String commandId, RiskItem item, POSProject project) {
		// Two memos, so the check covers deleting more than one memo.
		List<DecisionMemo> memos = Arrays.asList(memo(item), memo(item));
		item.setValue("decisionMemos", memos);
		CommandHandler command = CommandHandlerFactory.getInstance().getHandler(commandId);

		// The item goes in as the command's target object; the other arguments are null or empty.
		HandlerResult result = command.handleCommand(null, null, item, Collections.emptyMap());

		assertNull(result.getException());
		assertFalse(memos.get(0).tValid());
		assertFalse(memos.get(1).tValid());
		assertFalse(item.tValid());
		// getAllRiskItems(null) must no longer list the deleted item.
		assertFalse(project.getAllRiskItems(null).contains(item));
	}

	/** A memo of a committee decision about the given item, as the committee module makes it. */
	private static DecisionMemo memo(RiskItem target) {
		// The memo's type is looked up in the committee module of the application model.
		TLClass type = (TLClass) TLModel.getApplicationModel().getModule("committee").getType("DecisionMemo");
		// The knowledge object is created with that type and used through its wrapper.
		DecisionMemo memo = (DecisionMemo) PersistencyLayer.getKnowledgeBase().createKnowledgeObject("DecisionMemo", type).getWrapper();
		memo.setValue(DecisionMemo.TARGET, target);
		return memo;
	}
}
