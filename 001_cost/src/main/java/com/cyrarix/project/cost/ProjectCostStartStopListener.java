/*
 * Cost-module start/stop listener that inherits all behaviour from the project position listener
 * unchanged.
 */
package com.cyrarix.project.cost;

import com.cyrarix.project.pos.ProjectPosStartStopListener;

public class ProjectCostStartStopListener extends ProjectPosStartStopListener {
	// Nothing
}
