// Stand-in for the host framework: a deployed workflow (one version of a workflow model) with its configuration.
package com.cyrarix.extensions.ewe.wrap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.extensions.ewe.EWEDriver;
import com.cyrarix.extensions.ewe.model.Configuration;
import com.cyrarix.extensions.ewe.model.EWEWorkflow;

public class Workflow {

	private static final Map<EWEWorkflow, Workflow> INSTANCES = new ConcurrentHashMap<>();

	private final EWEWorkflow _model;

	private final Configuration _configuration = new Configuration();

	private Workflow(EWEWorkflow model) {
		_model = model;
	}

	/** The workflow of the given id and version (the model is created on first lookup). */
	public static Workflow getInstance(String anId, String aVersion) {
		return getInstance(EWEDriver.getWorkflowContext().getWorkflow(anId, aVersion));
	}

	/** The workflow of the given model. */
	public static Workflow getInstance(EWEWorkflow aModel) {
		return INSTANCES.computeIfAbsent(aModel, Workflow::new);
	}

	public EWEWorkflow getEWEWorkflow() {
		return _model;
	}

	public Configuration getConfiguration() {
		return _configuration;
	}

	@Override
	public String toString() {
		return "Workflow(" + _model + ")";
	}
}
