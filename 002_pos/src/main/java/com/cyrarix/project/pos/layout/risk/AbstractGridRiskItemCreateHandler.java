package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandGroupReference;

/**
 * {@link AbstractCommandHandler} base class for creating risk items within a grid.
 */
public abstract class AbstractGridRiskItemCreateHandler extends AbstractCommandHandler {

	/**
	 * Typed configuration interface definition for {@link AbstractGridRiskItemCreateHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {
		/**
		 * Commands of this handler fall into the create group unless the configuration names
		 * another group.
		 */
		@Override
		@FormattedDefault("Create")
		CommandGroupReference getGroup();

		/**
		 * The name of TLModule where the metaelement can be found and also the element type
		 * derrives from, used for creation of element object.
		 */
		@StringDefault("RiskItems")
		String getModule();
	}

	/**
	 * Instantiate AbstractGridRiskItemCreateHandler with given configuration.
	 */
	public AbstractGridRiskItemCreateHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Get the {@link TLClass} for given name within the module specified in the handler
	 * configuration {@link AbstractGridRiskItemCreateHandler.Config#getModule()}.
	 * 
	 * @param name
	 *        The name of the type in a module.
	 * @return <code>null</code> if no meta element with given <code>name</code> was found.
	 */
	protected TLClass getMetaElement(String name) {
		// The cast assumes the found type is a class; a non-class type of that name would raise a
		// ClassCastException here.
		return (TLClass) TLModelUtil.findType(((Config) getConfig()).getModule(), name);
	}
}
