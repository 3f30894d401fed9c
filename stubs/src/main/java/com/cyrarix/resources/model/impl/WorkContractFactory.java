// Stand-in for the host framework: finds the work contracts (objects of the table "WorkContract").
package com.cyrarix.resources.model.impl;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.resources.model.WorkContract;

public class WorkContractFactory {

	/** The table of the work contracts. */
	public static final String TABLE = "WorkContract";

	private static final WorkContractFactory INSTANCE = new WorkContractFactory();

	public static WorkContractFactory getInstance() {
		return INSTANCE;
	}

	/** All live work contracts kept in the table of the given name. */
	public List<WorkContract> getAllContracts(String aTable) {
		List<WorkContract> result = new ArrayList<>();
		for (KnowledgeObject ko : KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase().getAllKnowledgeObjects(aTable)) {
			Wrapper wrapper = ko.isAlive() ? ko.getWrapper() : null;
			if (wrapper instanceof WorkContract) {
				result.add((WorkContract) wrapper);
			}
		}
		return result;
	}
}
