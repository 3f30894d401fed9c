package com.cyrarix.project.stem.layout.statusReport.commands;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.ResKey;

/**
 * {@link RefreshStatusReportCommandHandler} that refreshes hierarchically.
 * 
 */
public class HierarchicalRefreshStatusReportCommandHandler extends RefreshStatusReportCommandHandler {

	/**
	 * Identifier for this {@link CommandHandler}.
	 */
	public static String COMMAND_ID = "hierarchicalRefreshStatusReport";

	/**
	 * Creates a {@link HierarchicalRefreshStatusReportCommandHandler} from the given
	 * {@link InstantiationContext} and {@link Config}.
	 * 
	 * @param context
	 *        the context used for instantiation.
	 * @param config
	 *        the configuration
	 */
	public HierarchicalRefreshStatusReportCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
		
		// Switches on hierarchical refresh after the base constructor has run.
		setHierarchical(true);
	}
	
	@Override
	public ResKey getDefaultI18NKey() {
		// Uses the base key with ".all" appended, for example a key k becomes k.all.
		return super.getDefaultI18NKey().suffix(".all");
	}


}
