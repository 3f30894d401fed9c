/*
 * Swaps a program for its in-progress report when a component takes input, and swaps a report back
 * to its program on output, so adaptInput and revertOutput cover the two directions of one model
 * swap.
 */
package com.cyrarix.project.pos.layout.project.version;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;

/**
 * Adapts a {@link ProjectProgram} to its in-progress {@link ProgramReport} inside of a model adapter.
 * 
 */
public class ProgrammReportAdapter implements ModelAdapterComponent.ModelAdapter {
	
	/** Singleton instance. */
	public static ProgrammReportAdapter INSTANCE = new ProgrammReportAdapter();

	@Override
	public boolean supportsInput(Object model) {
		return model instanceof ProjectProgram;
	}

	@Override
	public Object adaptInput(Object model, LayoutComponent component) {
		// Any other model yields null, matching supportsInput's false for it.
		if (model instanceof ProjectProgram) {
			return ((ProjectProgram) model).getInProgressReport();
		}
		return null;
	}

	@Override
	public boolean supportsOutput(Object model) {
		if (model instanceof ProgramReport) {
			return true;
		}
		return false;
	}

	@Override
	public Object revertOutput(Object model, LayoutComponent component) {
		// Casts without checking, so this relies on supportsOutput having accepted the model
		// first.
		return ((ProgramReport) model).getProgram();
	}

}
