// Stand-in for the host framework: a work contract kept as a wrapper.
package com.cyrarix.resources.model.impl;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.resources.model.WorkContract;

public class WorkContractWrapper extends AttributedWrapper implements WorkContract {

	public WorkContractWrapper(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public PersonContact getEmployee() {
		return (PersonContact) getValue(EMPLOYEE);
	}

	/** All contracts of the given person. */
	public static List<WorkContract> getAllContracts(PersonContact aPerson) {
		List<WorkContract> result = new ArrayList<>();
		for (WorkContract contract : WorkContractFactory.getInstance().getAllContracts(WorkContractFactory.TABLE)) {
			if (aPerson != null && aPerson.equals(contract.getEmployee())) {
				result.add(contract);
			}
		}
		return result;
	}
}
