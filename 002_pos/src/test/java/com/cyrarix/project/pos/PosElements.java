package com.cyrarix.project.pos;

import java.util.Date;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.pos.project.command.POSProjectElementCreateHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;

/**
 * Makes project elements as the plug-in's create command does (number, status report, final
 * report, state), for jobs that work on a project structure.
 */
public final class PosElements {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private PosElements() {
		// static only
	}

	/** A new project below the root from tomorrow on for the given number of days. */
	public static <T extends AbstractProjectElement> T project(String name, int days) {
		Date start = new Date(System.currentTimeMillis() + DAY);
		T project = child(ProjectRoot.getInstance(), "Project", name);
		project.setStartEnd(start, new Date(start.getTime() + days * DAY));
		return project;
	}

	/** A new element of the given type ("Subproject", "Workpackage", ...) below the given parent. */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractProjectElement> T child(StructuredElement parent, String type, String name) {
		POSProjectElementCreateHandler handler =
			(POSProjectElementCreateHandler) CommandHandlerFactory.getInstance().getHandler("elementCreate");
		return (T) handler.createChild(parent, ProjectRoot.getGlobalMetaElement(type), name);
	}
}
