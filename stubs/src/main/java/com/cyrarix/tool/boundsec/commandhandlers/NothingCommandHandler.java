// Stand-in for the host framework: the command that does nothing (e.g. the cancel of a dialog that keeps its values unwritten).
package com.cyrarix.tool.boundsec.commandhandlers;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public class NothingCommandHandler extends AbstractCommandHandler {

	/**
	 * Creates the handler from its configuration.
	 */
	public NothingCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		return HandlerResult.DEFAULT_RESULT;
	}
}
