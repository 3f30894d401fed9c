// Stand-in for the host framework: the service that gives access to the application model.
package com.cyrarix.util.model;

import com.cyrarix.model.TLModel;

public class ModelService {

	private static final ModelService INSTANCE = new ModelService();

	public static ModelService getInstance() {
		return INSTANCE;
	}

	/** The application model (kept in memory; modules and types are created on first lookup). */
	public static TLModel getApplicationModel() {
		return TLModel.getApplicationModel();
	}

	public TLModel getModel() {
		return TLModel.getApplicationModel();
	}

}
