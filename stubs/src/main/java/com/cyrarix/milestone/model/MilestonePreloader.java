// Stand-in for the host framework: loads milestones of holders ahead of use; in memory nothing needs loading.
package com.cyrarix.milestone.model;

public class MilestonePreloader {
	// Milestones live in memory; the project names this class only as a logging category.
}
