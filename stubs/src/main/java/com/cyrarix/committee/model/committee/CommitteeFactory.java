// Stand-in for the host framework: finds the committees (objects of the table "Committee").
package com.cyrarix.committee.model.committee;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.wrap.Wrapper;

public class CommitteeFactory {

	private static final CommitteeFactory INSTANCE = new CommitteeFactory();

	public static CommitteeFactory getInstance() {
		return INSTANCE;
	}

	/** All live committees. */
	public List<Committee> getAllCommittees() {
		List<Committee> result = new ArrayList<>();
		for (KnowledgeObject ko : KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase()
			.getAllKnowledgeObjects(Committee.TABLE)) {
			Wrapper wrapper = ko.isAlive() ? ko.getWrapper() : null;
			if (wrapper instanceof Committee) {
				result.add((Committee) wrapper);
			}
		}
		return result;
	}
}
