package com.cyrarix.project.pos.layout.project.projectstructure;

/**
 * Common type of the classes of the project structure editor: {@link ProjectStructureEditComponent},
 * {@link ProjectStructureEditComponentHelper} and {@link ProjectStructureApplyCommandHandler}.
 */
public interface ProjectStructureEditConstants {

	// The classes of the editor share no constants so far.

}
